package tv.channelLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.CLiveAccount;
import tv.channelLive.Lib.CLiveMW.MediaItem;
import tv.channelLive.Lib.Utilities.CLiveURLS;
import tv.channelLive.Lib.Utilities.DeviceInfo;
import tv.channelLive.activities.HomeActivity;
import tv.channelLive.activities.MediaPlayerActivity;
import tv.channelLive.activities.SettingsActivity;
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
	public void thePlayerSeeksWithoutHoldingTheScreenAndLeavesNothingBehind() throws Exception {
		AppHost host = launchLinkedTo("asha@example.com", "asha123", true);
		host.step("DPAD_RIGHT").step("DPAD_DOWN").step("DPAD_CENTER");
		host.step("DPAD_RIGHT").step("DPAD_RIGHT").step("DPAD_CENTER").step("DPAD_CENTER");
		assertTrue(host.top() instanceof MediaPlayerActivity);
		seekLeaveAndClose(host);
	}

	/**
	 * On the playing player: a seek does not hold the main thread; covered by another activity and
	 * back, one player plays with one resume time poll; closed, it leaves no poll and no audio focus.
	 */
	static void seekLeaveAndClose(AppHost host) throws Exception {
		Activity player = host.top();
		host.step("DPAD_RIGHT");
		long seek = System.currentTimeMillis();
		host.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE); // ends the scan with a seek
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the seek held the main thread", System.currentTimeMillis() - seek < 2000);
		host.idle(3);
		assertEquals(1, host.playing().size());

		host.start(new Intent().setClassName("tv.channelLive.googtv", SettingsActivity.class.getName()));
		assertEquals(0, host.playing().size());
		host.step("BACK");
		assertEquals(1, host.playing().size());
		assertEquals(1, pendingPolls(player));

		host.step("BACK");
		assertEquals(0, pendingPolls(player));
		ShadowAudioManager audio = shadowOf((AudioManager) player.getSystemService(Context.AUDIO_SERVICE));
		assertSame(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
	}

	/** How many runs of the player's resume time poll wait on the main looper. */
	private static int pendingPolls(Activity player) throws ReflectiveOperationException {
		Field poll = player.getClass().getDeclaredField("onEveryResumeTimePollInterval");
		poll.setAccessible(true);
		Field head = MessageQueue.class.getDeclaredField("mMessages");
		Field next = Message.class.getDeclaredField("next");
		head.setAccessible(true);
		next.setAccessible(true);
		int polls = 0;
		synchronized (Looper.getMainLooper().getQueue()) {
			for (Message message = (Message) head.get(Looper.getMainLooper().getQueue()); message != null; message = (Message) next.get(message))
				if (message.getCallback() == poll.get(player))
					polls++;
		}
		return polls;
	}

	@Test
	public void recentLeftBeforeItsListOrTheChosenItemArrivesStaysWhereTheUserWent() {
		AppHost host = launchLinkedTo("asha@example.com", "asha123", false);
		// What watching a movie leaves on the server
		CLiveAccount.getInstance(context).ProcessMyPref("MOVIES", "", "M1", "Movies", "Recent", "amfs");
		host.holdFeeds().step("Recent").step("Live TV").feedsArrive();
		host.step("Recent").holdFeeds().step("DPAD_CENTER").step("Live TV").feedsArrive();
		assertTrue(host.top() instanceof HomeActivity);
		host.step("Recent").step("DPAD_CENTER");
		assertEquals("Kadal Payanam", text(host, R.id.videoTitle));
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
