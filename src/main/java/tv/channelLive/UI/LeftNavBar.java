/*
 * Puts a title and a vertical tab list to the left of an activity's content, and drives them
 * through the ActionBar API. The constructor looks for the bar in the window's decor by tag. Only
 * when the bar is absent does it splice one in, moving the content view into a horizontal row
 * beside a fixed-width bar. Tabs, selection, options and the custom view all live on that Bar
 * view, so every LeftNavBar for the same window reads and writes the same state. Tabs come from
 * newTab and are added with addTab(tab, setSelected); selection always runs through selectTab,
 * which a tab's click also calls.
 */
package tv.channelLive.UI;

import java.util.ArrayList;
import java.util.List;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * The ActionBar of a TV screen: a title over a vertical list of tabs, down the left of the
 * activity's window. The bar lives in the window, so every LeftNavBar made for one activity acts
 * on that one bar.
 */
public class LeftNavBar extends ActionBar {

	/**
	 * The constructor finds an installed bar by this tag, so the content is spliced only once per
	 * window.
	 */
	private static final String BAR_TAG = "LeftNavBar";
	/**
	 * Density-independent pixels; at density 1.5 the bar is 180 * 1.5 = 270 px wide.
	 */
	private static final int BAR_WIDTH_DP = 180;

	private final Activity mActivity;
	private final Bar mBar;

