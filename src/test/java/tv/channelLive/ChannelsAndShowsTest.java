package tv.channelLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.ActivityThread;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.CLiveAccount;
import tv.channelLive.Lib.CLiveMW.MediaItem;
import tv.channelLive.activities.TVShowsActivity;
import tv.channelLive.activities.VideoDetailsActivity;
import tv.channelLive.googtv.R;

/** A guest with the remote: channel list, a channel's shows, search in it, details and a preview. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ChannelsAndShowsTest {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MMM d", Locale.US);

	@Test
	public void guestOpensAChannelsDaysSearchesItAndPreviewsAnEpisodeForThreeMinutes() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("listLangPrefKey", "Hindi").commit();
		AppHost host = new AppHost().launch();
		host.step("Accept");
		// The preferred language's tab comes first; the others keep the server's order
		assertTrue(host.texts(), host.texts().contains("HINDI | TAMIL | TELUGU |"));

		// D-pad: onto the tabs, over to Tamil and select it, down into the logos, one to the right
		host.step("DPAD_RIGHT").step("DPAD_RIGHT").step("DPAD_CENTER").step("DPAD_DOWN").step("DPAD_RIGHT");
		GridView logos = (GridView) ((TabHost) host.top().findViewById(android.R.id.tabhost)).getCurrentView();
		assertEquals(3, logos.getCount());
		assertEquals(1, logos.getSelectedItemPosition());
		host.step("DPAD_CENTER");

		// The channel's days, Live On Demand and Search in the left bar; the first day's episodes
		assertTrue(host.top() instanceof TVShowsActivity);
		String today = LocalDate.now().format(DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US));
		String texts = host.texts();
		assertTrue(texts, texts.contains(today.substring(5) + " | "));
		assertTrue(texts, texts.contains("| Today | Search | Marina Plus: | " + today + " | Marina Plus - Cinema Express | "
				+ "Marina Plus - Super Singer Jr | Marina Plus - Nila Kaalam |"));
		// A search sent to the channel's screen (the remote's search key) while a day is listed is left alone
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnNewIntent(host.top(),
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "singer"));
		assertTrue(host.texts(), host.texts().contains("| Marina Plus - Cinema Express | Marina Plus - Super Singer Jr |"));

		// An episode opens its details; logged out, it offers Preview and Login only
		host.step("DPAD_RIGHT").step("DPAD_RIGHT").step("DPAD_CENTER");
		assertTrue(host.top() instanceof VideoDetailsActivity);
		assertEquals("Marina Plus - Cinema Express", text(host, R.id.videoTitle));
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.previewButton).getVisibility());
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.loginButton).getVisibility());
		assertEquals(View.GONE, host.top().findViewById(R.id.playButton).getVisibility());

		// The preview plays three minutes, then closes and counts one free preview
		int freePreviews = CLiveAccount.getFreeAttemptsCount();
		host.step("Preview");
		assertTrue(host.top().getIntent().getBooleanExtra("preview", false));
		host.idle(165);
		host.settle();
		assertTrue(host.texts(), host.texts().contains("Preview will end in:"));
		host.idle(15);
		host.settle();
		assertTrue(host.top() instanceof VideoDetailsActivity);
		assertEquals(freePreviews + 1, CLiveAccount.getFreeAttemptsCount());

		// Search in the channel lists only the episodes that match, from every listed day
		host.step("BACK").step("Search").step("search:singer");
		GridView results = (GridView) host.top().findViewById(R.id.showsList_GridView);
		assertEquals(4, results.getCount());
		for (MediaItem item : CLManager.getInstance().getMediaItems())
			assertEquals("Marina Plus - Super Singer Jr", item.Title);

		// Nothing watched: Recent says so
		host.step("BACK").step("Recent");
		assertTrue(host.texts(), host.texts().contains("No records to display"));
	}

	@Test
	public void homeAndAChannelsShowsAreMadeAnewAfterAConfigurationChange() {
		// A configuration change (a keyboard plugged in, a new display mode) makes the top activity anew with its fragments
		AppHost host = new AppHost().launch().step("Accept").step("recreate");
		assertTrue(host.texts(), host.texts().contains("TAMIL | TELUGU | HINDI |"));
		host.step("DPAD_LEFT").step("DPAD_RIGHT").step("DPAD_DOWN").step("DPAD_CENTER");
		assertTrue(host.top() instanceof TVShowsActivity);
		host.step("recreate").step("DPAD_RIGHT").step("DPAD_RIGHT").step("DPAD_CENTER");
		assertEquals("Kaveri TV - Morning Raagam", text(host, R.id.videoTitle));
	}

	@Test
	public void aListBackFromTheBackStackAndQuickTabAndDaySwitchesOpenWhatTheScreenShows() {
		AppHost host = new AppHost().launch().step("Accept");
		// Another screen goes over the channel list while Hindi's channels load, then Back
		host.holdFeeds().step("HINDI").overAndBack(R.id.HomeContent);
		assertTrue(host.texts(), host.texts().contains("TV Shows | TAMIL | TELUGU | HINDI |"));

		// Telugu's channels arrive after Tamil's came back from the cache: Tamil's first logo opens
		host.holdFeeds().step("TELUGU").step("TAMIL").feedsArrive();
		host.step("DPAD_DOWN").step("DPAD_CENTER");
		assertTrue(host.texts(), host.texts().contains("Kaveri TV: "));

		// Yesterday's episodes arrive after Live On Demand's came back from the cache: its first opens
		LocalDate today = LocalDate.now();
		host.step("Today").holdFeeds().step(today.minusDays(1).format(DAY)).step("Today").feedsArrive();
		host.step("DPAD_RIGHT").step("DPAD_RIGHT").step("DPAD_CENTER");
		assertTrue(host.top() instanceof VideoDetailsActivity);
		assertTrue(host.texts(), host.texts().contains("Date: | " + today.format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US))));
	}

	@Test
	public void searchResultsKeepTheirKeysAndStillOpenAfterAnOfflineSearchFindsNothing() {
		AppHost host = new AppHost().launch().step("Accept");
		// In Kaveri TV's Search, a search that finds nothing, then one whose grid is new
		host.step("DPAD_RIGHT").step("DPAD_DOWN").step("DPAD_CENTER").step("Search").step("search:singer");
		assertTrue(host.texts(), host.texts().contains("No records to display"));
		host.step("search:kalai");
		// Left from the second result returns to the first, Up reaches the query
		host.step("DPAD_RIGHT").step("DPAD_RIGHT").step("DPAD_LEFT").step("DPAD_UP");
		assertTrue(host.texts(), host.texts().contains("kalai [focused]"));

		// Offline, a search finds nothing: the earlier results stay, and they still open
		host.step("DPAD_DOWN").step("DPAD_LEFT");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		host.step("search:kitchen").step("DPAD_RIGHT").step("DPAD_CENTER");
		assertTrue(host.texts(), host.top() instanceof VideoDetailsActivity);
	}

	private static String text(AppHost host, int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}
}
