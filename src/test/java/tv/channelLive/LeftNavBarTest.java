/*
 * Checks that LeftNavBar objects made for the same activity share one bar on screen and one tab
 * list. It also checks that selecting, reselecting, focusing and clearing tabs reach a shared
 * TabListener in the right order. The listener writes "selected n", "unselected n" or "reselected
 * n" to events, so the assertions compare the exact callback order. countBars and find search the
 * window's decor view, so they see what is on screen whichever object added the tab.
 */
package tv.channelLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import tv.channelLive.UI.LeftNavBar;
import tv.channelLive.UI.LeftNavBarService;

@RunWith(RobolectricTestRunner.class)
public class LeftNavBarTest {

	/**
	 * Holds the callbacks in arrival order; JUnit makes a new test instance per test, so each test
	 * starts with an empty list.
	 */
	private final List<String> events = new ArrayList<String>();

	/**
	 * Every tab uses this one listener, so only the position in each message tells which tab
	 * fired.
	 */
	private final ActionBar.TabListener listener = new ActionBar.TabListener() {
		public void onTabSelected(Tab tab, FragmentTransaction ft) {
			events.add("selected " + tab.getPosition());
		}

		public void onTabUnselected(Tab tab, FragmentTransaction ft) {
			events.add("unselected " + tab.getPosition());
		}

		public void onTabReselected(Tab tab, FragmentTransaction ft) {
			events.add("reselected " + tab.getPosition());
		}
	};

	@Test
	public void barsOfOneActivityShareTheTabsAndSelectionReachesTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A second call for the same activity returns the same bar.
		LeftNavBar service = LeftNavBarService.instance().getLeftNavBar(activity);
		assertSame(service, LeftNavBarService.instance().getLeftNavBar(activity));

		LeftNavBar first = new LeftNavBar(activity);
		first.addTab(first.newTab().setText("Channels").setTabListener(listener), true);
		first.addTab(first.newTab().setText("Live TV").setTabListener(listener), false);
		LeftNavBar second = new LeftNavBar(activity);
		second.addTab(second.newTab().setText("Recent").setTabListener(listener), false);
		// Only the first addTab passes true, so only tab 0 fires; adding with false fires nothing.
		assertEquals("[selected 0]", events.toString());

		// One bar in the window, holding every tab, whichever object added it
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		assertEquals(1, countBars(decor));
		View recent = find(decor, "Recent");
		recent.performClick();
		// Clicking "Recent", which was added through second, unselects 0 and selects 2: positions
		// count across both objects.
		assertEquals("[selected 0, unselected 0, selected 2]", events.toString());
		// Selecting the tab that is already selected reports a reselect, the fourth event.
		second.getTabAt(2).select();
		assertEquals("reselected 2", events.get(3));
		assertTrue(recent.isSelected());

		// Focus asked through first lands on the selected tab's view, which came from second.
		assertTrue(first.requestFocus());
		assertTrue(recent.isFocused());

		// After removeAllTabs the new tab takes position 0, and adding it with true fires
		// "selected 0" as the fifth event.
		second.removeAllTabs();
		second.addTab(second.newTab().setText("Settings").setTabListener(listener), true);
		assertEquals("selected 0", events.get(4));
	}

	private static int countBars(View view) {
		// A bar is known by its "LeftNavBar" tag; the recursion adds up matches over every
		// descendant.
		int count = "LeftNavBar".equals(view.getTag()) ? 1 : 0;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				count += countBars(((ViewGroup) view).getChildAt(i));
		return count;
	}

	private static View find(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Takes the first match; with no match get(0) throws and the test fails.
		return found.get(0);
	}
}
