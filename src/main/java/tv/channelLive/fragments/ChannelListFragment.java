package tv.channelLive.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.Category;
import tv.channelLive.Lib.CLiveMW.CategoryFeed;
import tv.channelLive.Lib.Utilities.DeviceInfo;
import tv.channelLive.activities.TVShowsActivity;
import tv.channelLive.adapters.GridAdapterChannelList;
import tv.channelLive.googtv.R;
import tv.channelLive.misc.OnMainMenuFocus;

/**
 * One tab per leaf category of the given category, each holding its own channel grid. Each tab's
 * feed is loaded when that tab is shown. Key handling for the grids assumes five columns.
 */
public class ChannelListFragment extends Fragment implements CategoryFeed.OnCategoryLoadCompleteListner, TabHost.OnTabChangeListener, View.OnKeyListener {

	final static String	ARG_POSITION	= "position";

	// Current selected item position, saved with the instance state
	int					mCurrentPosition	= -1;
	// Identifies the First Entry.
	boolean				mFirstEntry			= false;

	private CLManager		mDataManager		= CLManager.getInstance();
	private Category		category			= null;
	// Root view of the fragment
	private View			parentView			= null;
	// Grid views, one per tab
	private List<View>		gridViews			= new ArrayList<View>();

	private View			previousSelectedTab;
	private TabHost			mTabHost;
	private int				prevPosition		= -1;
	static final String		TAG					= "ChannelListFragment";

	private boolean			needTab				= false;
	private int				mCallCount			= 0;
	OnGridItemSelectedListener	mCallback;
	OnGridLoadedCompleteListener	mCallbackGridLoaded;
	OnMainMenuFocus			onMainMenuFocus;

	/**
	 * Creates an instance
	 */
	public ChannelListFragment() {
	}

	/**
	 * Creates an instance
	 */
	public ChannelListFragment(OnMainMenuFocus onMainMenuFocus, Category category) {
		this.category = category;
		this.onMainMenuFocus = onMainMenuFocus;
	}

	/**
	 * static newInstance Data. The category's ID is kept in the arguments, so a fragment the system
	 * makes anew finds it again in the home menu.
	 */
	public static ChannelListFragment newInstance(OnMainMenuFocus onMainMenuFocus, Category category) {
		ChannelListFragment mFragment = new ChannelListFragment(onMainMenuFocus, category);
		Bundle args = new Bundle();
		args.putString("categoryID", category.ID);
		mFragment.setArguments(args);

		return mFragment;
	}

	public interface OnGridItemSelectedListener {
		public void onGridItemSelected(int index);
	}