	public LeftNavBar(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// A bar installed by an earlier LeftNavBar for this window is reused as it stands.
		Bar bar = (Bar) decor.findViewWithTag(BAR_TAG);
		if (bar == null) {
			bar = new Bar(activity);
			View content = decor.findViewById(android.R.id.content);
			// The content view is lifted out and put back inside a new row. The row takes the
			// content's old index and layout params, so it fills exactly the place the content
			// had.
			ViewGroup parent = (ViewGroup) content.getParent();
			int index = parent.indexOfChild(content);
			ViewGroup.LayoutParams contentParams = content.getLayoutParams();
			// The content must leave its parent before it is added to the row, because a view can
			// have only one parent and Android throws otherwise.
			parent.removeViewAt(index);
			LinearLayout row = new LinearLayout(activity);
			// Converts dp to px and truncates, for example 180 * 2.0 gives 360.
			int width = (int) (BAR_WIDTH_DP * activity.getResources().getDisplayMetrics().density);
			row.addView(bar, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
			// A width of 0 with weight 1 gives the content all the width left after the bar.
			row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			parent.addView(row, index, contentParams);
		}
		mBar = bar;
	}

	public void setOnClickHomeListener(View.OnClickListener listener) {
		// The title doubles as the home button.
		mBar.title.setOnClickListener(listener);
	}

	/**
	 * Moves D-pad focus into the bar, onto the selected tab.
	 */
	public boolean requestFocus() {
		// With no tabs there is nothing to land on, so focus goes to the bar itself.
		if (mBar.tabs.isEmpty())
			return mBar.requestFocus();
		// Falls back to the first tab when none is selected yet.
		TabImpl tab = mBar.selected != null ? mBar.selected : mBar.tabs.get(0);
		return tab.getView().requestFocus();
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		mBar.setBackgroundDrawable(d);
	}

	@Override
	public void setTitle(CharSequence title) {
		mBar.title.setText(title);
	}

	@Override
	public void setTitle(int resId) {
	}

	@Override
	public CharSequence getTitle() {
		return null;
	}

	@Override
	public void setDisplayOptions(int options) {
	}

	@Override
	public void setDisplayOptions(int options, int mask) {
		// Only the bits in mask change. With options 0b1010, mask 0b0011 and new options 0b0001,
		// the result is (0b1010 & ~0b0011) | 0b0001 = 0b1001.
		mBar.options = (mBar.options & ~mask) | (options & mask);
		// GONE frees the title's space, so the custom view and tabs move up.
		mBar.title.setVisibility((mBar.options & DISPLAY_SHOW_TITLE) != 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public int getDisplayOptions() {
		return mBar.options;
	}

	@Override
	public void setDisplayShowTitleEnabled(boolean showTitle) {
		// DISPLAY_SHOW_TITLE is passed as the mask, so the other option bits are kept.
		setDisplayOptions(showTitle ? DISPLAY_SHOW_TITLE : 0, DISPLAY_SHOW_TITLE);
	}

	@Override
	public void setDisplayShowCustomEnabled(boolean showCustom) {
	}

	@Override
	public void setNavigationMode(int mode) {
		mBar.navigationMode = mode;
	}

	@Override
	public int getNavigationMode() {
		return mBar.navigationMode;
	}

	@Override
	public void setCustomView(View view) {
	}

	@Override
	public void setCustomView(int resId) {
		// Inflating against the bar resolves the layout's params without attaching the view
		// (false). The overload below adds it at full width.
		setCustomView(LayoutInflater.from(mActivity).inflate(resId, mBar, false),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setCustomView(View view, LayoutParams params) {
		// Only one custom view is kept, and the previous one leaves the bar first.
		if (mBar.custom != null)
			mBar.removeView(mBar.custom);
		mBar.custom = view;
		// The bar is a LinearLayout, so the ActionBar params are copied into LinearLayout params,
		// carrying over width, height and gravity.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(params.width, params.height);
		lp.gravity = params.gravity;
		// Index 1 puts the custom view between the title (index 0) and the tab scroll view.
		mBar.addView(view, 1, lp);
	}

	@Override
	public View getCustomView() {
		return mBar.custom;
	}

	@Override
	public Tab newTab() {
		return new TabImpl();
	}

	@Override
	public void addTab(Tab tab) {
	}

	@Override
	public void addTab(Tab tab, boolean setSelected) {
		// Only tabs made by newTab pass this cast; any other Tab throws ClassCastException.
		TabImpl impl = (TabImpl) tab;
		mBar.tabs.add(impl);
		// The view added here reflects the tab's text, icon or custom view at this moment. Later
		// getView calls refresh the text and icon of the same text view in place.
		mBar.tabList.addView(impl.getView());
		if (setSelected)
			selectTab(tab);
	}

	@Override
	public void addTab(Tab tab, int position) {
	}

	@Override
	public void addTab(Tab tab, int position, boolean setSelected) {
	}

	@Override
	public void removeTab(Tab tab) {
	}

	@Override
	public void removeTabAt(int position) {
	}

	@Override
	public void removeAllTabs() {
		// The selection is dropped without calling onTabUnselected, so the next selectTab sees no
		// old tab to notify.
		mBar.tabs.clear();
		mBar.tabList.removeAllViews();
		mBar.selected = null;
	}

	/**
	 * Fires the tab's listener: onTabReselected for the tab already selected, otherwise
	 * onTabUnselected for the old tab and onTabSelected for the new one.
	 */
	@Override
	public void selectTab(Tab tab) {
		TabImpl impl = (TabImpl) tab;
		// This is an identity check. Reselecting calls only onTabReselected and leaves the view's
		// selected state as it is.
		if (impl == mBar.selected) {
			// Every listener call passes a null FragmentTransaction, so listeners must not use it.
			if (impl.listener != null)
				impl.listener.onTabReselected(impl, null);
			return;
		}
		TabImpl old = mBar.selected;
		if (old != null) {
			// The old tab is unselected and notified before the new one, so listeners see unselect
			// before select.
			old.getView().setSelected(false);
			if (old.listener != null)
				old.listener.onTabUnselected(old, null);
		}
		mBar.selected = impl;
		// selectTab(null) clears the selection after notifying the old tab.
		if (impl != null) {
			impl.getView().setSelected(true);
			if (impl.listener != null)
				impl.listener.onTabSelected(impl, null);
		}
	}

	@Override
	public Tab getSelectedTab() {
		return null;
	}

	@Override
	public Tab getTabAt(int index) {
		// Indexes tabs in the order they were added; an index out of range throws
		// IndexOutOfBoundsException.
		return mBar.tabs.get(index);
	}

	@Override
	public int getTabCount() {
		return 0;
	}

	@Override
	public void setSelectedNavigationItem(int position) {
	}

	@Override
	public int getSelectedNavigationIndex() {
		return 0;
	}

	@Override
	public int getNavigationItemCount() {
		return 0;
	}

	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public boolean isShowing() {
		return false;
	}

	@Override
	public void setIcon(int resId) {
	}

	@Override
	public void setIcon(Drawable icon) {
	}

	@Override
	public void setLogo(int resId) {
	}

	@Override
	public void setLogo(Drawable logo) {
	}

	@Override
	public void setListNavigationCallbacks(SpinnerAdapter adapter, OnNavigationListener callback) {
	}

	@Override
	public void setSubtitle(CharSequence subtitle) {
	}

	@Override
	public void setSubtitle(int resId) {
	}

	@Override
	public CharSequence getSubtitle() {
		return null;
	}

	@Override
	public void setDisplayUseLogoEnabled(boolean useLogo) {
	}

	@Override
	public void setDisplayShowHomeEnabled(boolean showHome) {
	}

	@Override
	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
	}

	@Override
	public void addOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
	}

	@Override
	public void removeOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
	}

	/**
	 * The bar's view and state, shared by every LeftNavBar of the window.
	 */
	private static class Bar extends LinearLayout {
		final TextView title;
		final LinearLayout tabList;
		/**
		 * Tabs in the order they were added; a tab's position is its index here.
		 */
		final List<TabImpl> tabs = new ArrayList<TabImpl>();
		/**
		 * Null when no tab is selected.
		 */
		TabImpl selected;
		View custom;
		/**
		 * A new bar shows its title until the DISPLAY_SHOW_TITLE bit is cleared.
		 */
		int options = DISPLAY_SHOW_TITLE;
		int navigationMode = NAVIGATION_MODE_STANDARD;

		Bar(Activity activity) {
			super(activity);
			// Later LeftNavBars for this window find this view by its tag instead of building
			// another.
			setTag(BAR_TAG);
			setOrientation(VERTICAL);
			setBackgroundColor(Color.DKGRAY);
			title = new TextView(activity);
			title.setTextColor(Color.WHITE);
			title.setTextSize(22);
			title.setPadding(16, 16, 16, 16);
			addView(title);
			tabList = new LinearLayout(activity);
			tabList.setOrientation(VERTICAL);
			// The tab list scrolls when the tabs don't fit the height.
			ScrollView scroll = new ScrollView(activity);
			scroll.addView(tabList);
			// A height of 0 with weight 1 gives the scroll view all the height below the title and
			// the custom view.
			addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	private class TabImpl extends Tab {
		private CharSequence text;
		private Drawable icon;
		private View customView;
		private TextView textView;
		TabListener listener;

		/**
		 * The tab's view in the bar: its custom view, or its icon and text. A click on it, or
		 * D-pad centre while it has focus, selects the tab.
		 */
		View getView() {
			// A custom view takes precedence over the text and icon.
			View view = customView;
			if (view == null) {
				// The text view is made once and reused, so repeated calls return the same view in
				// the tab list.
				if (textView == null) {
					textView = new TextView(mActivity);
					textView.setTextColor(Color.WHITE);
					textView.setTextSize(18);
					textView.setGravity(Gravity.CENTER_VERTICAL);
					textView.setPadding(16, 12, 16, 12);
					textView.setCompoundDrawablePadding(12);
				}
				textView.setText(text);
				textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
				view = textView;
			}
			// setOnClickListener makes the view clickable, so this test lets the background and
			// listener be attached only on the first call.
			if (!view.isClickable()) {
				StateListDrawable states = new StateListDrawable();
				// A StateListDrawable uses the first state that matches. The focus colour
				// therefore shows over the selected colour, and the empty state set is the
				// fallback.
				states.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(0xFF1E88E5));
				states.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(0xFF455A64));
				states.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
				view.setBackgroundDrawable(states);
				// Focusable, so D-pad navigation can move onto the tab.
				view.setFocusable(true);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						select();
					}
				});
			}
			return view;
		}

