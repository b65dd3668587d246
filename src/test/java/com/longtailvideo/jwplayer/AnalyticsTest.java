package com.longtailvideo.jwplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.longtailvideo.jwplayer.media.source.SingleSource;
import com.longtailvideo.jwplayer.media.source.ad.AdBreak;
import com.longtailvideo.jwplayer.media.source.ad.Advertising;
import com.longtailvideo.jwplayer.tracking.RemoteTracker;
import com.longtailvideo.jwplayer.tracking.TrackingPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.jar.JarFile;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	private JWPlayerView player;

	@After
	public void tearDown() {
		player.stop();
	}

	@Test
	public void thePluginIsDownloadedAndItsEventsWaitForTheAccountIdOnlyALicenceGives() throws Exception {
		// A new process: the tracker is made, and checks for the plugin, at the first pre-roll.
		staticField(RemoteTracker.class, "instance").set(null, null);
		PlayerHost.serveStreams();
		player = PlayerHost.createPlayer();
		SingleSource source = new SingleSource("http://cms.vendor.example/media/sample.mp4");
		source.setAdvertising(new Advertising(Advertising.VAST_CLIENT, "Ad", -1));
		source.getAdvertising().addBreak(new AdBreak(AdBreak.PRE_ROLL, "http://cms.vendor.example/vast/preroll.xml"));
		player.load(source);
		player.play();

		assertTrue(PlayerHost.waitFor(() -> "2".equals(TrackingPrefs.getVersion(player.getContext()))));
		try (JarFile plugin = new JarFile(new File(player.getContext().getFilesDir(), "jwsrv/jwsrv.jar"))) {
			assertNotNull(plugin.getEntry("README.txt"));
		}
		assertTrue(PlayerHost.waitFor(() -> server.Middleware.pixels().contains("/vast/impression?ad=preroll")));
		Object queue = staticField(RemoteTracker.class, "queue").get(null);
		Field pending = queue.getClass().getDeclaredField("pendingEvents");
		pending.setAccessible(true);
		assertEquals(1, ((List<?>) pending.get(queue)).size());
	}

	private static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
