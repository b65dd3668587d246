package com.longtailvideo.jwplayer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.longtailvideo.jwplayer.view.components.controlbar.DisplayView;
import com.longtailvideo.jwplayer.view.components.controlbar.TimeLabel;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the example and the tests: an activity holding the player, the facts of a
 * stream that Robolectric's MediaPlayer needs, and the clock. It also reads what the player shows.
 */
final class PlayerHost {

	static final String VIDEO_URL = "http://cms.vendor.example/media/1001.mp4";
	static final int VIDEO_DURATION = 30000;

	private PlayerHost() {
	}

	static JWPlayerView createPlayer() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		JWPlayerView player = new JWPlayerView(activity);
		activity.setContentView(player);
		idle();
		return player;
	}

	static void addStream(String url, int durationMs, int preparationDelayMs) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
				new ShadowMediaPlayer.MediaInfo(durationMs, preparationDelayMs));
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Moves the clock on, gives the progress timer's thread a few ticks to report the new position
	 * and runs what it posted.
	 */
	static void advance(long ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		idle();
	}

	/**
	 * Runs posted work until the condition holds, for at most 5 s of real time.
	 */
	static boolean waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 5000;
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

	private static <T extends View> T find(ViewGroup group, Class<T> type) {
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
