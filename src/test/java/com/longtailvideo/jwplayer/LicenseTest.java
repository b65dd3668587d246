package com.longtailvideo.jwplayer;

import static com.longtailvideo.jwplayer.PlayerHost.centerButton;
import static com.longtailvideo.jwplayer.PlayerHost.centerText;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.longtailvideo.jwplayer.view.BasePlayerView.ButtonState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {

	@Test
	public void withoutAKeyThePlayerShowsKeyNotFound() {
		JWPlayerView player = PlayerHost.createPlayer();

		assertEquals(ButtonState.KEY_FAILED, centerButton(player).getState());
		assertEquals("JW Player License Key Not Found", centerText(player));
	}

	@Test
	public void aKeyThatDoesNotDecryptIsInvalid() throws IOException {
		// 256 Base64 characters fill the verifier's whole read, so they decode to 192 bytes that
		// reach the cipher, which cannot decrypt them.
		char[] key = new char[256];
		Arrays.fill(key, 'Q');
		FileOutputStream file = RuntimeEnvironment.getApplication().openFileOutput("jw_license.txt", Context.MODE_PRIVATE);
		file.write(new String(key).getBytes(StandardCharsets.US_ASCII));
		file.close();

		JWPlayerView player = PlayerHost.createPlayer();

		assertEquals(ButtonState.KEY_FAILED, centerButton(player).getState());
		assertEquals("Invalid JW Player License Key", centerText(player));
	}
}
