/*
 * Shows a grid of "Recent" categories fetched from a feed, with a progress bar shown until the
 * feed answers. onCreateView adds the auth token to the feed URL and starts a CategoryFeed.
 * onCategoryLoadComplete stores the categories in the shared CLManager and builds the grid. A
 * click loads the media feed of that category's first leaf, and onMediaItemLoadComplete opens
 * VideoDetailsActivity on the first item. A null switcher marks a destroyed view, so both
 * callbacks drop late results, and onKey keeps D-pad movement inside the grid except for LEFT from
 * the first column.
 */
package tv.channelLive.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.util.List;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.CLiveAccount;
import tv.channelLive.Lib.CLiveMW.Category;
import tv.channelLive.Lib.CLiveMW.CategoryFeed;
import tv.channelLive.Lib.CLiveMW.MediaItem;
import tv.channelLive.Lib.CLiveMW.MediaItemFeed;
import tv.channelLive.Lib.Utilities.DeviceInfo;
import tv.channelLive.UI.EmptyPageController;
import tv.channelLive.activities.VideoDetailsActivity;
import tv.channelLive.adapters.GridAdapterRecentList;
import tv.channelLive.googtv.R;
import tv.channelLive.misc.OnMainMenuFocus;

/**
 * The fragment is its own listener for both feeds and for grid key events, so every load result
 * and arrow key comes back through the methods below.
 */
