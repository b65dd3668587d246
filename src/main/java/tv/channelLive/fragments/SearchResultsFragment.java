/*
 * Shows a search box above a grid of media search results. onCreateView builds a switcher holding
 * the search page and a progress bar. DoSearchQuery shows the progress bar and starts a
 * MediaItemFeed, so it must run after onCreateView has set the switcher. onMediaItemLoadComplete
 * stores the results in the shared CLManager, fills a landscape or portrait grid and hands clicks
 * to VideoDetailsActivity by position. onKey keeps D-pad movement in the grid, sending UP from the
 * top row to the search box and LEFT from the first column to the main menu.
 */
package tv.channelLive.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.util.List;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.CLiveAccount;
import tv.channelLive.Lib.CLiveMW.MediaItem;
import tv.channelLive.Lib.CLiveMW.MediaItemFeed;
import tv.channelLive.Lib.Utilities.DeviceInfo;
import tv.channelLive.UI.EmptyPageController;
import tv.channelLive.activities.VideoDetailsActivity;
import tv.channelLive.adapters.GridAdapterMediaItemList;
import tv.channelLive.googtv.R;
import tv.channelLive.misc.OnMainMenuFocus;

/**
 * The fragment is the listener both for search feed results and for key events on the results
 * grid.
 */
public class SearchResultsFragment extends Fragment implements MediaItemFeed.OnMediaItemLoadCompleteListner, View.OnKeyListener {
	OnSearchResultsLoadedCompleteListener mCallbackLoaded;
	OnSearchResultsSelectedListener mCallbackSelected;
	int mCurrentPosition = -1;
	int prevPosition = -1;
    private SearchView mSearchView;
	final static String ARG_POSITION = "position";
	private ViewSwitcher switcher;
	/**
	 * Replaced by an "Orientation" argument when one is present; it selects both the grid layout
	 * and the grid ID looked up later.
	 */
	private String mOrientation="Landscape";
	/**
	 * Layout put into the results container when no grid is found there yet.
	 */
	private int LAYOUT_ID=-1;
	private int mGridNumofColumns = -1;
	// Data Manager
	CLManager mDataManager = CLManager.getInstance();
	OnMainMenuFocus onMainMenuFocus;;
	
	public SearchResultsFragment(){};
	
	/**
	 * onAttach replaces this callback with the host activity.
	 */
	public SearchResultsFragment(OnMainMenuFocus onMainMenuFocus){
		this.onMainMenuFocus = onMainMenuFocus;
	}

	/**
	 * The feed URL is kept in the arguments Bundle; the value "Search" opens the page on the
	 * search box rather than on the progress bar.
	 */
	public static SearchResultsFragment newInstance(String feedURL, OnMainMenuFocus onMainMenuFocus) {
		SearchResultsFragment mFragment = new SearchResultsFragment(onMainMenuFocus);
		Bundle args = new Bundle();
		args.putString("feedURL", feedURL);
		mFragment.setArguments(args);
		return mFragment;
	}

	// Container Activity must implement this interface
    public interface OnSearchResultsSelectedListener {
        public void onSearchResultsItemSelected(int position);
    }