	public interface OnGridLoadedCompleteListener {
		public void onGridLoadedComplete();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// When this is null, both callbacks stay unset and mFirstEntry stays false. The first load
		// then does not move focus to the main menu.
		if (getActivity() != null) // sometimes activity is null
		{
			try {
				mCallback = (OnGridItemSelectedListener) activity;
				mCallbackGridLoaded = (OnGridLoadedCompleteListener) activity;
				onMainMenuFocus = (OnMainMenuFocus) activity;

			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + " must implement OnGridItemSelectedListener");
			}
			mFirstEntry = true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		category = mDataManager.getHomeMenuCategory(getArguments().getString("categoryID"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "On onCreateView");
		parentView = inflater.inflate(R.layout.languages_tab, container, false);
		mTabHost = (TabHost) parentView.findViewById(android.R.id.tabhost);
		mTabHost.setup();
		List<Category> categories = category.leafCategory;
		// The title match is case-insensitive. "Tamil" is used when no preference is stored.
		String prefLang = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("listLangPrefKey", "Tamil");
		Category prefCategory = null;
		int i = 0, found = 0;
		for (Category category : categories) {
			if (category.Title.equalsIgnoreCase(prefLang)) {
				prefCategory = category;
				found = i;
				break;
			}
			i++;
		}
		// if found, move the preferred category to the front
		if (prefCategory != null && found > 0) {
			// This reorders category.leafCategory itself, so the new order persists. For example,
			// [A, B, Tamil] becomes [Tamil, A, B]. When the match is already first (found is 0),
			// nothing moves.
			categories.remove(found);
			categories.add(0, prefCategory);
		}
		boolean selected = true;
		// onDestroyView dropped the list of an earlier view, so a view rebuilt from the back stack
		// starts a new one.
		gridViews = new ArrayList<View>();
		for (Category category : categories) {
			View gridView = inflater.inflate(R.layout.grid_channellist, container, false);
			// A grid's index here equals its tab index and the feed request ID. Lookups in
			// onCategoryLoadComplete and onTabChanged depend on this.
			gridViews.add(gridView); // add it to list so that we can reference back
			setupTab(gridView, category.Title, selected);
			selected = false;
		}
		// hide the tabs if there is only one category
		if (categories != null && categories.size() == 1) {
			mTabHost.getTabWidget().setVisibility(View.GONE);
			parentView.findViewById(R.id.tabsDivider).setVisibility(View.GONE);
		} else {
			needTab = true;
		}
		if (getActivity() != null) {
			Log.d(TAG, "On CreateView: Activity is not null, loading data");
			// This loads the first leaf after reordering, which is the preferred language when it
			// was found. It uses request ID 0, which maps to the first tab's grid.
			Category foundCategory = category.getCategoryByTitle(category.leafCategory.get(0).Title);
			CategoryFeed catFeed = new CategoryFeed(this, 0);
			// The cache name is the parent ID, an underscore and the leaf title with spaces
			// removed. For example, ID 12 and "Tamil News" give "12_TamilNews".
			String cacheFileNameTobecreated = String.valueOf(category.ID) + "_" + foundCategory.Title;
			cacheFileNameTobecreated = cacheFileNameTobecreated.trim().replaceAll(" ", "");
			catFeed.LoadData(cacheFileNameTobecreated, foundCategory.Feed, getActivity().getApplicationContext());

		} else {
			Log.d(TAG, "On CreateView: bypass loading");
		}
		return parentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (parentView != null) {
			parentView = null;
		}

		if (previousSelectedTab != null) {
			previousSelectedTab = null;
		}

		if (gridViews != null)
			gridViews = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			Log.d(TAG, "saved variable number: ");
		}
		// setup the tab
		if (needTab) {
			mTabHost.setCurrentTab(0);
			mTabHost.setOnTabChangedListener(this);
			mTabHost.setOnKeyListener(this);
			mTabHost.getTabWidget().setOnKeyListener(this);
			mTabHost.getCurrentTabView().setActivated(true);
			// This is remembered so onTabChanged can deactivate it and restore its text colour.
			previousSelectedTab = mTabHost.getCurrentTabView();
			mTabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
			// display only when there are several tabs.
			mTabHost.getTabWidget().setVisibility(View.VISIBLE);
			parentView.findViewById(R.id.tabsDivider).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Defines Tabs.
	 */
	private void setupTab(final View view, final String tag, final boolean selected) {
		View tabview = createTabView(mTabHost.getContext(), tag);
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return view;
			}
		});