public class RecentListFragment extends Fragment implements
		CategoryFeed.OnCategoryLoadCompleteListner,
		MediaItemFeed.OnMediaItemLoadCompleteListner, View.OnKeyListener {
	OnRecentListLoadedCompleteListener mCallbackLoaded;
	onRecentListSelectedListener mCallbackSelected;
	private static final String TAG = "Live TV Fragment";
	private Context mContext;;
	private ViewSwitcher switcher;
	private static final String ARG_POSITION = "position";
	/**
	 * Column count read from the grid on each key event in onKey; it stays -1 until the first key
	 * arrives.
	 */
	private int mGridNumofColumns = -1;
	/**
	 * Written to the saved state under ARG_POSITION and read back in onCreateView.
	 */
	private int mCurrentPosition = -1;
	/**
	 * Holds the selected position from the last key event that onKey did not consume.
	 */
	private int prevPosition = -1;
	// Data Manager
	CLManager mDataManager = CLManager.getInstance();

	OnMainMenuFocus onMainMenuFocus;;

	/**
	 * The system makes the fragment anew with this constructor; onAttach then sets
	 * onMainMenuFocus, which the empty-list and LEFT-key paths call, to the host activity.
	 */
	public RecentListFragment() {
	};

	/**
	 * onAttach replaces this callback with the host activity, so the value passed here is only
	 * used until the fragment attaches.
	 */
	public RecentListFragment(OnMainMenuFocus onMainMenuFocus) {
		this.onMainMenuFocus = onMainMenuFocus;
	}

	/**
	 * The feed URL goes into the arguments Bundle so that a fragment the system recreates still
	 * finds it in onCreateView.
	 */
	public static RecentListFragment newInstance(String feedURL,
			OnMainMenuFocus onMainMenuFocus) {
		RecentListFragment mFragment = new RecentListFragment(onMainMenuFocus);
		Bundle args = new Bundle();
		args.putString("feedURL", feedURL);
		mFragment.setArguments(args);
		return mFragment;
	}

	// Container Activity must implement this interface
	public interface onRecentListSelectedListener {
		public void onRecentListItemSelected(int position);
	}

	public interface OnRecentListLoadedCompleteListener {
		public void onRecentListLoadedComplete();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement all three interfaces; a failed cast on any one of them is
		// rethrown with the message below.
		try {
			mCallbackSelected = (onRecentListSelectedListener) activity;
			mCallbackLoaded = (OnRecentListLoadedCompleteListener) activity;
			onMainMenuFocus = (OnMainMenuFocus) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onRecentListSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		if (savedInstanceState != null) {
			mCurrentPosition = savedInstanceState.getInt(ARG_POSITION);
		}
		view = inflater.inflate(R.layout.grid_showslist, container, false);
		mContext = getActivity().getApplicationContext();
		// Child 0 is the grid layout and child 1 the progress bar; showNext displays the progress
		// bar until a load callback calls showPrevious.
		switcher = new ViewSwitcher(mContext);

		View progress = inflater.inflate(R.layout.layout_progress_bar,
				container, false);
		switcher.addView(view);
		switcher.addView(progress);
		switcher.showNext();

		String feedURL = getArguments().getString("feedURL");
		// The token is joined with "&", so the stored URL must already carry a query string, e.g.
		// "feed?x=1" becomes "feed?x=1&tok=" plus the token.
		feedURL = feedURL + "&tok=" + CLiveAccount.getAuthToken();

		// Request ID 0; the result comes back in onCategoryLoadComplete.
		CategoryFeed catFeed = new CategoryFeed(this, 0);
		catFeed.LoadData("Recent", feedURL, getActivity()
				.getApplicationContext());
		// The switcher, not the inflated grid layout, is the fragment's view, so
		// getView().findViewById reaches the grid through it.
		return switcher;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (switcher != null) {
			switcher = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ARG_POSITION, mCurrentPosition);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Callback from Category Details
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onCategoryLoadComplete(List<Category> categories, int reqID) {
		// The view is gone when the user left before the feed returned: the result is dropped.
		if (switcher == null)
			return;

		// Stored before the empty check; the item-click handler later indexes this stored list,
		// which is the same list given to the adapter.
		mDataManager.setRecentListCategories(categories);
		if (categories.isEmpty()) {
			// When offline, only a toast is shown and the empty grid returns. When online, an
			// empty page replaces the container and focus moves to the main menu.
			if (!DeviceInfo.IsOnline()) {
				Toast.makeText(
						getActivity().getApplicationContext(),
						getResources().getString(R.string.info_network_status),
						Toast.LENGTH_LONG).show();
				switcher.showPrevious();
				return;
			} else {
				// Show Empty page
				int replaceContainerID = R.id.showsList_Container;

				EmptyPageController epc = new EmptyPageController();
				epc.ReplaceWithEmptyPage(getActivity(),
						(ViewGroup) this.getView(), replaceContainerID,
						"No records to display");
				onMainMenuFocus.onFocusToMainPage();
				switcher.showPrevious();
				return;
			}

		} else {

			final List<Category> finalRecentListCategory = categories;

			// With no activity attached, the grid is not built; only the progress bar is taken
			// down.
			if (getActivity() == null)
				switcher.showPrevious();
			else {
				// Grid setup goes through runOnUiThread so that the view calls run on the UI
				// thread, whichever thread delivered the callback.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final GridView gridview = (GridView) getView()
								.findViewById(R.id.showsList_GridView);
						gridview.setSelector(getResources().getDrawable(
								R.drawable.channel_720_selected));
						gridview.setAdapter(new GridAdapterRecentList(
								getActivity(), finalRecentListCategory));
						gridview.setOnKeyListener(RecentListFragment.this);
						gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View v, int position, long id) {

								// The click position indexes the manager's list; each category
								// needs at least one leaf category, whose Feed is loaded next.
								Category recentItem = mDataManager
										.getRecentListCategories().get(position);
								// Generating media feed
								String mediItemFeedURL = recentItem.leafCategory
										.get(0).Feed;

								// Request ID 0; the answer arrives in onMediaItemLoadComplete
								// below.
								MediaItemFeed mediItemFeed = new MediaItemFeed(
										RecentListFragment.this, 0);
								mediItemFeed.LoadData("Recent",
										mediItemFeedURL, getActivity()
												.getApplicationContext());

							}
						});
						// Focus and selection start on the first cell, so the first D-pad press
						// moves from position 0.
						gridview.requestFocus();
						gridview.setSelection(0);
					}
				});

				switcher.showPrevious();
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Callback from Media Item Details
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onMediaItemLoadComplete(List<MediaItem> mediaItems,
			String dataSource, int requestID) {
		// The view is gone when the user left before the feed returned: nothing is opened.
		if (switcher == null)
			return;
		// With no media items, a dialog is shown and the grid stays as it was.
		if (mediaItems.isEmpty()) {
			alertUser(mContext.getResources().getString(
					R.string.recent_content_notfound));
		} else {
			// The whole list is shared through the manager, while the intent opens item 0 of it.
			mDataManager.setMediaItems(mediaItems);

			MediaItem medItem = mediaItems.get(0);
			Bundle b = new Bundle();

			b.putString("title", medItem.Title);
			b.putString("subtitle", medItem.CliveContentType);
			b.putString("description", medItem.Synopsis);
			// Uses the first stream of the first item, so that item needs at least one stream
			// item.
			b.putString("source", medItem.StreamItems.get(0).StreamUrls);

			// Creating intent for activity
			Intent i = new Intent(mContext, VideoDetailsActivity.class);
			i.putExtra("tv.channelLive.activities.videoplayer", b);
			i.putExtra("mediaPosition", 0);
			startActivity(i);

		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Navigation from Grid view to Main Menu
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (view instanceof GridView) {
			GridView gridView = (GridView) view;
			int position = gridView.getSelectedItemPosition();
			mGridNumofColumns = gridView.getNumColumns();
			int lastPos = gridView.getCount();
			int keyAction = event.getAction();
			// Releasing an arrow key is always consumed, so only ACTION_DOWN moves the selection.
			if (keyAction == KeyEvent.ACTION_UP) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
					return true;

				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
					return true;

				if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
					return true;

				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
					return true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP) // UP
			{
				// Top row: with 4 columns, positions 0 to 3 consume UP, so focus cannot leave the
				// grid upward.
				if (position >= 0 && position < mGridNumofColumns)
					return true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) // RIGHT
			{
				// RIGHT is moved by hand one step, so with 4 columns position 3 goes on to 4 at
				// the start of the next row. On the last item the key is consumed and nothing
				// moves.
				if ((position + 1) < lastPos && keyAction == KeyEvent.ACTION_DOWN) {
					gridView.setSelection(position + 1);
					return true;
				} else if (lastPos == (position + 1)) {
					return true;
				}
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) // LEFT
			{
				// First column: with 4 columns, positions 0, 4 and 8 hand focus to the main menu.
				if (position % mGridNumofColumns == 0) {
					onMainMenuFocus.onFocusToMainPage();
					return true;
				}
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) // DOWN
			{
				// Finds the first index of the last row. For 10 items in 4 columns, 10 % 4 = 2 and
				// finalCount is 8, so DOWN is consumed at 8 and 9. For 8 items the remainder 0
				// becomes 4, finalCount is 4, and positions 4 to 7 are blocked.
				int modValue = lastPos % mGridNumofColumns;

				int finalCount = 0;

				if (modValue == 0)
					modValue = mGridNumofColumns;

				finalCount = lastPos - modValue;
				if (position + 1 > finalCount)
					return true;
			}
			prevPosition = position;
		}
		// Returning false leaves the key to the grid's own handling.
		return false;
	}

	/**
	 * The dialog cannot be dismissed with Back; only OK closes it.
	 */
	private void alertUser(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Alert!");
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
