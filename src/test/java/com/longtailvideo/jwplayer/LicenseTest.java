/*
 * Checks the player's center button and message when the licence key is missing and when it cannot
 * be decrypted. The first test starts the local test server and checks that no ad or pixel request
 * reaches it. The second writes a key file into the app's private files and then creates the
 * player. Its assertions come right after creation.
 */
package com.longtailvideo.jwplayer;

import static com.longtailvideo.jwplayer.PlayerHost.centerButton;
import static com.longtailvideo.jwplayer.PlayerHost.centerText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.longtailvideo.jwplayer.Player.PlaybackState;
import com.longtailvideo.jwplayer.media.source.SingleSource;
import com.longtailvideo.jwplayer.media.source.ad.AdBreak;
import com.longtailvideo.jwplayer.media.source.ad.Advertising;
import com.longtailvideo.jwplayer.model.AdModel;
import com.longtailvideo.jwplayer.view.BasePlayerView.ButtonState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {

	@Test
	public void withoutAKeyThePlayerShowsKeyNotFoundAndLoadsAndPlaysNothing() {
		server.Middleware.start();
		// Clears the recorded requests, so requests from earlier tests don't count here.
		server.Middleware.clearPixels();
		JWPlayerView player = PlayerHost.createPlayer();
		SingleSource source = new SingleSource("http://cms.vendor.example/media/sample.mp4");
		source.setAdvertising(new Advertising(Advertising.VAST_CLIENT, "Ad", -1));
		source.getAdvertising().addBreak(new AdBreak(AdBreak.PRE_ROLL, "http://cms.vendor.example/vast/preroll.xml"));

		// Without a key, load reports failure.
		assertFalse(player.load(source));
		player.play();
		// Gives any request up to 2 s to show up. The wait's result is ignored, since the
		// assertion below expects none.
		PlayerHost.waitFor(() -> !server.Middleware.pixels().isEmpty(), 2000);

		assertEquals(ButtonState.KEY_FAILED, centerButton(player).getState());
		assertEquals("JW Player License Key Not Found", centerText(player));
		// The ad model stays idle because the pre-roll never starts.
		assertEquals(PlaybackState.IDLE, AdModel.getInstance().getState());
		assertEquals(List.of(), server.Middleware.pixels());
	}

	@Test
	public void aKeyThatDoesNotDecryptIsInvalid() throws IOException {
		// 256 Base64 characters fill the verifier's whole read, so they decode to 192 bytes that
		// reach the cipher, which cannot decrypt them.
		char[] key = new char[256];
		Arrays.fill(key, 'Q');
		// MODE_PRIVATE replaces any earlier content of the file.
		FileOutputStream file = RuntimeEnvironment.getApplication().openFileOutput("jw_license.txt", Context.MODE_PRIVATE);
		file.write(new String(key).getBytes(StandardCharsets.US_ASCII));
		file.close();

		JWPlayerView player = PlayerHost.createPlayer();

		assertEquals(ButtonState.KEY_FAILED, centerButton(player).getState());
		assertEquals("Invalid JW Player License Key", centerText(player));
	}
}
