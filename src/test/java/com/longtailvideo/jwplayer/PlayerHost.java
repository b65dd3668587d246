package com.longtailvideo.jwplayer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.longtailvideo.jwplayer.events.AdEvent;
import com.longtailvideo.jwplayer.events.EventListener;
import com.longtailvideo.jwplayer.model.AdModel;
import com.longtailvideo.jwplayer.view.AdVideoPlayerView;
import com.longtailvideo.jwplayer.view.components.controlbar.AdControlBar;
import com.longtailvideo.jwplayer.view.components.controlbar.DisplayView;
import com.longtailvideo.jwplayer.view.components.controlbar.TimeLabel;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the example and the tests: an activity holding the player, the facts of a
 * stream that Robolectric's MediaPlayer needs, and the clock. It also reads what the player shows.
 */
final class PlayerHost {

	static final String VIDEO_URL = "http://cms.vendor.example/media/1001.mp4";
	static final int VIDEO_DURATION = 30000;
	private static final int AD_STEP = 150;
	private static final Set<ShadowMediaPlayer> rendering = Collections.newSetFromMap(new WeakHashMap<ShadowMediaPlayer, Boolean>());

	private PlayerHost() {
	}

	static JWPlayerView createPlayer() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		JWPlayerView player = new JWPlayerView(activity);
		activity.setContentView(player);
		idle();
		return player;
	}

	/**
	 * A device's player reports once that it renders the first frame, just after playback starts.
	 * (Robolectric posts a stream's first event twice when playback starts inside onPrepared.)
	 */
	static void addStream(String url, int durationMs, int preparationDelayMs) {
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, preparationDelayMs);
		info.scheduleEventAtOffset(1, (mediaPlayer, shadow) -> {
			if (rendering.add(shadow)) {
				shadow.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
			}
		});
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
	}

	/**
	 * Starts the server replacement and registers every stream it serves. A URL it does not serve
	 * (it answers 404) fails as a device's player reports it: an I/O error on the first read.
	 */
	static void serveStreams() {
		server.Middleware.start();
		for (Map.Entry<String, Integer> stream : server.Middleware.streamDurations().entrySet()) {
			addStream(stream.getKey(), stream.getValue(), 0);
		}
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				ShadowMediaPlayer.MediaInfo notFound = new ShadowMediaPlayer.MediaInfo(1, 0);
				notFound.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
				return notFound;
			}
		});
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Moves the clock on, gives the progress timer's thread a few ticks to report the new position
	 * and runs what it posts as soon as it posts it, as a device's main thread does.
	 */
	static void advance(long ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
		waitFor(() -> false, 300);
	}

	/**
	 * Plays an ad on as a device's clock runs: in steps shorter than the ad provider's stall
	 * limit (200 ms a tick), each one reported by its progress timer before the next.
	 */
	static void playAd(long ms) {
		AtomicInteger reports = new AtomicInteger();
		EventListener<AdEvent> counter = new EventListener<AdEvent>() {
			@Override
			public void onEvent(AdEvent event) {
				reports.incrementAndGet();
			}
		};
		AdModel.getInstance().addEventListener("jwplayerAdMediaTime", counter);
		for (long played = 0; played < ms; played += AD_STEP) {
			int before = reports.get();
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(AD_STEP));
			waitFor(() -> reports.get() > before, 1000);
		}
		AdModel.getInstance().removeEventListener("jwplayerAdMediaTime", counter);
	}

	/**
	 * Runs posted work until the condition holds, for at most 5 s of real time.
	 */
	static boolean waitFor(BooleanSupplier condition) {
		return waitFor(condition, 5000);
	}

	/**
	 * Runs the main looper, as a device's main thread does, until the condition holds or the
	 * given real time has passed.
	 */
	static boolean waitFor(BooleanSupplier condition, long realMs) {
		long deadline = System.currentTimeMillis() + realMs;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/** The view ads play in, over the content. */
	static AdVideoPlayerView adView(JWPlayerView player) {
		return (AdVideoPlayerView) player.getChildAt(1);
	}

	/** The ad control bar's countdown. */
	static String adText(JWPlayerView player) {
		return find(find(adView(player), AdControlBar.class), TextView.class).getText().toString();
	}

	static DisplayView centerButton(JWPlayerView player) {
		return find((ViewGroup) player.getChildAt(0), DisplayView.class);
	}

	/** The center button's message, empty when it shows none. */
	static String centerText(JWPlayerView player) {
		TextView text = find(centerButton(player), TextView.class);
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
	}

	/** The control bar's elapsed time. */
	static String time(JWPlayerView player) {
		return find((ViewGroup) player.getChildAt(0), TimeLabel.class).getText().toString();
	}

	static <T extends View> T find(ViewGroup group, Class<T> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof ViewGroup) {
				T found = find((ViewGroup) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
