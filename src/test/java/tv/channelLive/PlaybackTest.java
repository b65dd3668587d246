package tv.channelLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.CLiveAccount;
import tv.channelLive.Lib.CLiveMW.MediaItem;
import tv.channelLive.Lib.Utilities.CLiveURLS;
import tv.channelLive.Lib.Utilities.DeviceInfo;
import tv.channelLive.activities.MediaPlayerActivity;
import tv.channelLive.activities.VideoDetailsActivity;
import tv.channelLive.googtv.R;

/** A subscriber: details, playback with resume, Recent, Live TV, Live on demand and a rental; an unpaid account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlaybackTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void subscriberPlaysAndResumesWhereTheServerSavedThenFindsTheEpisodeInRecent() {
		AppHost host = launchLinkedTo("asha@example.com", "asha123", true);
		// First Tamil channel, first episode: a subscriber gets Play
		host.step("DPAD_RIGHT").step("DPAD_DOWN").step("DPAD_CENTER");
		host.step("DPAD_RIGHT").step("DPAD_RIGHT").step("DPAD_CENTER");
		assertTrue(host.top() instanceof VideoDetailsActivity);
		MediaItem episode = CLManager.getInstance().getMediaItems().get(0);
		assertEquals("Kaveri TV - Morning Raagam", text(host, R.id.videoTitle));
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.playButton).getVisibility());
		assertEquals(View.GONE, host.top().findViewById(R.id.previewButton).getVisibility());

		// Play, scan forward in 30 s steps, play on from there; pause shows the position
		host.step("DPAD_CENTER");
		assertTrue(host.top() instanceof MediaPlayerActivity);
		host.step("DPAD_RIGHT").step("MEDIA_PLAY_PAUSE");
		host.idle(35);
		host.step("MEDIA_PLAY_PAUSE");
		int paused = shownTime(host);
		assertTrue("" + paused, paused > 60000);

		// Back returns the position: Start over and Resume; the server holds the last 30 s save
		host.step("BACK");
		assertEquals("Start over", text(host, R.id.playButton));
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.resumeButton).getVisibility());
		int saved = CLiveAccount.getInstance(context).GetResumeTime(episode.ContentID, episode.ContentType);
		assertTrue(saved + " " + paused, saved > 60000 && saved <= paused);

		// Resume starts from the server's saved position
		host.step("Resume");
		host.step("MEDIA_PLAY_PAUSE");
		int resumed = shownTime(host);
		assertTrue(saved + " " + resumed, resumed >= saved - 1000 && resumed < saved + 15000);

		// Recent lists the played episode and opens it, now with one view and Resume
		host.step("BACK").step("BACK").step("BACK").step("Recent");
		GridView recent = (GridView) host.top().findViewById(R.id.showsList_GridView);
		assertEquals(1, recent.getCount());
		host.step("DPAD_CENTER");
		assertTrue(host.top() instanceof VideoDetailsActivity);
		assertEquals("Kaveri TV - Morning Raagam", text(host, R.id.videoTitle));
		assertEquals("1", text(host, R.id.videoViews));
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.resumeButton).getVisibility());
	}

	@Test
	public void liveTvPlaysInFullLiveOnDemandStartsAtTheProgrammesOffsetAndRentingRecordsTheRental() {
		AppHost host = launchLinkedTo("asha@example.com", "asha123", true);
		// A subscribed live channel plays without the preview limit
		host.step("Live TV").step("DPAD_RIGHT").step("DPAD_DOWN").step("DPAD_CENTER");
		assertTrue(host.top() instanceof MediaPlayerActivity);
		assertFalse(host.top().getIntent().getBooleanExtra("preview", false));
		host.idle(200);
		host.settle();
		assertTrue(host.top() instanceof MediaPlayerActivity);
		host.step("BACK");

		// Live On Demand of the first channel: the button plays the programme on air from its offset
		host.step("TV Shows").step("DPAD_RIGHT").step("DPAD_DOWN").step("DPAD_CENTER");
		host.step("Today").step("DPAD_RIGHT").step("DPAD_RIGHT").step("DPAD_CENTER");
		host.step("Live on demand");
		assertTrue(host.top() instanceof MediaPlayerActivity);
		int offset = Integer.parseInt(CLManager.getInstance().getLODCurrTimeMediaItem().ResumeTime) * 1000;
		host.step("MEDIA_PLAY_PAUSE");
		int shown = shownTime(host);
		assertTrue(offset + " " + shown, shown >= offset && shown < offset + 20000);
		host.step("BACK").step("BACK").step("BACK");

		// A movie not rented: Rent asks, then the server records the rental and Play shows
		host.step("Movies").step("DPAD_RIGHT").step("DPAD_DOWN").step("DPAD_CENTER");
		host.step("DPAD_RIGHT").step("DPAD_RIGHT").step("DPAD_CENTER");
		assertEquals("Kadal Payanam", text(host, R.id.videoTitle));
		assertEquals("RENT MOVIE - $ 3.99", text(host, R.id.purchVODButton));
		host.step("RENT MOVIE - $ 3.99");
		assertTrue(host.texts(), host.texts().contains("Rental Confirmation!"));
		host.step("Yes");
		assertTrue(host.texts(), host.texts().contains("Sucess! Transaction complete."));
		host.step("OK").step("BACK").step("DPAD_CENTER");
		assertEquals("Kadal Payanam", text(host, R.id.videoTitle));
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.playButton).getVisibility());
		assertEquals(View.GONE, host.top().findViewById(R.id.purchVODButton).getVisibility());
	}

	@Test
	public void anUnpaidAccountIsAskedToSubscribeAndItsPaidRentalMissesThePaymentInfo() {
		AppHost host = launchLinkedTo("asha@example.com", "asha123", false);
		host.step("DPAD_RIGHT").step("DPAD_DOWN").step("DPAD_CENTER");
		host.step("DPAD_RIGHT").step("DPAD_RIGHT").step("DPAD_CENTER");
		assertEquals(View.GONE, host.top().findViewById(R.id.playButton).getVisibility());
		host.step("Subscribe");
		assertTrue(host.texts(), host.texts().contains("Subscription Required!"));
		host.step("OK").step("BACK").step("BACK");

		host.step("Movies").step("DPAD_RIGHT").step("DPAD_DOWN").step("DPAD_CENTER");
		host.step("DPAD_RIGHT").step("DPAD_RIGHT").step("DPAD_CENTER");
		host.step("RENT MOVIE - $ 3.99").step("Yes");
		assertTrue(host.texts(), host.texts().contains("Payment info missing or expired."));
		host.step("OK");
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.purchVODButton).getVisibility());
	}

	/**
	 * Links this device to the account on the server, as a subscriber to every Tamil channel with
	 * archive rights and a card on file when granted, then launches: the app authenticates at start.
	 */
	private AppHost launchLinkedTo(String user, String password, boolean granted) {
		AppHost host = new AppHost();
		if (granted)
			server.Middleware.grant(user, "101,102,103", true, true);
		DeviceInfo.getInstance(context);
		CLiveURLS.getInstance(false);
		assertTrue(CLiveAccount.getInstance(context).EmailAuthenticate(user, password));
		return host.launch().step("Accept");
	}

	private static String text(AppHost host, int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	/** The player's position as its panel shows it (m:ss or h:mm:ss), in ms. */
	private static int shownTime(AppHost host) {
		int seconds = 0;
		for (String part : text(host, R.id.playTime).split(":"))
			seconds = seconds * 60 + Integer.parseInt(part);
		return seconds * 1000;
	}
}
