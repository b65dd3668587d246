/*
 * Shows a channel leaf's media items in a GridView that starts hidden behind a progress view and
 * is revealed once an asynchronous MediaItemFeed load reports back. newInstance stores the feed
 * URL and leaf index as arguments; onCreateView picks a landscape or portrait layout, wraps it
 * with the progress view in a ViewSwitcher and starts the load. onMediaItemLoadComplete puts the
 * items into the CLManager singleton, which the grid's click listener reads by position to open
 * VideoDetailsActivity. onKey replaces default D-pad movement at the grid's edges and hands focus
 * to the main menu; onDestroyView nulls the views so late callbacks stop early.
 */
package tv.channelLive.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.util.List;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.Category;
import tv.channelLive.Lib.CLiveMW.MediaItem;
import tv.channelLive.Lib.CLiveMW.MediaItemFeed;
import tv.channelLive.Lib.Utilities.DeviceInfo;
import tv.channelLive.UI.EmptyPageController;
import tv.channelLive.activities.VideoDetailsActivity;
import tv.channelLive.adapters.GridAdapterMediaItemList;
import tv.channelLive.googtv.R;
import tv.channelLive.misc.OnMainMenuFocus;

public class TVShowsListFragment extends Fragment implements
		MediaItemFeed.OnMediaItemLoadCompleteListner, View.OnKeyListener {
	private static final String ARG_POSITION = "position";
	private Context mContext;
	private GridView mGridView;
	onTVShowListSelectedListener mCallbackSelected;
	OnTVShowListLoadedCompleteListener mCallbackLoaded;
	private ViewSwitcher switcher;
	private int mCurrentPosition = -1;
	private int prevPosition = -1;
	private int LAYOUT_ID = -1;
	private int mGridNumofColumns = -1;
	/**
	 * The singleton supplies the channel leaves and receives each loaded media item list.
	 */
	private CLManager mDataManager = CLManager.getInstance();

	public static TVShowsListFragment newInstance(int selectedPos,
			String feedURL, OnMainMenuFocus onMainMenuFocus) {
		// A fragment rebuilt by the system goes through the no-argument constructor instead, which
		// leaves onMainMenuFocus for onAttach to fill.
		TVShowsListFragment mFragment = new TVShowsListFragment(onMainMenuFocus);

		Bundle args = new Bundle();
		args.putString("feedURL", feedURL);
		args.putInt("selPos", selectedPos);
		mFragment.setArguments(args);

		return mFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// All three casts must succeed; the host activity also replaces any onMainMenuFocus
			// given to the constructor, and a failed cast is rethrown with the activity's
			// toString() in the message.
			mCallbackSelected = (onTVShowListSelectedListener) activity;
			mCallbackLoaded = (OnTVShowListLoadedCompleteListener) activity;
			onMainMenuFocus = (OnMainMenuFocus) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnTVShowListItemSelectedListener");
		}
	}

	public TVShowsListFragment() {
	}

	public TVShowsListFragment(OnMainMenuFocus onMainMenuFocus) {
		this.onMainMenuFocus = onMainMenuFocus;
	}

	private String mOrientation = "Landscape";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			mCurrentPosition = savedInstanceState.getInt(ARG_POSITION);
		}

		Bundle args = getArguments();

		// Arguments from newInstance carry no Orientation key, so those fragments keep the
		// Landscape default; any other value selects the portrait layout, grid id and selector.
		if (args.getString("Orientation") != null)
			mOrientation = args.getString("Orientation");

		if (mOrientation.equalsIgnoreCase("Landscape"))
			LAYOUT_ID = R.layout.grid_showslist;
		else
			LAYOUT_ID = R.layout.grid_showslist_potrait;

		View view = inflater.inflate(LAYOUT_ID, container, false);

		if (mOrientation.equalsIgnoreCase("Landscape")) {
			mGridView = (GridView) view.findViewById(R.id.showsList_GridView);
			mGridView.setSelector(getResources().getDrawable(
					R.drawable.channel_720_selected));
		} else {
			mGridView = (GridView) view
					.findViewById(R.id.showsList_GridView_Potrait);
			mGridView.setSelector(getResources().getDrawable(
					R.drawable.selectable_potrait));
		}
		mContext = getActivity().getApplicationContext();

		// Intitilize the switcher and add the Layout to it
		switcher = new ViewSwitcher(mContext);
		View progress = inflater.inflate(R.layout.layout_progress_bar,
				container, false);

		// Index 0 is the grid and index 1 the progress view; showNext displays the progress view
		// until a showPrevious returns to the grid.
		switcher.addView(view);
		switcher.addView(progress);
		switcher.showNext();

		String feedURL = args.getString("feedURL");
		int position = args.getInt("selPos");
		// selPos indexes the manager's channel leaf list, so it must be in range for it; the
		// leaf's title is passed to the feed load with the URL.
		Category channelLeaf = mDataManager.getChannelLeafs().get(position);

		MediaItemFeed mediItemFeed = new MediaItemFeed(this, 0);
		mediItemFeed.LoadData(channelLeaf.Title, feedURL, mContext);

		return switcher;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Nulling both references is what lets onMediaItemLoadComplete and onDelayed detect that
		// the view is gone.
		if (mGridView != null)
			mGridView = null;

		if (switcher != null)
			switcher = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save the current article selection in case we need to recreate the
		// fragment
		outState.putInt(ARG_POSITION, mCurrentPosition);
	}

	@Override
	public void onMediaItemLoadComplete(List<MediaItem> mediaItems,
			String dataSource, int requestID) {
		// The view is gone when the user left before the feed returned: the result is dropped, so
		// it neither touches the view nor replaces the list the shown grid's clicks read.
		if (switcher == null)
			return;

		// The click listener reads this list by grid position, so it must be the same list handed
		// to the adapter below.
		mDataManager.setMediaItems(mediaItems);

		// Empty results split two ways: offline gets a toast, online gets the empty page plus
		// main-menu focus; both switch back from the progress view.
		if (mediaItems.isEmpty() && !DeviceInfo.IsOnline()) {
			// Notify the user that there is no network
			Toast.makeText(
					getActivity().getApplicationContext(),
					getResources().getString(R.string.info_network_status),
					Toast.LENGTH_LONG).show();
			switcher.showPrevious();
		}

		else if (mediaItems.isEmpty()) {
			// Showing empty page here
			int replaceContainerID = R.id.showsList_Container;

			EmptyPageController epc = new EmptyPageController();
			epc.ReplaceWithEmptyPage(getActivity(), null,
					replaceContainerID, "No records to display");
			onMainMenuFocus.onFocusToMainPage();
			switcher.showPrevious();
		}

		else {
			final List<MediaItem> finalMediItem = mediaItems;
			if (getActivity() != null) {
				// runOnUiThread runs the block at once when already on the UI thread and posts it
				// otherwise.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						mGridNumofColumns = mGridView.getNumColumns();

						mGridView.setAdapter(new GridAdapterMediaItemList(
								getActivity(), finalMediItem, mOrientation));

						mGridView.setOnKeyListener(TVShowsListFragment.this);

						mGridView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									public void onItemClick(
											AdapterView<?> parent, View v,
											int position, long id) {
										// get click item here
										MediaItem medItem = mDataManager
												.getMediaItems().get(position);

										Bundle b = new Bundle();
										b.putString("title", medItem.Title);
										b.putString("subtitle",
												medItem.CliveContentType);
										b.putString("description",
												medItem.Synopsis);
										// Only the first stream's URLs are passed, so each item
										// needs at least one StreamItems entry.
										b.putString("source",
												medItem.StreamItems.get(0).StreamUrls);

										Intent i = new Intent(
												getActivity()
														.getApplicationContext(),
												VideoDetailsActivity.class);
										i.putExtra(
												"tv.channelLive.activities.videoplayer",
												b);
										i.putExtra("mediaPosition", position);
										startActivity(i);
									}
								});
					}
				});

				if (dataSource.equalsIgnoreCase("local")) {
					// To show the animation properly, wait for 500 millis for
					// the UI to load
					Handler handler = new Handler();
					handler.postDelayed(onDelayed, 500);
				}

				else {
					// Remote results reveal the grid straight away with no animation.
					switcher.showPrevious();
				}
			}
		}
	}

	private Runnable onDelayed = new Runnable() {
		public void run() {
			// Checked because onDestroyView may run during the 500 ms wait.
			if (switcher != null) {

				switcher.showPrevious();

				// Load the fade in animation
				Animation anim = AnimationUtils.loadAnimation(mContext,
						R.anim.fade_in);
				mGridView.setAnimation(anim);
				anim.start();
			}
		}
	};

	public interface onTVShowListSelectedListener {
		public void onTVShowListItemSelected(int position);
	}

	public interface OnTVShowListLoadedCompleteListener {
		public void onTVShowListLoadedComplete();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (v instanceof GridView) {
			GridView gridV = (GridView) v;
			// getSelectedItemPosition is -1 when nothing is selected; the >= 0 guard keeps that
			// value out of the first-row test.
			int position = gridV.getSelectedItemPosition();
			mGridNumofColumns = gridV.getNumColumns();

			int lastPos = gridV.getCount();

			// Because arrow-key releases are consumed first, the later checks act only on other
			// actions such as ACTION_DOWN. Example with 4 columns: UP at positions 0 to 3 is
			// swallowed.
			int action = event.getAction();
			// Consume the release of arrow keys, and UP on the first row
			if ((action == KeyEvent.ACTION_UP
					&& (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
							|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT
							|| keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN))
					|| (keyCode == KeyEvent.KEYCODE_DPAD_UP && position >= 0 && position < mGridNumofColumns)) {
				return true;
			}

			// RIGHT moves one index forward, so at a row's end it wraps to the next row's first
			// item: with 4 columns, RIGHT on 3 selects 4.
			if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
					&& (position + 1) < lastPos && action == KeyEvent.ACTION_DOWN)) {
				gridV.setSelection(position + 1);
				return true;
			}

			// RIGHT on the last item is swallowed so focus stays in the grid.
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
					&& lastPos == position + 1) {
				return true;
			}

			// First-column positions, e.g. 0, 4 and 8 with 4 columns, hand focus to the main menu
			// instead of moving.
			if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					&& position % mGridNumofColumns == 0)) {
				// set selection to left side main page
				onMainMenuFocus.onFocusToMainPage();
				return true;
			}

			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

				// Example: 10 items in 4 columns gives modValue 2 and finalCount 8, so DOWN from 8
				// or 9, the last row, is swallowed; 8 items gives modValue 4 and finalCount 4,
				// swallowing DOWN from 4 to 7.
				int modValue = lastPos % mGridNumofColumns;

				if (modValue == 0)
					modValue = mGridNumofColumns;

				int finalCount = lastPos - modValue;

				if ((position + 1) > finalCount) {
					return true;
				}
			}

			// Cache the previous selected position
			prevPosition = position;
		}

		// Other keys, and DOWN above the last row, fall through to the GridView's default
		// handling.
		return false;
	}

	/**
	 * Set by the constructor or replaced in onAttach; used for LEFT in the first column and after
	 * showing the empty page.
	 */
	OnMainMenuFocus onMainMenuFocus;

}
