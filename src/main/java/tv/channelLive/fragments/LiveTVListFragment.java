/*
 * Shows the leaf categories of one category as tabs, each holding a grid of live channels, and
 * opens the media player when a channel is picked. onCreateView builds one tab and one grid per
 * leaf, with the leaf whose title matches the saved language preference moved first, then starts
 * loading the first tab's feed. onTabChanged starts the feed load of each newly chosen tab. Each
 * feed request carries its tab index as request ID, and onMediaItemLoadComplete fills the grid at
 * that index only while that tab is still current. onKey steers D-pad focus around a five-column
 * grid, up to the tabs and left to the main menu.
 */
package tv.channelLive.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.CLiveAccount;
import tv.channelLive.Lib.CLiveMW.CLiveConstants;
import tv.channelLive.Lib.CLiveMW.Category;
import tv.channelLive.Lib.CLiveMW.MediaItem;
import tv.channelLive.Lib.CLiveMW.MediaItemFeed;
import tv.channelLive.Lib.Utilities.DeviceInfo;
import tv.channelLive.activities.MediaPlayerActivity;
import tv.channelLive.adapters.GridAdapterLiveTVMediaItemList;
import tv.channelLive.googtv.R;
import tv.channelLive.misc.OnMainMenuFocus;

public class LiveTVListFragment extends Fragment implements MediaItemFeed.OnMediaItemLoadCompleteListner,
														TabHost.OnTabChangeListener, View.OnKeyListener {

	/**
	 * Key under which onSaveInstanceState stores mCurrentPosition.
	 */
	final static String ARG_POSITION = "position";
	int mCurrentPosition = -1;	
	/**
	 * Set in onAttach and cleared by any tab change; while true, a completed load of tab 0 hands
	 * focus to the main page through onFocusToMainPage.
	 */
	boolean mFirstEntry = false;	
	static final String TAG = "Live TV Fragment";
	/**
	 * A user without a subscribed account gets preview playback while the free attempt count is at
	 * most this; for example a count of 3 still plays and 4 shows the alert.
	 */
	private static final int NUM_OF_FREE_ATTEMPTS = 3;
	
	private CLManager mDataManager = CLManager.getInstance();
	private Category category = null;
	private View parentView = null;
	/**
	 * One inflated grid layout per tab, so the list index equals the tab index and the feed
	 * request ID; null after onDestroyView.
	 */
	private List<View> gridViews = new ArrayList<View>();
	private TabHost mTabHost;
	/**
	 * True when there is more than one leaf category; onActivityCreated then selects the first tab
	 * and attaches the tab listeners.
	 */
	private boolean needTab = false;
	/**
	 * Tab indicator last marked activated, kept so onTabChanged can deactivate it and turn its
	 * text back to white.
	 */
	private View previousSelectedTab;
	
	onLiveTVListSelectedListener mCallback;
	OnLiveTVListLoadedCompleteListener mCallbackGridLoaded;
	OnMainMenuFocus onMainMenuFocus;	
	
	public LiveTVListFragment(){}
	
	/**
	 * A fragment the system makes anew with the no-arg constructor finds its category again in the
	 * home menu by the ID that newInstance keeps in the arguments, and onMainMenuFocus in onAttach.
	 */
	public LiveTVListFragment(OnMainMenuFocus onMainMenuFocus, Category category){
		this.category = category;
		this.onMainMenuFocus = onMainMenuFocus;
	}
	
	/**
	 * The category ID stored in the arguments is what onCreate uses to find the category again,
	 * replacing the object passed to the constructor.
	 */
	public static LiveTVListFragment newInstance(OnMainMenuFocus onMainMenuFocus, Category category) {
		LiveTVListFragment mFragment = new LiveTVListFragment(onMainMenuFocus, category);			
		Bundle args = new Bundle();
		args.putString("categoryID", category.ID);
		mFragment.setArguments(args);
		return mFragment;
	}
	
    public interface onLiveTVListSelectedListener {
        public void onLiveTVListItemSelected(int position);
    }

    public interface OnLiveTVListLoadedCompleteListener {
        public void onLiveTVListLoadedComplete();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(this.getActivity() != null){
	        // This makes sure that the container activity has implemented
	        // the callback interface. If not, it throws an exception
	        try {
	            mCallback = (onLiveTVListSelectedListener) activity;
	            mCallbackGridLoaded = (OnLiveTVListLoadedCompleteListener) activity;
	            onMainMenuFocus = (OnMainMenuFocus) activity;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString()
	                    + " must implement OnGridItemSelectedListener");
	        }
	        // Lets the first load of tab 0 move focus to the main page.
	        mFirstEntry = true;
        }
    }    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments made by newInstance and fragments rebuilt by the system both get their
        // category here; getArguments() is null for a fragment not made by newInstance, and this
        // line then throws.
        category = mDataManager.getHomeMenuCategory(getArguments().getString("categoryID"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
        Log.d(TAG, "On onCreateView");                
        
        parentView = inflater.inflate(R.layout.languages_tab, container, false);                
		mTabHost = (TabHost) parentView.findViewById(android.R.id.tabhost);
        mTabHost.setup(); 
        
        // This is the category's own leafCategory list, so the reordering below changes it in
        // place, and the later leafCategory.get(0) sees the new order.
        List<Category> categories = category.leafCategory;       
        
        // Load user preferences and sort out by selected language
		String prefLang = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("listLangPrefKey", "Tamil");
		// Ends at the index of the match, or at the list size when no title matches, leaving
		// prefCategory null. Example: leaves [Hindi, Tamil, Telugu] with preference "tamil" give i
		// = 1 and the list becomes [Tamil, Hindi, Telugu].
		int i= 0; // index of the preferred language category
		Category prefCategory = null;
		for(Category category : categories){
			if(category.Title.equalsIgnoreCase(prefLang)){
				prefCategory = category;
				break;
			}
			i++;
		}
		// move the preferred language category to the first place.
		if(prefCategory != null  && i > 0){
			categories.remove(i);
			categories.add(0, prefCategory);
		}

		boolean selected = true;
		// onDestroyView dropped the list of an earlier view, so a view rebuilt from the back stack
		// starts a new one.
		gridViews = new ArrayList<View>();
		// Only the first tab is added with selected true; each grid stays empty until its feed
		// result arrives.
		for(Category category : categories){
			View gridView = inflater.inflate(R.layout.grid_live_tv_list, container, false);
			gridViews.add(gridView);
			setupTab(gridView, category.Title, selected);
			selected = false;
		}
        
        // With a single leaf the tab strip and divider are hidden and needTab stays as it was.
        if(categories != null && categories.size() == 1){
	        mTabHost.getTabWidget().setVisibility(View.GONE);
	        parentView.findViewById(R.id.tabsDivider).setVisibility(View.GONE);
        }else{
        	needTab = true;
        }
        
        if(getActivity() != null){
        	Log.d(TAG, "On CreateView: Activity is not null, loading data");
        	// The first leaf after reordering is loaded with request ID 0, which matches tab 0
        	// that onActivityCreated makes current.
        	Category foundCategory = category.getCategoryByTitle(category.leafCategory.get(0).Title);
        	MediaItemFeed mediItemFeed = new MediaItemFeed(this, 0);
        	mediItemFeed.LoadData("LiveTV", foundCategory.Feed, getActivity().getApplicationContext()); 
        }else{
        	Log.d(TAG, "On CreateView: bypass loading");
        }
        return parentView;
    }
    
    @Override
    public void onDestroyView(){
    	super.onDestroyView();
    	// Dropping gridViews makes feed results that arrive after the view is gone fail the check
    	// in onMediaItemLoadComplete.
    	if(parentView != null) parentView = null;
    	if(previousSelectedTab != null) previousSelectedTab = null;
    	if(gridViews != null)gridViews = null;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        Log.d(TAG, "onActivityCreated");
    	super.onActivityCreated(savedInstanceState);
    	if (savedInstanceState != null) {
    		Log.d(TAG, "saved variable number: ");            
        }
		// select the first tab by default
    	if(needTab){
    		// The change listener is attached only after tab 0 is selected, so this selection does
    		// not call onTabChanged and repeat the load onCreateView started.
    		mTabHost.setCurrentTab(0);        
	        mTabHost.setOnTabChangedListener(this);
	        mTabHost.setOnKeyListener(this);
	        mTabHost.getTabWidget().setOnKeyListener(this);
	        // Marks the first indicator active and remembers it for onTabChanged to deactivate
	        // later.
	        mTabHost.getCurrentTabView().setActivated(true);
	        previousSelectedTab = mTabHost.getCurrentTabView();	        
	        mTabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);        
	        mTabHost.getTabWidget().setVisibility(View.VISIBLE);
	        parentView.findViewById(R.id.tabsDivider).setVisibility(View.VISIBLE);
    	}	       
    }
    
    /**
     * Adds a tab tagged with the category title, whose indicator is a tabs_bg view and whose
     * content is the given grid; onTabChanged receives this tag and looks the category up by it.
     */
    private void setupTab(final View view, final String tag, boolean selected) {
		View tabview = createTabView(mTabHost.getContext(), tag);
	
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(new TabHost.TabContentFactory() {
			// Returns the same pre-inflated grid each time, so gridViews and the tab content refer
			// to one view.
			public View createTabContent(String tag) {return view;}
		});
		mTabHost.setSelected(selected);
		mTabHost.addTab(tabSpec);
	}

    private View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView tabText = (TextView) view.findViewById(R.id.tabsText);
		tabText.setText(text.toUpperCase());
		return view;
    }   
    
    // Save current state of the fragment for screen orientation
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_POSITION, mCurrentPosition);
    }

	@Override
	public void onMediaItemLoadComplete(List<MediaItem> mediaItems, String dataSource, int requestId) {
		// A result for a destroyed view or for a tab no longer shown is dropped: onCreateView and
		// onTabChanged load the feed again when they show it.
		if(gridViews == null || requestId != mTabHost.getCurrentTab())
			return;
		// The manager's list must be the one this grid shows, because the item click indexes
		// getMediaItems() by grid position.
		mDataManager.setMediaItems(mediaItems);
		mDataManager.setLiveChannelsMediaItems(mediaItems);
		// An empty result while offline only shows a toast; an empty result while online still
		// builds an empty grid.
		if(mediaItems.isEmpty() && !DeviceInfo.IsOnline()){
			Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.info_network_status), Toast.LENGTH_LONG).show();
		}else{
			final List<MediaItem> finalMediItem = mediaItems;
			final int reqId = requestId;
			if(getActivity() != null){
				// runOnUiThread runs the block at once when already on the UI thread, and
				// otherwise posts it there.
				this.getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						// reqId equals the tab index, which selects the matching grid.
						GridView gridview = (GridView) gridViews.get(reqId).findViewById(R.id.liveTVList_GridView);
		                gridview.setSelector(getResources().getDrawable(R.drawable.channel_720_selected));
						gridview.setVisibility(View.VISIBLE);
						GridAdapterLiveTVMediaItemList adapter = new GridAdapterLiveTVMediaItemList(LiveTVListFragment.this.getActivity(), finalMediItem); 
		                gridview.setAdapter(adapter);
		                gridview.setOnKeyListener(LiveTVListFragment.this);		        
		                /**
		                 * On Click event for Single Gridview Item
		                 * */
		                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		                    @Override
		                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		                    	Log.d(TAG, "Preparing Video");
		                    	mDataManager.getMediaItems().get(position).ResumeTime = "0";		                    	
		                    	Log.d(TAG, "Preparing Video");
		                    	// Open the media player for the selected channel
		                    	Intent i = new Intent(getActivity().getApplicationContext(), MediaPlayerActivity.class);
		                    	// The player gets the index into the manager's media item list set
		                    	// above, not the item itself.
		                    	i.putExtra("mediaPosition", position);
		                    	i.putExtra("LiveTV", true);		     
		                 
		                    	// Full playback needs an account ID of at least 1 and a
		                    	// subscription to the channel; otherwise the intent is marked as a
		                    	// preview and starts only while the free attempt count does not
		                    	// exceed the limit.
		                    	CLiveAccount Account = CLiveAccount.getInstance(getActivity().getApplicationContext());
		                    	// If we have valid logged in user check the account
		                    	if(CLiveAccount.getAccountID() >= 1 && Account.IsChannelSubscribed(mDataManager.getMediaItems().get(position).ContentID, ""))
		                    			LiveTVListFragment.this.startActivity(i);
		                    	else{
		                    		i.putExtra("preview", true);
			                    	if(CLiveAccount.getFreeAttemptsCount() > NUM_OF_FREE_ATTEMPTS)
			                    		alertUser();
			                    	else	                   	    
			                    		LiveTVListFragment.this.startActivity(i);
		                    	}
		                    }
		                });
		                
		                // Focus goes to the main menu only when the first tab loads on first
		                // entry.
		                int iTab = mTabHost.getCurrentTab();
		                if(iTab == 0 && mFirstEntry)
		                    onMainMenuFocus.onFocusToMainPage();				                    
					}});
				// Runs as soon as runOnUiThread returns, which is before the grid is built when
				// the block was posted rather than run at once.
				mCallbackGridLoaded.onLiveTVListLoadedComplete();
			}
		}
	}
	
	@Override
	public void onTabChanged(String value) {
		Log.i("", "onTabChanged() tabId: " + mTabHost.getCurrentTab());
		// Later loads no longer move focus to the main menu.
		mFirstEntry = false;
        if (mTabHost.getCurrentTab() != -1) {
    		if (previousSelectedTab != null) {
    			previousSelectedTab.setActivated(false);
    			TextView textView = (TextView)previousSelectedTab.findViewById(R.id.tabsText);
    			textView.setTextColor(getResources().getColor(R.color.White));	    			
    		}
    		mTabHost.getCurrentTabView().setActivated(true);
    		previousSelectedTab = mTabHost.getCurrentTabView();
        }
		
        // The grid is hidden until onMediaItemLoadComplete for this tab's request makes it visible
        // again.
        GridView gridview = (GridView) gridViews.get(mTabHost.getCurrentTab()).findViewById(R.id.liveTVList_GridView);
        gridview.setSelector(getResources().getDrawable(R.drawable.channel_highlighter_small));
		gridview.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		gridview.setVisibility(View.GONE);
		Category foundCategory = category.getCategoryByTitle(value);
		// The request ID is the current tab index; if the user switches tabs before the result
		// arrives, that result fails the check and is dropped.
		MediaItemFeed mediItemFeed = new MediaItemFeed(this, mTabHost.getCurrentTab());
		mediItemFeed.LoadData("LiveTV", foundCategory.Feed, this.getActivity().getApplicationContext());
		
		TextView textView = (TextView)mTabHost.getCurrentTabView().findViewById(R.id.tabsText);
		// The new tab's text turns black while the previous tab's text was set back to white
		// above.
		textView.setTextColor(getResources().getColor(R.color.Black));	
	}
	
	/**
	 * Handle Key Actions for navigating the grid (5 columns per row).
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {		
		// figure out which index in the grid to move based on view state
		if(view instanceof GridView){
			GridView gridView = (GridView)view;
			// getSelectedItemPosition gives -1 when nothing is selected.
			int position = gridView.getSelectedItemPosition();
			int lastPos = gridView.getCount();
			int keyAction = event.getAction();			
								
			// Consume key up events of the direction keys.
			if(keyAction == KeyEvent.ACTION_UP && (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode || KeyEvent.KEYCODE_DPAD_LEFT == keyCode ||
				KeyEvent.KEYCODE_DPAD_UP == keyCode || KeyEvent.KEYCODE_DPAD_DOWN == keyCode)){
				return true;
			}else
			// 1st line and Move up to the tabs
			if(KeyEvent.KEYCODE_DPAD_UP == keyCode && (position >= 0 && position < 5)){
		        mTabHost.getCurrentTabView().requestFocus();								        
				return true;				
			}else
			// on a row and not the last element.
			if(KeyEvent.KEYCODE_DPAD_RIGHT == keyCode && (position+1 < lastPos) && keyAction == KeyEvent.ACTION_DOWN){
				gridView.setSelection(position+1);	// set selection and let system handle the rest
				return true;
			}else
			// reached the last element and pressed right key
			if(KeyEvent.KEYCODE_DPAD_RIGHT == keyCode && lastPos == (position+1)){
				return true;
			}else
			// we are in the first column and moving left.
			if(KeyEvent.KEYCODE_DPAD_LEFT == keyCode && (position % 5 == 0)){			
				onMainMenuFocus.onFocusToMainPage();
				return true;
			}else
			// Go down to next row.
			if(KeyEvent.KEYCODE_DPAD_DOWN == keyCode){												
				// Down on the last row is consumed. Example: 12 items give modValue 2 and
				// finalCount 10, so positions 10 and 11 stop; 10 items give modValue 5 and
				// finalCount 5, so positions 5 to 9 stop. Other down presses return false and the
				// grid moves itself.
				int modValue = lastPos % 5;				
				
				if(modValue == 0)
					modValue = 5;
				
				int finalCount = lastPos - modValue;
				if(position+1 > finalCount)
					return true;				
			}
			return false;				
		}else{
			return false;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void alertUser(){    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Alert!")
			.setMessage(getActivity().getResources().getString(R.string.guest_viewership_exceeded) +" "+CLiveConstants.getCoPhoneNumber())			
			.setCancelable(false)
			.setPositiveButton("CONTINUE",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.cancel();
				}
			});
		AlertDialog alert = builder.create();
		alert.show();
    }
}
