/*
 * Covers the launch path up to HomeActivity: accepting or declining the EULA, the offline alert,
 * the server's update offer and the update download task. Each test builds an AppHost and may
 * first set preferences, connectivity or server constants, because launch reads them. It then
 * checks the top activity and any dialog. A null top means every activity has finished. The last
 * test runs AppUpdate directly with a listener that records its messages, so it checks the task's
 * order of messages without the UI. One-shot steps such as BACK or OK come after holdFeeds or
 * after the dialog they answer.
 */
package tv.channelLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.GridView;

import tv.channelLive.Lib.Utilities.CLiveURLS;
import tv.channelLive.Lib.Utilities.DeviceInfo;
import tv.channelLive.activities.HomeActivity;
import tv.channelLive.activities.TVShowsActivity;
import tv.channelLive.fragments.ChannelListFragment;
import tv.channelLive.fragments.LiveTVListFragment;
import tv.channelLive.fragments.RecentListFragment;
import tv.channelLive.googtv.R;
import tv.channelLive.utilities.AppUpdate;
import tv.channelLive.utilities.AppVersion;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartSequenceTest {

	@Test
	public void firstRunShowsTheEulaAndAcceptReachesHomeWithTheServersMenu() {
		AppHost host = new AppHost().launch();
		// With no accepted flag in the preferences, the first launch shows the EULA.
		assertTrue(host.texts(), host.texts().contains("END USER LICENCE AGREEMENT"));

		host.step("Accept");
		Activity home = host.top();
		assertTrue(home instanceof HomeActivity);
		// Accepting leaves no dialog over Home.
		assertNull(host.dialog());
		// Each tab label must appear somewhere in the home window.
		for (String tab : new String[] { "TV Shows", "Movies", "Live TV", "Recent", "Settings" })
			assertNotNull(tab, AppHost.find(home.getWindow().getDecorView(), tab));
		// The default content of HomeContent is the channel grid, filled from the server's menu
		// (more than zero logos).
		assertTrue(home.getFragmentManager().findFragmentById(R.id.HomeContent) instanceof ChannelListFragment);
		GridView logos = (GridView) home.findViewById(R.id.channelList_GridView);
		assertTrue(logos.getAdapter().getCount() > 0);

		host.step("Live TV");
		// Each tab swaps its own fragment into HomeContent.
		assertTrue(home.getFragmentManager().findFragmentById(R.id.HomeContent) instanceof LiveTVListFragment);
		host.step("Recent");
		assertTrue(home.getFragmentManager().findFragmentById(R.id.HomeContent) instanceof RecentListFragment);
		host.step("TV Shows");
		// Looked up again after the tab switches, since the earlier grid may belong to a replaced
		// fragment.
		logos = (GridView) home.findViewById(R.id.channelList_GridView);
		// A logo's own click listener reads the position the adapter tagged it with
		logos.getChildAt(0).findViewById(R.id.grid_channelList_channelThumbnail).performClick();
		// The click starts the next activity; settle lets it come to the top.
		host.settle();
		assertTrue(host.top() instanceof TVShowsActivity);
	}

	@Test
	public void backBeforeTheMenuArrivesEndsTheApp() {
		AppHost host = new AppHost().launch();
		// The menu request is still held when BACK is pressed; its late arrival must not bring
		// Home back.
		host.holdFeeds().step("Accept").step("BACK").feedsArrive();
		assertNull(host.top());
	}

	@Test
	public void declineFinishes() {
		AppHost host = new AppHost().launch();
		host.step("Decline");
		assertNull(host.top());
	}

	@Test
	public void offlineShowsTheNetworkStatusAlertWhoseOkFinishes() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network before launch makes the start-up check fail.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		AppHost host = new AppHost().launch();
		assertTrue(host.texts(), host.texts().contains("Network Status"));
		// OK on the network alert finishes the app.
		host.step("OK");
		assertNull(host.top());
	}

	@Test
	public void aHigherVersionCodeOnTheServerOffersTheUpdate() {
		Context context = RuntimeEnvironment.getApplication();
		// The EULA flag is already set, so the launch goes straight to the update check.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(context.getString(R.string.KEY_EULA_ACCEPTED_PREF), true).commit();
		AppHost host = new AppHost();
		// Set before launch so the start-up version check sees a code above the app's.
		server.Middleware.setConstant("ANDROID-tv.channellive.googtv-version-code", "2");
		host.launch();
		// Read before LATER closes the prompt; after LATER, Home loads with the channel grid.
		String prompt = host.texts();
		host.step("LATER");
		assertTrue(prompt, prompt.contains("Updates available"));
		assertEquals(HomeActivity.class, host.top().getClass());
		assertNotNull(host.top().findViewById(R.id.channelList_GridView));
	}

	@Test
	public void anAcceptedUpdateThatCannotBeInstalledSaysSoAndExits() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean(context.getString(R.string.KEY_EULA_ACCEPTED_PREF), true).commit();
		AppHost host = new AppHost();
		server.Middleware.setConstant("ANDROID-tv.channellive.googtv-version-code", "2");
		// The server names no APK
		server.Middleware.setConstant("ANDROID-tv.channellive.googtv-path", "");
		host.launch().step("OK");
		assertNull(host.dialog());
		assertNull(host.top());

		// The stand-in's APK is not signed like the app
		prefs.edit().remove("lastUpdateTime").commit();
		server.Middleware.setConstant("ANDROID-tv.channellive.googtv-path", "http://cms.vendor.example/stb/app/android/tv.channellive.googtv.apk");
		host.launch().step("OK");
		assertNull(host.dialog());
		assertNull(host.top());
		// The downloaded file cannot be installed, so no install intent is sent out and the app
		// exits.
		assertTrue(host.sentOut().isEmpty());
	}

	@Test
	public void theUpdateTaskEndsAfterTheDownload() {
		Context context = RuntimeEnvironment.getApplication();
		AppHost host = new AppHost();
		DeviceInfo.getInstance(context);
		// Both singletons are created before the version request, in the same order the playback
		// tests use before authenticating.
		CLiveURLS.getInstance(false);
		AppVersion version = new AppVersion(context);
		// Fetches the server's version into version, which is then handed to the task.
		version.GetVersionFromServer();
		// Holds progress and completion messages in order; the pre-execute message is ignored.
		final List<AppUpdate.TaskMessages> told = new ArrayList<AppUpdate.TaskMessages>();
		new AppUpdate(new AppUpdate.OnAppVersionListner() {
			public void onAppVersionCheckPreExecute(String message) {
			}

			public void onAppVersionCheckProgressUpdate(AppUpdate.TaskMessages message) {
				told.add(message);
			}

			public void onAppVersionCheckComplete(AppUpdate.TaskMessages message) {
				told.add(message);
			}
		}, context).execute(version);
		// Settles at most ten times and stops once three messages arrived, so a stuck task fails
		// the assertion instead of hanging.
		for (int i = 0; i < 10 && told.size() < 3; i++)
			host.settle();
		// Downloading, download complete, then update complete, with nothing after: the task ended
		// after the download.
		assertEquals(Arrays.asList(AppUpdate.TaskMessages.DOWNLOADING_FILE, AppUpdate.TaskMessages.DOWNLOADING_COMPLETE,
				AppUpdate.TaskMessages.UPDATE_COMPLATE), told);
	}
}
