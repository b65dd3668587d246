package com.longtailvideo.jwplayer;

import static org.junit.Assert.assertFalse;

import com.longtailvideo.jwplayer.utils.RepeatingTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The player's controls and the progress timer behind its time display, driven directly.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {

	@Test
	public void stoppingATimerWhoseTickFailedReturns() throws InterruptedException {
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
		ticker[0].join(2000);

		Thread stopper = new Thread(timer::stop);
		stopper.setDaemon(true);
		stopper.start();
		stopper.join(2000);
		assertFalse(stopper.isAlive());
	}
}
