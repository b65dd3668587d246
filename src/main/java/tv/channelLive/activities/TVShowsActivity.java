/*
 * Builds a TV-shows screen from a header, a left sub-menu and a content pane, and swaps the
 * content pane as sub-menu items load or are picked. The sub-menu fragment calls
 * onSubMenuItemLoadedComplete, which shows position 0, and OnSubMenuItemSelected for later picks.
 * Both route through addDynamicFragment, which reads categories from the shared CLManager
 * singleton. The leaf titled "Search" hides the header and shows search results, while any other
 * leaf shows a show list and restores the header. mCurrentPosition ties the chosen leaf to later
 * search intents, which build their query from that leaf's feed.
 */
package tv.channelLive.activities;

import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.List;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.Category;
import tv.channelLive.Lib.Utilities.DeviceInfo;
import tv.channelLive.Lib.Utilities.Utilities;
import tv.channelLive.fragments.HeaderFragment;
import tv.channelLive.fragments.LeftNavSubFragment;
import tv.channelLive.fragments.SearchResultsFragment;
import tv.channelLive.fragments.TVShowsListFragment;
import tv.channelLive.googtv.R;
import tv.channelLive.misc.OnMainMenuFocus;
import tv.channelLive.misc.SearchPerformListener;

public class TVShowsActivity extends FragmentActivity implements LeftNavSubFragment.OnSubMenuItemSelectedListener , 
														TVShowsListFragment.OnTVShowListLoadedCompleteListener ,
														TVShowsListFragment.onTVShowListSelectedListener,
														SearchResultsFragment.OnSearchResultsLoadedCompleteListener,
														SearchResultsFragment.OnSearchResultsSelectedListener,
														LeftNavSubFragment.OnSubMenuItemLoadedCompleteListener,OnMainMenuFocus ,
														SearchPerformListener
{

	/**
	 * Singleton shared with the fragments; every category and channel leaf read here comes from
	 * it.
	 */
	protected CLManager mDataManager = CLManager.getInstance();
    protected String FRAGMENT_TAG = "SubMenu_Frag";
    protected HeaderFragment mHeaderFragment;
    protected String HEADER_FRAGMENT_TAG2 = "Header_Frag2";
    protected SearchResultsFragment mSearchFragment;
    protected String SEARCH_FRAGMENT_TAG = "Search_Frag";
    /**
     * Set when a search view removed the header, so the next list view puts the same header
     * instance back exactly once.
     */
    protected boolean mHeaderFragRemoved = false;
    
    /**
     * Stays -1 until the sub-menu reports it has loaded; it then indexes getChannelLeafs and lets
     * reselection of the same item be ignored.
     */
    int mCurrentPosition = -1;
	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	
	    // Fragments are only added on a fresh start. After recreation the restored fragments go
	    // into the same layout, and mHeaderFragment is the restored header.
	    setContentView(R.layout.activity_tvshows);
	    if (savedInstanceState == null) 
	    {
	    	mDataManager.LoadDataFromXML=false;
	        handleIntent(getIntent());
	        FragmentTransaction ft = getFragmentManager().beginTransaction();
	        HeaderFragment headerFragment = HeaderFragment.newInstance("TV Shows");
	        ft.replace(R.id.Header_fragment2, headerFragment, HEADER_FRAGMENT_TAG2);
	        // Kept so later transactions can remove and re-add this same header instance.
	        mHeaderFragment = headerFragment;
	        
	        LeftNavSubFragment firstFragment = new LeftNavSubFragment();
	        ft.replace(R.id.SubMenu_fragment, firstFragment, FRAGMENT_TAG);
	        ft.commit();
	        
	    }
	    else
	        mHeaderFragment = (HeaderFragment) getFragmentManager().findFragmentByTag(HEADER_FRAGMENT_TAG2);
	}

	@Override
	protected void onNewIntent(Intent intent) 
	{
	    // Stored first so later getIntent calls see the newest search intent rather than the
	    // launching one.
	    setIntent(intent);
	    handleIntent(intent);
	}

	private void handleIntent(Intent intent) 
	{
	    if (Intent.ACTION_SEARCH.equals(intent.getAction())) 
	    {
	      String query = intent.getStringExtra(SearchManager.QUERY);
	      // A search intent only runs a query while the content pane holds a SearchResultsFragment.
	      android.app.Fragment content = getFragmentManager().findFragmentById(R.id.TVShowContent);
	      SearchResultsFragment searchFragment = content instanceof SearchResultsFragment ? (SearchResultsFragment) content : null;
	      if(searchFragment!=null)
	      {
		      // The query is appended to the current leaf's feed, so feed F with query "news"
		      // becomes F + "&search=news".
		      Category category = mDataManager.getChannelLeafs().get(mCurrentPosition);
	    	  searchFragment.DoSearchQuery(category.Feed+ "&search=" + query);
	      }
	    }
	  }
	
	@Override
	public void onSubMenuItemLoadedComplete() 
	{
		// Once the sub-menu has loaded, its first leaf is shown by default.
		mCurrentPosition = 0;
		addDynamicFragment(mCurrentPosition);
	}

	@Override
	public void OnSubMenuItemSelected(int position) 
	{
		// Picking the already shown leaf does nothing, so the content fragment is not rebuilt.
		if(mCurrentPosition!=position)
		{
			mCurrentPosition=position;
			addDynamicFragment(position);
		}
	}

	@Override
	public void onTVShowListLoadedComplete() 
	{
		
	}

	@Override
	public void onTVShowListItemSelected(int position) 
	{
		
	}
	
	private void addDynamicFragment(int position)
	{
		List<Category> homecontent = mDataManager.getHomeContentCategories();
		// With no home content, no fragment is swapped; only an alert appears, offline versus
		// server failure chosen by DeviceInfo.IsOnline.
		if (homecontent.isEmpty()) 
		{
			Utilities utilities = new Utilities();
			if (!DeviceInfo.IsOnline()) 
			{
				utilities.ShowAlertBox(this, "Network Status",
						getResources().getString(R.string.network_outage), "OK", "");
			} 
			else 
			{
				utilities.ShowAlertBox(this, "Data retrieving Error", 
						getResources().getString(R.string.server_not_responding), "OK", "");
			}
		} 
		else 
		{
			Category channelLeaf = mDataManager.getChannelLeafs().get(position);
			if(channelLeaf.Title.equalsIgnoreCase("Search"))
			{
				SearchResultsFragment fragment = SearchResultsFragment.newInstance("Search", this);
	 		    String orientation = "Landscape";
	 		    
	 		    // Orientation is "Potrait", spelled as stored, only when the first home category's
	 		    // ID equals MOVIES ignoring case; a null ID keeps "Landscape".
	 		    if(homecontent.get(0).ID != null && homecontent.get(0).ID.equalsIgnoreCase("MOVIES")){
	 		    	orientation = "Potrait";
	 		    }

				// Relies on newInstance having already set an arguments bundle, which is extended
				// here rather than replaced.
				Bundle bundle = fragment.getArguments();
				bundle.putString("Orientation", orientation);
				fragment.setArguments(bundle);
				
		        FragmentTransaction ft = getFragmentManager().beginTransaction();
		        // Header removal happens in the same transaction as the content swap, so both
		        // change together.
		        if(mHeaderFragment!=null)
		        {
		        	mHeaderFragRemoved = true;
		        	ft.remove(mHeaderFragment);
		        }
		        ft.replace(R.id.TVShowContent, fragment ,SEARCH_FRAGMENT_TAG );
		        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		        ft.commit();
		        
		        mSearchFragment = fragment;
			}
			else
			{
				TVShowsListFragment fragment = TVShowsListFragment.newInstance(position, channelLeaf.Feed, this);
	 		    String orientation = "Landscape";
	 		    
	 		    if(homecontent.get(0).ID != null && homecontent.get(0).ID.equalsIgnoreCase("MOVIES")){
	 		    	orientation = "Potrait";
	 		    }

				Bundle bundle = fragment.getArguments();
				bundle.putString("Orientation", orientation);
				fragment.setArguments(bundle);
				
		        FragmentTransaction ft = getFragmentManager().beginTransaction();
		        ft.replace(R.id.TVShowContent, fragment);
		        // The header goes back under its original tag so a recreated activity can still
		        // find it in onCreate.
		        if(mHeaderFragRemoved && mHeaderFragment!=null)
		        {
		        	mHeaderFragRemoved=false;
		        	ft.replace(R.id.Header_fragment2, mHeaderFragment, HEADER_FRAGMENT_TAG2);
		        }
		        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		        ft.commit();
		        
		        // The header reads "Parent: Leaf", so parent "TV" and leaf "Drama" give title "TV:
		        // " and subtitle "Drama".
		        if(mHeaderFragment!=null)
		        {
	        		mHeaderFragment.SetTitle(mDataManager.getChannelLeafParent().Title.trim() + ": ");
	        		mHeaderFragment.SetSubTitle(channelLeaf.Title.trim());
		        }
			}
		}
	}

	@Override
	public void onFocusToMainPage() 
	{
		// Focus requests from the main page are passed on to the sub-menu, looked up by the tag
		// given in onCreate.
		LeftNavSubFragment fragment = (LeftNavSubFragment)getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		if(fragment!=null)
			fragment.onFocusToMainPage();
	}

	/**
	 * Search results need no follow-up here; this and the remaining empty callbacks only satisfy
	 * their listener interfaces.
	 */
	@Override
	public void onSearchResultsLoadedComplete() 
	{
		
	}

	@Override
	public void onSearchResultsItemSelected(int position) 
	{
		
	}

	@Override
	public void performSearch(String searchText) 
	{
		
	}
}
