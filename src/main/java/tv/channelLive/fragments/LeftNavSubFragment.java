/*
 * Builds a left navigation tab bar that lists content categories and reports the chosen tab index
 * to the hosting activity. On creation it does one of two things. It either starts an asynchronous
 * category feed load from the manager's XML URL, which returns through onCategoryLoadComplete and
 * builds the bar on the UI thread, or it builds the bar at once from the manager's channel leafs.
 * setupBar turns each category into a tab and then announces index 0: feeds containing TV_Shows
 * get a day-of-week icon tab and the rest get a text-only tab. After that, each tab selection
 * forwards its position through the activity callback, which onAttach binds before onCreate runs.
 */
package tv.channelLive.fragments;

import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.app.ActionBar.Tab;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.Calendar;
import java.util.List;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.Category;
import tv.channelLive.Lib.CLiveMW.CategoryFeed;
import tv.channelLive.Lib.Utilities.Utilities;
import tv.channelLive.UI.LeftNavBar;
import tv.channelLive.UI.LeftNavBarService;
import tv.channelLive.googtv.R;
import tv.channelLive.misc.OnMainMenuFocus;

/**
 * 
 * LeftNavSubFragment reports sub menu selections back to its container activity.
 * The activity must implement the OnSubMenuItemSelectedListener and
 * OnSubMenuItemLoadedCompleteListener interfaces.
 * 
 *
 */

public class LeftNavSubFragment extends Fragment implements CategoryFeed.OnCategoryLoadCompleteListner, OnMainMenuFocus {
    /**
     * Activity callback bound in onAttach; it receives the index of each selected tab, and index 0
     * after every build of the bar.
     */
    OnSubMenuItemSelectedListener mCallbackSubMenuSelected;
    OnSubMenuItemLoadedCompleteListener mCallbackSubMenuListLoaded;
    String mFragmentListID = "";
    
