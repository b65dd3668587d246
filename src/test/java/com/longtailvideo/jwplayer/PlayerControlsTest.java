/*
 * Builds both control bars from an empty attribute set and counts their children. It also checks
 * that a RepeatingTask whose tick throws can still be stopped. The second test calls stop on a
 * daemon thread joined for at most 2 s, so a stop that blocks fails the assertion instead of
 * hanging the run.
 */
package com.longtailvideo.jwplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.util.AttributeSet;

import com.longtailvideo.jwplayer.utils.RepeatingTask;
import com.longtailvideo.jwplayer.view.components.controlbar.AdControlBar;
import com.longtailvideo.jwplayer.view.components.controlbar.ControlBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The player's controls and the progress timer behind its time display, driven directly.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {

	@Test
	public void controlBarsInflatedFromALayoutShowAllTheirParts() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AttributeSet attrs = Robolectric.buildAttributeSet().build();

		// play, time, slider, duration, quality, fullscreen; and play, countdown, fullscreen
		assertEquals(6, new ControlBar(activity, attrs).getChildCount());
		assertEquals(3, new AdControlBar(activity, attrs).getChildCount());
	}

	@Test
	public void stoppingATimerWhoseTickFailedReturns() throws InterruptedException {
		// A one-element array lets the anonymous tick record its thread.
		final Thread[] ticker = new Thread[1];
		final RepeatingTask timer = new RepeatingTask(10) {
			@Override
			protected void tick() {
				ticker[0] = Thread.currentThread();
				throw new IllegalStateException("tick failed");
			}
		};
		timer.start();
		PlayerHost.waitFor(() -> ticker[0] != null);
		// Gives the ticking thread up to 2 s to finish after the throw before stop is tried.
		ticker[0].join(2000);

		Thread stopper = new Thread(timer::stop);
		// As a daemon, a stuck stop cannot keep the JVM running after the tests.
		stopper.setDaemon(true);
		stopper.start();
		stopper.join(2000);
		assertFalse(stopper.isAlive());
	}
}
