/*
 * Drives the app through AppHost as a guest on the Live TV tab, using named steps such as tab
 * labels and D-pad keys. The first test counts free previews: each live channel opened as a guest
 * plays in preview mode and returns home after three minutes, and the next attempt after four
 * shows the guest limit alert. The second test holds channel feeds with holdFeeds and releases
 * them with feedsArrive. It checks that a late answer never replaces the tab the user chose last,
 * including after another screen was shown and when offline.
 */
package tv.channelLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import tv.channelLive.Lib.CLiveMW.CLiveAccount;
import tv.channelLive.activities.HomeActivity;
import tv.channelLive.activities.MediaPlayerActivity;
import tv.channelLive.googtv.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTVTest {

	/**
	 * Sets the static field directly, so each test starts from zero used previews whatever ran
	 * before.
	 */
	@Before
	public void aNewProcessHasUsedNoPreviews() throws Exception {
		// The count of used previews lives in memory: a new process starts from none
		Field used = CLiveAccount.class.getDeclaredField("FreeAttemptsCount");
		used.setAccessible(true);
		used.setInt(null, 0);
	}

	@Test
	public void guestWatchesLiveChannelsAsThreeMinutePreviewsUntilMoreThanThreeShowTheGuestLimitAlert() {
		AppHost host = new AppHost().launch();
		// Accept closes the EULA; the D-pad steps move focus onto the first channel before each
		// DPAD_CENTER opens it.
		host.step("Accept").step("Live TV").step("DPAD_RIGHT").step("DPAD_DOWN");
		for (int preview = 1; preview <= 4; preview++) {
			host.step("DPAD_CENTER");
			assertTrue(host.top() instanceof MediaPlayerActivity);
			assertTrue(host.top().getIntent().getBooleanExtra("preview", false));
			// 180 s of idle time is the three-minute preview; settle then runs what the timeout
			// posted, so the player has closed back to home.
			host.idle(180);
			host.settle();
			assertTrue(host.top() instanceof HomeActivity);
		}
		// Four previews ran, so the counter reads 4; the fifth press below stays on home and shows
		// the alert.
		assertEquals(4, CLiveAccount.getFreeAttemptsCount());

		host.step("DPAD_CENTER");
		assertTrue(host.top() instanceof HomeActivity);
		assertTrue(host.texts(), host.texts().contains("You have used all your free previews."));
	}

	@Test
	public void quickTabSwitchesTheBackStackAndLeavingOfflineKeepLiveTvShowingTheChosenTab() {
		AppHost host = new AppHost().launch().step("Accept").step("Live TV");
		// Telugu's channels arrive after Tamil was chosen again: only Tamil's grid shows
		host.holdFeeds().step("TELUGU").step("TAMIL").feedsArrive();
		ViewGroup grids = ((TabHost) host.top().findViewById(android.R.id.tabhost)).getTabContentView();
		// The second grid (child 1) stays hidden, so the late answer did not switch the visible
		// tab.
		assertEquals(View.GONE, grids.getChildAt(1).getVisibility());

		// Another screen goes over Live TV while Hindi's channels load, then Back: its first plays
		host.holdFeeds().step("HINDI").overAndBack(R.id.HomeContent);
		host.step("DPAD_RIGHT").step("DPAD_DOWN").step("DPAD_CENTER");
		// The player's text shows the stream address, which tells which channel opened after Back.
		assertTrue(host.texts(), host.texts().contains("[playing] http://cms.vendor.example/media/live-101.mp4"));

		// Offline, Telugu's empty list arrives after Recent replaced Live TV
		host.step("BACK");
		// With no active network, the app sees no connection for the rest of the test.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		host.holdFeeds().step("TELUGU").step("Recent").feedsArrive();
		// Recent's heading still shows, so the late empty list did not replace the Recent screen.
		assertTrue(host.texts(), host.texts().contains("Recently Watched"));
	}
}
