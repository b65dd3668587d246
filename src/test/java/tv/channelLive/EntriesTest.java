/*
 * Drives the activities that only an explicit intent reaches: SplashActivity, built both directly
 * and through AppHost, and MediaPlayer2Activity, started over screens the app has already loaded.
 * The first test keeps AppHost out of it, so the started activity and service stay queued in the
 * application's shadow and the test reads them itself. The player tests pick an item by the
 * "mediaPosition" extra and compare playing() with that item's stream URLs.
 */
package tv.channelLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.CLivePeriodicService;
import tv.channelLive.Lib.CLiveMW.MediaItem;
import tv.channelLive.Lib.Utilities.CLiveURLS;
import tv.channelLive.activities.HomeActivity;
import tv.channelLive.activities.MediaPlayer2Activity;
import tv.channelLive.activities.SplashActivity;

/** Job 14: the declared entries reached only by an explicit intent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EntriesTest {

	@Test
	public void splashAsksTheChosenServerThenStartsTheServiceAndHome() throws Exception {
		// Both preferences are written before Splash is built: the accepted licence lets it hand
		// over without waiting, and dev mode picks the base URL asserted below.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("eulaAcceptedPref", true).putBoolean("devModePref", true).commit();
		try {
			// Built without AppHost, which would take the started intents off the queue in
			// followActivities.
			Activity splash = Robolectric.buildActivity(SplashActivity.class,
					new Intent().setClassName("tv.channelLive.googtv", SplashActivity.class.getName())).setup().get();
			assertEquals("http://stbdev.vendor.example/stb/roku", CLiveURLS.URL_BASE);

			// a second later Splash hands over to the periodic service and Home, and ends
			Intent home = null;
			// At most 50 real-time sleeps of 100 ms each, about five seconds, until Home has been
			// seen and Splash is finishing; the main looper is never idled here.
			for (int i = 0; i < 50 && (home == null || !splash.isFinishing()); i++) {
				Thread.sleep(100);
				// getNextStartedActivity removes what it returns, so it is read only until Home
				// turns up.
				if (home == null)
					home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
			// Service starts are queued apart from activity starts, and nothing here runs the
			// service.
			assertEquals(CLivePeriodicService.class.getName(),
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
			assertTrue(splash.isFinishing());
		} finally {
			// The dev-mode flag and the URL instance are static, so they are set back for the
			// tests that follow in the same process.
			CLManager.getInstance().DEV_MODE = false;
			CLiveURLS.getInstance(false);
		}
	}

	@Test
	public void splashWaitsForTheEulaThenGoesHome() throws Exception {
		AppHost host = new AppHost().start(new Intent().setClassName("tv.channelLive.googtv", SplashActivity.class.getName()));
		// No licence is accepted here, and waiting past the one-second hand-over shows that the
		// licence, not time, holds Splash.
		Thread.sleep(1500);
		host.settle();
		assertTrue(host.top() instanceof SplashActivity);
		assertTrue(host.texts(), host.texts().contains("END USER LICENCE AGREEMENT"));
		// The click only lets Splash go on; the second wait and settle let its delayed start of
		// Home be followed.
		host.step("Accept");
		Thread.sleep(1500);
		host.settle();
		assertTrue(host.top() instanceof HomeActivity);
	}

	@Test
	public void mediaPlayer2SeeksAnEpisodeWithoutHoldingTheScreenAndLeavesNothingBehind() throws Exception {
		// Its live channel panel lists what Live TV loaded; the first channel's episodes
		AppHost host = new AppHost().launch().step("Accept").step("Live TV").step("TV Shows");
		// Opens the first channel's shows, whose episodes the player's position 0 then indexes.
		host.step("DPAD_RIGHT").step("DPAD_DOWN").step("DPAD_CENTER");
		host.start(new Intent().setClassName("tv.channelLive.googtv", MediaPlayer2Activity.class.getName())
				.putExtra("mediaPosition", 0));
		PlaybackTest.seekLeaveAndClose(host);
	}

	@Test
	public void mediaPlayer2PlaysTheChosenLiveChannelAndSwitchesFromItsChannelList() {
		AppHost host = new AppHost().launch().step("Accept").step("Live TV");
		// Read after Live TV loaded them; index 1 is the channel the "mediaPosition" extra asks
		// for.
		List<MediaItem> channels = CLManager.getInstance().getLiveChannelsMediaItems();
		host.start(new Intent().setClassName("tv.channelLive.googtv", MediaPlayer2Activity.class.getName())
				.putExtra("mediaPosition", 1).putExtra("LiveTV", true));
		// playing() maps each started player's data source back to the stream URLs the server
		// registered.
		assertEquals(Arrays.asList(channels.get(1).StreamItems.get(0).StreamUrls), host.playing());

		host.step("DPAD_UP");
		for (MediaItem channel : channels)
			assertTrue(host.texts(), host.texts().contains(channel.Title + " | "));
		MediaItem last = channels.get(channels.size() - 1);
		// The title's TextView is clicked; when it is not clickable, click() climbs to its list
		// and performs an item click.
		host.step(last.Title);
		assertEquals(Arrays.asList(last.StreamItems.get(0).StreamUrls), host.playing());
	}
}