		mTabHost.setSelected(selected);
		mTabHost.addTab(tabSpec);
	}

	/**
	 * Sets title for tabs
	 */
	private View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView tabText = (TextView) view.findViewById(R.id.tabsText);
		tabText.setText(text.toUpperCase());
		return view;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save the current position
		outState.putInt(ARG_POSITION, mCurrentPosition);
	}

	/**
	 * Executes on Category load complete.
	 */
	@Override
	public void onCategoryLoadComplete(final List<Category> categories, final int requestId) {
		// A result for a destroyed view or for a tab no longer shown is dropped: onCreateView and
		// onTabChanged load the feed again when they show it.
		if (gridViews == null || requestId != mTabHost.getCurrentTab())
			return;
		if (categories.isEmpty() && !DeviceInfo.IsOnline()) {
			Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.info_network_status), Toast.LENGTH_LONG).show();
			return;
		} else // Set data and update main page.
		{

			// The same list becomes both the home-content and TV-channel categories. Item clicks
			// read the home-content list by position, so it is always the shown tab's list.
			mDataManager.setHomeContentCategories(categories);
			mDataManager.setTVChannelsCategories(categories);
			mCallCount++;
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// requestId selects the grid of the tab that made the request: 0 for the first
						// load, the tab index for tab changes.
						GridView gridview = (GridView) gridViews.get(requestId).findViewById(R.id.channelList_GridView);
						gridview.setSelector(getResources().getDrawable(R.drawable.channel_720_selected));
						gridview.setVisibility(View.VISIBLE);
						GridAdapterChannelList adapter = new GridAdapterChannelList(getActivity(), categories);
						gridview.setAdapter(adapter);
						gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
								Category channelLeafParent = mDataManager.getHomeContentCategories().get(position);
								List<Category> channelLeafs = mDataManager.getHomeContentCategories().get(position).leafCategory;
								mDataManager.setChannelLeafs(channelLeafs, channelLeafParent);
								Intent i = new Intent(getActivity().getApplicationContext(), TVShowsActivity.class);
								startActivity(i);
							}
						});
						gridview.setOnKeyListener(ChannelListFragment.this);
						int iTab = mTabHost.getCurrentTab();
						// Focus moves to the main menu only for the first load after attach.
						// onTabChanged clears mFirstEntry.
						if (iTab == 0 && mFirstEntry) {
							onMainMenuFocus.onFocusToMainPage();
						}
					}
				});
			}

		}
	}
	@Override
	public void onTabChanged(String value) {
		mCallCount = 0;
		Log.i("", "onTabChanged() tabId: " + mTabHost.getCurrentTab());
		mFirstEntry = false;
		// reset the previous tab and activate the current one so the selector shows
		if (mTabHost.getCurrentTab() != -1) {
			if (previousSelectedTab != null) {
				previousSelectedTab.setActivated(false);
				previousSelectedTab.findViewById(R.id.tabsText);
				TextView textView = (TextView) previousSelectedTab.findViewById(R.id.tabsText);
				textView.setTextColor(getResources().getColor(R.color.White));
			}
			mTabHost.getCurrentTabView().setActivated(true);
			previousSelectedTab = mTabHost.getCurrentTabView();
		}
		//Need to reset gridview
		GridView gridview = (GridView) gridViews.get(mTabHost.getCurrentTab()).findViewById(R.id.channelList_GridView);
		gridview.setSelector(getResources().getDrawable(R.drawable.channel_highlighter_small));
		gridview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		gridview.setVisibility(View.GONE);

		// Tab tags are the category titles, so the tab id is used to find the category.
		Category foundCategory = category.getCategoryByTitle(value);
		CategoryFeed catFeed = new CategoryFeed(this, mTabHost.getCurrentTab());
		String cacheFileNameTobecreated = String.valueOf(category.ID) + "_" + foundCategory.Title;
		cacheFileNameTobecreated = cacheFileNameTobecreated.trim().replaceAll(" ", "");
		catFeed.LoadData(cacheFileNameTobecreated, foundCategory.Feed, getActivity().getApplicationContext());
		// The current tab's text is black, and the previous tab's text is reset to white.
		TextView textView = (TextView) mTabHost.getCurrentTabView().findViewById(R.id.tabsText);
		textView.setTextColor(getResources().getColor(R.color.Black));
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		int pos, count;
		if (view instanceof GridView) {
			GridView gridView = (GridView) view;
			pos = gridView.getSelectedItemPosition();
			count = gridView.getCount();
			// gets the actual key action, the below code ensures that the event fires only
			// single time
			int keyAction = event.getAction();
			// Other keys on release fall through to the checks below.
			if (keyAction == KeyEvent.ACTION_UP) {
				if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
					return true;
				}
			}
			// Positions 0 to 4 are the first row of a five-column grid. An unselected grid reports
			// -1, which matches no row here.
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP && pos >= 0 && pos < 5) { // first row moves focus to the tabs
				mTabHost.getCurrentTabView().requestFocus();
				return true;
			} else if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && ((pos + 1) < count) && keyAction == KeyEvent.ACTION_DOWN) {
				gridView.setSelection(pos + 1);
				return true;
			} else if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && (count == (pos + 1))) {
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && pos % 5 == 0) {
				onMainMenuFocus.onFocusToMainPage();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				// stop at the last row
				int modValue = count % 5;
				if (modValue == 0)
					modValue = 5;
				int finalCount = count - modValue;
				if ((pos + 1) > finalCount) {
					return true;
				}
			}
			// This is recorded only when none of the branches above consumed the key.
			prevPosition = pos;
		}
		return false;
	}

}
