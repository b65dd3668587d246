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

import java.util.function.BooleanSupplier;

/**
 * The host's part for the example and the tests: an activity holding the player, and the main
 * looper run as a device's main thread runs it. It also reads what the player shows.
 */
final class PlayerHost {

	private PlayerHost() {
	}

	static JWPlayerView createPlayer() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		JWPlayerView player = new JWPlayerView(activity);
		activity.setContentView(player);
		idle();
		return player;
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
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
