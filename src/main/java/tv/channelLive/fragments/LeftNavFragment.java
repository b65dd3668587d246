/*
 * Builds a left navigation bar of tabs from a category menu loaded from XML, and reports tab
 * choices to the host activity by position. onAttach requires the activity to implement both
 * callback interfaces. onCreate starts the category load. onCategoryLoadComplete stores the
 * categories in CLManager, posts setupBar to the UI thread and then reports that the menu has
 * loaded. setupBar adds one tab per category, and tab selections go through NavTabListener to the
 * activity.
 */
package tv.channelLive.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.Category;
import tv.channelLive.Lib.CLiveMW.CategoryFeed;
import tv.channelLive.Lib.Utilities.CLiveURLS;
import tv.channelLive.UI.LeftNavBar;
import tv.channelLive.UI.LeftNavBarService;
import tv.channelLive.googtv.R;
import tv.channelLive.misc.OnMainMenuFocus;

public class LeftNavFragment extends Fragment implements CategoryFeed.OnCategoryLoadCompleteListner, OnMainMenuFocus{

	private LeftNavBar mLeftNavBar;
	OnMenuItemSelectedListener mCallback;
	
	onMenuLoadedCompleteListener mCallbackMenuLoaded;

	String mFragmentListID = "";
	/**
	 * Shared CLManager singleton; the loaded menu categories are stored in it.
	 */
	protected CLManager mDataManager = CLManager.getInstance();

	/**
	 * Each tab's position is the index of its category in the loaded list.
	 */
	private int currentSelection = -1;

	public static interface OnMenuItemSelectedListener {

		public void onMenuItemSelected(int position);

	}

	public static interface onMenuLoadedCompleteListener {

		public void onMenuLoadedComplete();

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Stores a fixed string pair in the saved state before the superclass adds its own state.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The last two arguments ensure LayoutParams are inflated
		// properly.
		return inflater.inflate(R.layout.item_grid_image, container,
				false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LeftNavBar LNB = LeftNavBarService.instance().getLeftNavBar(getActivity());

		LNB.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.leftnav_bar_background_dark));

		// -1 is the request ID that onCategoryLoadComplete receives back.
		CategoryFeed catFeed = new CategoryFeed(this, -1);
		catFeed.LoadData("XML", CLiveURLS.MENU_HOME_XML, getActivity().getApplicationContext());

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// Both casts run here, so an activity missing either interface fails at attach time
			// with a ClassCastException.
			mCallback = (OnMenuItemSelectedListener) activity;
			
			mCallbackMenuLoaded = (onMenuLoadedCompleteListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnMenuItemSelectedListener");
		}
	}

	@Override
	public void onCategoryLoadComplete(final List<Category> categories, int RequestID) {
		// The activity has ended when the user left before the menu arrived: nothing is set up.
		if (getActivity() == null)
			return;

		// The list is stored even when empty.
		mDataManager.setHomeMenuCategories(categories);

		// Set up the menu
		mLeftNavBar = new LeftNavBar(getActivity());

		List<String> cat = new ArrayList<String>();
		for (Category category : categories) {
			cat.add(category.Title);
		}

		//Setup the menu
		if (!categories.isEmpty()) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {				
				setupBar(categories);
							
			}
		});
		}
		
		// Runs on the loader's thread, and may run before the posted setupBar has built the tabs.
		mCallbackMenuLoaded.onMenuLoadedComplete();

	}

	@Override
	public void onFocusToMainPage() {
		Log.i("", "onFocusToMainPage() in MainMenuFragment");
		// Content the system made anew may ask for it before the menu has loaded
		if (mLeftNavBar != null)
			mLeftNavBar.requestFocus();
	}

	private void setupBar(List<Category> categories) {
		// Starts at -1 and is not reset per category, so a category with an unknown ID reuses the
		// previous tab's icon. An unknown first category gets -1.
		int tabIconID = -1;
		int i = 0;
		// Only the first tab is added as selected, so the first category is the one selected at
		// start.
		boolean selected=true;
		ActionBar actionBar = getLeftNavBar();

		// hide any existing tabs
		actionBar.removeAllTabs();
		
		actionBar.setTitle("CLive");

		for (Category category : categories) {
			
			if (category.ID.equalsIgnoreCase("TVSHOWS"))
			tabIconID = R.drawable.tab_left_on_demand;
			
			if (category.ID.equalsIgnoreCase("LiveTV"))
			tabIconID = R.drawable.tab_left_live_tv;
			
			if (category.ID.equalsIgnoreCase("MOVIES"))
			tabIconID = R.drawable.tab_left_movies;
			
			if (category.ID.equalsIgnoreCase("Settings") || category.ID.equalsIgnoreCase("Menu"))
			tabIconID = R.drawable.tab_left_settings;
			
			if (category.ID.equalsIgnoreCase("RECENT"))
			tabIconID = R.drawable.tab_left_recent;
			
			if (category.ID.equalsIgnoreCase("FAVS"))
				tabIconID = R.drawable.tab_left_settings;
			
			setupTabs(category.Title, tabIconID, selected);
			
			selected = false;
			
			i++;
		}

		// Tabs are added before tab navigation mode is switched on.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Customize visual options for tabs
		flipOption(128);

		actionBar.setDisplayShowTitleEnabled(false);

}

	
	
	private LeftNavBar getLeftNavBar() {
		// Created lazily; the home click listener attached here does nothing.
		if (mLeftNavBar == null) {
			mLeftNavBar = new LeftNavBar(getActivity());
			mLeftNavBar.setOnClickHomeListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

				}
			});
		}
		return mLeftNavBar;
	}

	private ActionBar.TabListener NavTabListener = new ActionBar.TabListener() {
		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			Log.d(getClass().getSimpleName(), "onTabSelected : " + tab.getPosition());
			// Selecting or reselecting a tab both report its position, so choosing the current tab
			// again still notifies the activity.
			mCallback.onMenuItemSelected(tab.getPosition());
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			Log.d(getClass().getSimpleName(), "onTabUnselected : " + tab.getPosition());
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			Log.d(getClass().getSimpleName(), "onTabReselected : " + tab.getPosition());
			mCallback.onMenuItemSelected(tab.getPosition());
		}
	};
	
	private void setupTabs(String tabText, int tabIconID, boolean selected) {
		ActionBar actionBar = getLeftNavBar();
		actionBar.addTab(actionBar.newTab().setText(tabText).setIcon(tabIconID)
				.setTabListener(NavTabListener), selected);
	}

	private void flipOption(int option) {
		ActionBar actionBar = getLeftNavBar();
		int options = actionBar.getDisplayOptions();
		boolean hadOption = (options & option) != 0;
		// The mask limits the change to the bits in option. If any of them were set they are
		// cleared, otherwise all are set. With option 128, an options value of 128 becomes 0 and 0
		// becomes 128.
		actionBar.setDisplayOptions(!hadOption ? option : 0, option);
	}

	public void selectTab(int tabIndex) {
		ActionBar actionBar = getLeftNavBar();
		// getTabAt returns null for an index with no tab, and the select call would then throw.
		ActionBar.Tab tab = actionBar.getTabAt(tabIndex);
		tab.select();
	}

	private boolean getAutoExpandPrefs() {
		// Get preferences
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		// Falls back to false when the preference has never been saved.
		return sharedPref
				.getBoolean(
						getResources().getString(R.string.KEY_AUTO_EXPAND_PREF),
						false);
	}
}