    public interface OnSearchResultsLoadedCompleteListener {
        public void onSearchResultsLoadedComplete();
    }
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement all three interfaces, or attaching fails with a
			// ClassCastException.
			mCallbackSelected  = (OnSearchResultsSelectedListener)  activity;
			mCallbackLoaded = (OnSearchResultsLoadedCompleteListener) activity; 
			onMainMenuFocus = (OnMainMenuFocus) activity;
		} catch (ClassCastException e){
			throw new ClassCastException(activity.toString()+ " must implement onSearchResultsSelectedListener");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			mCurrentPosition = savedInstanceState.getInt(ARG_POSITION);
		}
		Bundle args = getArguments();
		// Any value other than "Landscape", compared without case, selects the portrait layout.
		if(args.getString("Orientation")!= null) {
			mOrientation = args.getString("Orientation");
		}
		if(mOrientation.equalsIgnoreCase("Landscape"))
		{
			LAYOUT_ID= R.layout.grid_showslist;
		}
		else
		{
			LAYOUT_ID=R.layout.grid_showslist_potrait;
		} 
		View view = null;
		// Inflates the search page that holds the search box; the results grid is put into its
		// container later, from LAYOUT_ID.
		view = inflater.inflate(R.layout.fragment_search_results, container, false);
		switcher = new ViewSwitcher(getActivity().getApplicationContext());
		View progress = inflater.inflate(R.layout.layout_progress_bar, container, false);
		// Child 0 is the search page and child 1 the progress bar, so showPrevious returns to the
		// search page.
		switcher.addView(view);
		switcher.addView(progress);
		switcher.showNext(); 														   // show the progress bar

		String feedURL = args.getString("feedURL");
        SearchManager searchManager =
                (SearchManager) getActivity().getApplicationContext().getSystemService(Context.SEARCH_SERVICE);

        mSearchView = (SearchView) view.findViewById(R.id.search_view);
        // Ties the search box to the searchable configuration of the host activity, which then
        // receives submitted queries.
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setActivated(true);
      
        // The soft keyboard opens each time the query field gains focus, including when onKey
        // hands focus back from the grid.
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    showInputMethod(view.findFocus());
                }
            }
        });
 			   		
		// Any other feed value leaves the progress bar showing after this method returns.
		if(feedURL.equalsIgnoreCase("Search")){
		   switcher.showPrevious(); 														   // back to the search page
		}
			

		return switcher;
		
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null switcher is the sign that the load callback checks to drop results that arrive
		// after the view is gone.
		if(mSearchView!=null)
		{
			mSearchView=null;
		}
		if(switcher!=null)
		{
			switcher=null;
		}
	}
	private void showInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested only when the system returns an input method manager.
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ARG_POSITION,mCurrentPosition);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Callback from Media Item Details
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onMediaItemLoadComplete(final List<MediaItem> mediaItems, String dataSource, int requestID) {
        // The view is gone when the user left before the feed returned: the result is dropped.
        if(switcher == null)
        	return;

        // An empty result while offline leaves the earlier grid showing, so the list its clicks
        // read stays stored too.
        if(!mediaItems.isEmpty() || DeviceInfo.IsOnline())
        	mDataManager.setMediaItems(mediaItems);
        // Offline, a toast is shown and the earlier page stays. Online, the container gets an
        // empty page and focus goes to the main menu.
        if(mediaItems.isEmpty()){
        	if(!DeviceInfo.IsOnline())
        	{
        		Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.info_network_status), Toast.LENGTH_LONG).show();
        		switcher.showPrevious();
        	}
        	else
        	{
        		int replaceContainerID=R.id.showsList_Container;
        		EmptyPageController epc=new EmptyPageController();
				epc.ReplaceWithEmptyPage(getActivity(), null, replaceContainerID, "No records to display");
			
				onMainMenuFocus.onFocusToMainPage();
        		switcher.showPrevious();
        		
        	}
        }
        else
        {
            // With no activity attached, nothing is built and the progress bar stays up.
            if(getActivity()!=null)
            {
          	  getActivity().runOnUiThread(new Runnable() {
          	   @Override
          	   public void run() {
          		  final GridView gridview;
          	      

          		  if(mOrientation.equalsIgnoreCase("Landscape")) { 
          			  // When the container holds no grid, for example after an empty page replaced
          			  // it, the LAYOUT_ID layout is put back before the grid is looked up in the
          			  // activity.
          			  if (getActivity().findViewById(R.id.showsList_GridView) == null)
          			  {
          			  int replaceContainerID=R.id.showsList_Container;
          			  EmptyPageController epc=new EmptyPageController();
          			  epc.ReplaceView(getActivity(),null, LAYOUT_ID , replaceContainerID);
          			  }
          			  gridview = (GridView)getActivity().findViewById(R.id.showsList_GridView);	
          			  
          		  } else {
          			  // The portrait grid has its own ID, so the landscape and portrait paths each
          			  // check for their own grid.
          			  if (getActivity().findViewById(R.id.showsList_GridView_Potrait) == null)
          			  {
          				  int replaceContainerID=R.id.showsList_Container;
          				  EmptyPageController epc=new EmptyPageController();
          				  epc.ReplaceView(getActivity(),null, LAYOUT_ID , replaceContainerID);
          			  }
          			  gridview = (GridView)getActivity().findViewById(R.id.showsList_GridView_Potrait);	
          		  }
        		  gridview.setSelector(getResources().getDrawable(R.drawable.selectable_potrait));
            	  // A grid just inflated reads -1 (auto) here, before its layout; onKey reads the
            	  // count again on each key.
            	  mGridNumofColumns = gridview.getNumColumns();
            	  // The adapter gets the orientation together with the same list stored in the
            	  // manager, so click positions match the stored items.
            	  gridview.setAdapter(new GridAdapterMediaItemList(getActivity(),  mediaItems,mOrientation));
            	  gridview.setOnKeyListener(SearchResultsFragment.this);

            	  gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
            	  {
            		  @Override
            		  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {  
            		  // Reads the manager's list at click time, so it uses whatever list the last
            		  // stored result left there.
            		  MediaItem medItem = mDataManager.getMediaItems().get(position);
            		  Bundle b = new Bundle();

            		  b.putString("title", medItem.Title);
            		  b.putString("subtitle", medItem.CliveContentType);
            		  b.putString("description", medItem.Synopsis);
            		  b.putString("source", medItem.StreamItems.get(0).StreamUrls);

            		  //Creating intent for activity
            		  Intent i = new Intent(getActivity().getApplicationContext(), VideoDetailsActivity.class);
            		  i.putExtra("tv.channelLive.activities.videoplayer", b);
            		  // The clicked position is passed along with the shared list, so the details
            		  // screen opens the item that was clicked.
            		  i.putExtra("mediaPosition", position);
            		  startActivity(i);

            		  }
            	   });    
       		   }   	
              });
          	  switcher.showPrevious();  
            }
        }
    }
    
   
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Navigation from Grid view to Search view and Main Menu
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onKey (View view, int keyCode, KeyEvent event) {

		  // Applies the same grid limits as the recent list, except that UP from the top row gives
		  // focus to the search box.
		  if (view instanceof GridView)
    	  {
		   GridView gridView = (GridView)view;
		   int position = gridView.getSelectedItemPosition();
		   mGridNumofColumns = gridView.getNumColumns();
		   int lastPos = gridView.getCount();
		  
		   int keyAction = event.getAction();
		
		   // Releasing an arrow key is always consumed; movement happens only on ACTION_DOWN.
		   if (keyAction== KeyEvent.ACTION_UP)
		   {
			   if ( keyCode== KeyEvent.KEYCODE_DPAD_RIGHT)
				   return true;
			   
			   if ( keyCode== KeyEvent.KEYCODE_DPAD_DOWN)
				   return true;

			   if ( keyCode== KeyEvent.KEYCODE_DPAD_UP)
				   return true;
				   
			   if ( keyCode== KeyEvent.KEYCODE_DPAD_LEFT)
				   return true;
		   }
		   
		   
	  	   if (keyCode== KeyEvent.KEYCODE_DPAD_UP) //UP
	  	   {
	  		   // Top row: with 4 columns, UP on positions 0 to 3 moves focus to the search box.
	  		   if (position>=0 &&position<mGridNumofColumns) 
		  		{
	  			    mSearchView.requestFocus(); 
		  		   return true;
		  		}
	  	   }
	  	   
	  	   if (keyCode== KeyEvent.KEYCODE_DPAD_RIGHT)  //RIGHT
	  	   {
	  		   // Moves one cell by hand, going on from the end of a row to the start of the next;
	  		   // on the last item the key is consumed and nothing moves.
	  		   if ((position+1)<lastPos && keyAction== KeyEvent.ACTION_DOWN)
				   {
				   gridView.setSelection(position+1);
				   return true;
				   }
				   else if (lastPos==(position+1))
				   {
					   return true; 	  
				   }
	  	   }
				
	   
	  	   if (keyCode== KeyEvent.KEYCODE_DPAD_LEFT) //LEFT
	  	   {
	  		   // First column: with 3 columns, positions 0, 3 and 6 send focus to the main menu.
	  		   if (position%mGridNumofColumns==0)
	  		   {
	  			onMainMenuFocus.onFocusToMainPage();
	  			   return true;
	  		   }
	  	   }
	  	 
	  	   if (keyCode== KeyEvent.KEYCODE_DPAD_DOWN) //DOWN
	  	   {
	  		   // For 7 items in 3 columns, 7 % 3 = 1 and finalCount is 6, so only position 6
	  		   // blocks DOWN. For 6 items the remainder 0 becomes 3, and positions 3 to 5 block
	  		   // it.
	  		   int modValue=lastPos%mGridNumofColumns;
				   int finalCount=0;
				   
				   if (modValue==0)
					   modValue=mGridNumofColumns;
				   
				   finalCount=lastPos-modValue; 
				   if ((position +1)>finalCount)
					   return true;
	  	   }
	  	   prevPosition=position;
    	  }
		  // Unhandled keys go on to the grid's default navigation.
		  return false;
       } 
    /**
     * An empty query does nothing. Other queries either show the empty page at once or start a
     * feed load whose result arrives in onMediaItemLoadComplete.
     */
    public void DoSearchQuery(String searchFeed)
	{
		if (!"".equals(searchFeed))
		{
			// In the "MOVIES" section, with account ID 0 and an empty sub-channel list, no request
			// is made and the empty page is shown.
			if(mDataManager.getChannelLeafParent().ID.equalsIgnoreCase("MOVIES")&& CLiveAccount.getAccountID() == 0 && CLiveAccount.getSubChannelList().equalsIgnoreCase(""))
			{
				int replaceContainerID=R.id.showsList_Container;
		
				EmptyPageController epc=new EmptyPageController();
				epc.ReplaceWithEmptyPage(getActivity(),null, replaceContainerID , "No records to display");
				onMainMenuFocus.onFocusToMainPage();
			}
			else
			{
				// Shows the progress bar until the feed callback calls showPrevious.
				switcher.showNext();
				/***
				 * Getting MediItem from CLiveAPI  
				 */
				MediaItemFeed mediItemFeed = new MediaItemFeed(this, 0);
				mediItemFeed.LoadData("Search", searchFeed, getActivity().getApplicationContext());
			}
		}
	}
}