    /**
     * Bar holding the tabs; getLeftNavBar creates it lazily, and each setupBar call replaces it
     * with a fresh instance.
     */
    private LeftNavBar mLeftNavBar;
    
    
    /**
     * Shared manager singleton that supplies the load mode, the XML URL, the channel leafs and the
     * stored settings categories.
     */
    protected CLManager mDataManager = CLManager.getInstance();
    private int currentSelection = -1;
    private Typeface mCliveFontMenu;

    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds a fixed entry so the bundle handed to the superclass always holds at least one key.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);    
    }  
 
    public interface OnSubMenuItemLoadedCompleteListener {
        public void onSubMenuItemLoadedComplete();
    }
    
	// Container Activity must implement this interface so fragment 
	// can deliver messages
    public interface OnSubMenuItemSelectedListener {
        public void OnSubMenuItemSelected(int id);
    }
    
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
        // The bar obtained from LeftNavBarService is only styled here; it is not the mLeftNavBar
        // instance that setupBar fills with tabs.
        LeftNavBar bar = LeftNavBarService
                .instance()
                .getLeftNavBar(getActivity());
        
        bar.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.leftnav_bar_background_dark));

		// Load the categories either from XML or from the channel leafs
		if(mDataManager.LoadDataFromXML==true){
            // Request id -1 is passed through to onCategoryLoadComplete, which does not read it.
            CategoryFeed catFeed = new CategoryFeed(LeftNavSubFragment.this, -1);
            catFeed.LoadData("XML",mDataManager.XMLURL,getActivity().getApplicationContext());
		}else{
            // On this synchronous path the tabs are built and index 0 is announced during onCreate
            // itself, before onCreateView runs.
            setupBar(mDataManager.getChannelLeafs());
		}

	}

	/**
	 * attachToRoot is false because the fragment framework adds the returned view to the container
	 * itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.item_grid_image, container, false);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
	    // the callback interface. If not, it throws an exception
		try {
			mCallbackSubMenuSelected = (OnSubMenuItemSelectedListener) activity;
			mCallbackSubMenuListLoaded = (OnSubMenuItemLoadedCompleteListener) activity;
		    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement OnSubMenuItemSelectedListener");
	    }
		
	}
	
	@Override
	public void onCategoryLoadComplete(List<Category> cats,
			int requestId) {
		// The activity has ended when the user left before the menu arrived: nothing is set up.
		if (getActivity() == null)
			return;
		// After an XML load the retrieved items are stored in CLManager as the settings categories
		// and then displayed in the menu.
		mDataManager.setSettingsCategories(cats);
		// Reads the list back from the manager, so the bar shows what the manager holds after the
		// store.
		final List<Category> menuData = mDataManager.getSettingsCategories();
	
		
		// runOnUiThread posts setupBar to the UI thread when the feed calls back from another
		// thread, or runs it at once when already on it.
		getActivity().runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                setupBar(menuData);
            }
        });
	}
	
    @Override
    public void onFocusToMainPage() {
        Log.i("", "onFocusToMainPage() in MainMenuFragment");
        // Content the system made anew may ask for it before the menu has loaded
        if (mLeftNavBar != null)
            mLeftNavBar.requestFocus();
    }

    /**
     * Adds tabs in list order and passes selected=true only for the first one; an empty list
     * leaves a bar with no tabs but still announces index 0.
     */
    private void setupBar(List<Category> cats) {
        mLeftNavBar = new LeftNavBar(getActivity());
        
        ActionBar bar = getLeftNavBar();

        bar.removeAllTabs();
        
        bar.setTitle("CLive");
        
        int i=0;
        boolean selectionSet = true;
        
        for (Category cat : cats) {
            // Day tabs: a title of "Live On Demand" gets today's day icon and the label "Today".
            if (cat.Feed.contains("TV_Shows")) {
                StateListDrawable selector = getIconResourceForDay(cat.Title);
                String newTitle = getCompactDay(cat.Title);
                
                setupTabs(newTitle, selector, selectionSet);
            } else {
                setupTextOnlyTabs(cat.Title, R.drawable.blank_pixel, selectionSet);
            }
            // Once the first tab is in, every later tab is added unselected.
            selectionSet = false;
            i++;
        }

        
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        
        // flipOption toggles display-option bit 128 against its current state, so the result
        // depends on the options the new bar starts with.
        flipOption(128);
        
        bar.setDisplayShowTitleEnabled(false);
        // Announces index 0 explicitly so the activity shows the first category right after each
        // build.
        mCallbackSubMenuSelected.OnSubMenuItemSelected(0);
    }
    

    /**
     * Sets a text-only custom view and sizes and places it with the cycle helpers. Starting from
     * 0, nextDimension gives 40, and the two nextGravity steps give LEFT and then LEFT|TOP. The
     * view ends up 40 by 40 at the top-left.
     */
    private void setupTextOnlyView() {
        ActionBar bar = getLeftNavBar();
        bar.setCustomView(R.layout.leftnav_bar_textonly_view);
        
        LayoutParams params = new LayoutParams(0);
        int dimension = nextDimension(0);
        params.width = params.height = dimension;
        
        int gravity = 0;
        int newGravity = nextGravity(gravity,true);
        gravity = newGravity;
        newGravity = nextGravity(gravity,false);
        gravity = newGravity;
        params.gravity = gravity;
        
        applyCustomParams(params);
    }
    
    /**
     * Returns the current custom view's layout params, cast to ActionBar.LayoutParams.
     */
    private LayoutParams getCustomParams() {
        return (LayoutParams) getLeftNavBar().getCustomView().getLayoutParams();
    }
    
    /**
     * Re-applies the existing custom view with the new params.
     */
    private void applyCustomParams(LayoutParams params) {
        ActionBar bar = getLeftNavBar();
        bar.setCustomView(bar.getCustomView(), params);
    }
    
    /**
     * Cycles 40 to 100 to FILL_PARENT and back to 40; any other input, including 0, gives 40.
     */
    private static int nextDimension(int dimension) {
        switch(dimension) {
        case 40:
            return 100;
        case 100:
            return LayoutParams.FILL_PARENT;
        default:
            return 40;
        }
    }
    
    /**
     * Advances one axis of a gravity value and keeps the other axis as it was. Horizontal steps go
     * LEFT, CENTER_HORIZONTAL, RIGHT, then wrap to LEFT; vertical steps go TOP, CENTER_VERTICAL,
     * BOTTOM, then wrap to TOP. An unset axis (0) becomes LEFT or TOP.
     */
    private static int nextGravity(int gravity, boolean horizontal) {
        int h = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int v = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if(horizontal) {
            switch(h) {
            case Gravity.LEFT:
                h = Gravity.CENTER_HORIZONTAL;
                break;
            case Gravity.CENTER_HORIZONTAL:
                h = Gravity.RIGHT;
                break;
            case Gravity.RIGHT:
            default:
                h = Gravity.LEFT;
                break;
            }
        } else {
            switch(v) {
            case Gravity.TOP:
                v = Gravity.CENTER_VERTICAL;
                break;
            case Gravity.CENTER_VERTICAL:
                v = Gravity.BOTTOM;
                break;
            case Gravity.BOTTOM:
            default:
                v = Gravity.TOP;
                break;
            }
        }
        return h | v;
    }

    
    private LeftNavBar getLeftNavBar() {
        // Only an instance created here gets the empty home click listener; when setupBar has
        // already built mLeftNavBar, that instance is returned as is.
        if (mLeftNavBar == null) {
            mLeftNavBar = new LeftNavBar(getActivity());
            mLeftNavBar.setOnClickHomeListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                }
            });
        }
        
        return mLeftNavBar;
    }
    
    /**
     * Adds a tab with an icon resource; every tab shares NavTabListener, so selections from all
     * tabs reach the same callback.
     */
    private void setupTabs(String text, int resourceID, boolean selected) {
        ActionBar bar = getLeftNavBar();
        bar.addTab(bar.newTab()
                .setText(text)
                .setIcon(resourceID)
                .setTabListener(NavTabListener), selected);
    }

    /**
     * Drawable variant, used for the day-icon state lists and for images fetched by
     * drawableFromUrl.
     */
    private void setupTabs(String text, Drawable drw, boolean selected) {
        ActionBar bar = getLeftNavBar();
        bar.addTab(bar.newTab()
                .setText(text)
                .setIcon(drw)
                .setTabListener(NavTabListener), selected);
    }
    
    
    private void setupTextOnlyTabs(String text, int resourceID, boolean selected) {
        ActionBar bar = getLeftNavBar();
        // The inflated custom view must be a LinearLayout holding a TextView with id title, or the
        // casts below fail.
        Tab tab = bar.newTab()
            .setCustomView(R.layout.leftnav_bar_textonly_tab)
            .setTabListener(NavTabListener);
        
        LinearLayout customLayout = (LinearLayout)tab.getCustomView();
        TextView txt = (TextView)customLayout.findViewById(R.id.title);

        txt.setText(text);
        bar.addTab(tab, selected);
    }
    

    /**
     * Passing the bit as the mask limits the change to that bit: when it is set, value 0 clears
     * it, and when it is clear, the bit itself sets it.
     */
    private void flipOption(int option) {
        ActionBar bar = getLeftNavBar();
        final int options = bar.getDisplayOptions();
        final boolean hasOption = (options & option) != 0;
        bar.setDisplayOptions(hasOption ? 0 : option, option);
        
    }
    
    /**
     * Reads the auto-expand flag from the default shared preferences; it is true when nothing has
     * been stored.
     */
    private boolean getAutoExpandPrefs() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        return settings.getBoolean(getResources().getString(R.string.KEY_AUTO_EXPAND_PREF), true);
    }
    
    /**
     * This field initializer runs at construction, so the listener exists before any setupTabs
     * call uses it.
     */
    private ActionBar.TabListener NavTabListener = new ActionBar.TabListener() {
        
        @Override
        public void onTabUnselected(Tab tab, FragmentTransaction ft) {
            Log.d(getClass().getSimpleName(), "onTabUnselected : " + tab.getPosition());
        }
        
        @Override
        public void onTabSelected(Tab tab, FragmentTransaction ft) {
            Log.d(getClass().getSimpleName(), "onTabSelected : " + tab.getPosition());
            // The tab position equals the category's index in the list given to setupBar, because
            // tabs were added in list order.
            mCallbackSubMenuSelected.OnSubMenuItemSelected(tab.getPosition());
            
        }
        
        @Override
        public void onTabReselected(Tab tab, FragmentTransaction ft) {
            Log.d(getClass().getSimpleName(), "onTabReselected : " + tab.getPosition());
        }
    };
    
    /**
     * Maps a tab title to a set of selected, focused and normal icons.
     */
    private StateListDrawable getIconResourceForDay(String title) {
        int day = 0;
        
        if (title.equalsIgnoreCase("Live On Demand")) {
            Calendar rightNow = Calendar.getInstance();
            // Calendar numbers days from 1 (Sunday) to 7 (Saturday).
            day = rightNow.get(Calendar.DAY_OF_WEEK);
        } else {
            day = Utilities.getIntDayOfWeek(title);
        }
        
        int selected;
        int focused;
        int normal;
        
        // Day 0 and Calendar.SUNDAY both get the Sunday icons; any value outside 0 to 7 falls
        // through to blank_pixel.
        if (day == 0) {// Sunday
            selected = R.drawable.ic_sun_selected;
            focused = R.drawable.ic_sun_focused;
            normal = R.drawable.ic_sun_normal;
        }else if (day == Calendar.SUNDAY) {// Sunday
            selected = R.drawable.ic_sun_selected;
            focused = R.drawable.ic_sun_focused;
            normal = R.drawable.ic_sun_normal;
        }
        
        else if (day == Calendar.MONDAY) {// Monday
            selected = R.drawable.ic_mon_selected;
            focused = R.drawable.ic_mon_focused;
            normal = R.drawable.ic_mon_normal;
        }
        else if (day == Calendar.TUESDAY) {
            selected = R.drawable.ic_tue_selected;
            focused = R.drawable.ic_tue_focused;
            normal = R.drawable.ic_tue_normal;
        }
        else if (day == Calendar.WEDNESDAY) {
            selected = R.drawable.ic_wed_selected;
            focused = R.drawable.ic_wed_focused;
            normal = R.drawable.ic_wed_normal;
        }
        else if (day == Calendar.THURSDAY) {
            selected = R.drawable.ic_thu_selected;
            focused = R.drawable.ic_thu_focused;
            normal = R.drawable.ic_thu_normal;
        }
        else if (day == Calendar.FRIDAY) {
            selected = R.drawable.ic_fri_selected;
            focused = R.drawable.ic_fri_focused;
            normal = R.drawable.ic_fri_normal;
        }
        else if (day == Calendar.SATURDAY) {
            selected = R.drawable.ic_sat_selected;
            focused = R.drawable.ic_sat_focused;
            normal = R.drawable.ic_sat_normal;
        } else {
            selected = R.drawable.blank_pixel;
            focused = R.drawable.blank_pixel;
            normal = R.drawable.blank_pixel;
        }
        
        // A StateListDrawable uses its first matching entry, and the empty state set matches
        // everything, so the default must come last. A tab that is both selected and focused
        // therefore shows the selected icon.
        StateListDrawable res = new StateListDrawable();
        res.addState(new int[] {android.R.attr.state_selected}, getResources().getDrawable(selected));
        res.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(focused));
        res.addState(new int[] {  }, getResources().getDrawable(normal));
        
        return res;
    }
    
    /**
     * For example, "Monday, Late Shows" gives "Late Shows". A title with no comma, or one starting
     * with a comma, gives an empty label.
     */
    private String getCompactDay(String title) {
        String res = "";
        if (title.equalsIgnoreCase("Live On Demand")) {
            res = "Today";
        } else {
            int loc = title.indexOf(",");
            if (loc > 0) {
                res = title.substring(loc + 1).trim();
            }
            
        }
        
        return res;
    }
    
    /**
     * Adds a tab whose icon is fetched by URL with Universal Image Loader. The image is cached in
     * memory and on disk, and blank_pixel is shown for an empty URI.
     */
    public void drawableFromUrl(final String title, String imageURL, final boolean selected) {
        final ImageView imageView = new ImageView(getActivity().getApplicationContext());
        LinearLayout.LayoutParams vp = 
        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(vp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Caps the image at 54 pixels in each direction.
        imageView.setMaxHeight(54);
        imageView.setMaxWidth(54);
        
        // Load the image and add a tab with it once loading completes
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions imgOpts = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.blank_pixel)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();
        
        // The tab is added only in onLoadingComplete, so a failed load adds no tab. Tabs from
        // several calls appear in the order their loads finish, not the order of the calls.
        imageLoader.displayImage(imageURL, imageView, imgOpts, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Takes the drawable the loader placed into the ImageView and does not wrap
                // loadedImage directly.
                Drawable d = imageView.getDrawable();
                setupTabs(title, d, selected);
            }
            
            
        });        
    }
    

    
}