		@Override
		public int getPosition() {
			// Returns -1 for a tab not yet added to this bar.
			return mBar.tabs.indexOf(this);
		}

		@Override
		public Drawable getIcon() {
			return null;
		}

		@Override
		public CharSequence getText() {
			return null;
		}

		@Override
		public Tab setIcon(Drawable icon) {
			this.icon = icon;
			return this;
		}

		@Override
		public Tab setIcon(int resId) {
			return setIcon(mActivity.getResources().getDrawable(resId));
		}

		@Override
		public Tab setText(CharSequence text) {
			this.text = text;
			return this;
		}

		@Override
		public Tab setText(int resId) {
			return this;
		}

		@Override
		public Tab setCustomView(View view) {
			return this;
		}

		@Override
		public Tab setCustomView(int layoutResId) {
			// Inflating against the tab list resolves the layout params without attaching the
			// view; addTab attaches it through getView.
			customView = LayoutInflater.from(mActivity).inflate(layoutResId, mBar.tabList, false);
			return this;
		}

		@Override
		public View getCustomView() {
			return customView;
		}

		@Override
		public Tab setTag(Object obj) {
			return this;
		}

		@Override
		public Object getTag() {
			return null;
		}

		@Override
		public Tab setTabListener(TabListener listener) {
			this.listener = listener;
			return this;
		}

		@Override
		public void select() {
			// A click goes through the bar's selectTab, so it fires the same callbacks as a
			// selection made in code.
			selectTab(this);
		}

		@Override
		public Tab setContentDescription(int resId) {
			return this;
		}

		@Override
		public Tab setContentDescription(CharSequence contentDesc) {
			return this;
		}

		@Override
		public CharSequence getContentDescription() {
			return null;
		}
	}
}
