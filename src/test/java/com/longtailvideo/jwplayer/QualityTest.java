package com.longtailvideo.jwplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.RadioButton;

import com.longtailvideo.jwplayer.media.source.MultipleQualityMediaSource;
import com.longtailvideo.jwplayer.media.source.SingleSource;
import com.longtailvideo.jwplayer.view.components.controlbar.QualityButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import tv.channelLive.AppHost;

@RunWith(RobolectricTestRunner.class)
public class QualityTest {

	private static final String LOW = "http://cms.vendor.example/media/sample-360.mp4";
	private static final String HIGH = "http://cms.vendor.example/media/sample-720.mp4";

	private JWPlayerView player;
	private MediaPlayer mediaPlayer;

	@Before
	public void setUp() {
		PlayerHost.serveStreams();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer created, ShadowMediaPlayer shadow) {
				mediaPlayer = created;
			}
		});
		player = PlayerHost.createPlayer();
	}

	@After
	public void tearDown() {
		player.stop();
	}

	@Test
	public void choosingALevelFromTheMenuReloadsItsUrlAtTheSamePosition() {
		player.load(new MultipleQualityMediaSource(Arrays.asList(new SingleSource(LOW, "360p", true),
				new SingleSource(HIGH, "720p", false))));
		player.play();
		PlayerHost.advance(10000);
		QualityButton button = PlayerHost.find(player, QualityButton.class);
		assertEquals(View.VISIBLE, button.getVisibility());

		button.performClick();
		AppHost.find(player, "720p").performClick();
		PlayerHost.advance(100);

		assertEquals(DataSource.toDataSource(HIGH), shadowOf(mediaPlayer).getDataSource());
		assertTrue(mediaPlayer.isPlaying());
		assertEquals(10, mediaPlayer.getCurrentPosition() / 1000);
	}

	@Test
	public void afterAChangeTheMenuMarksTheChosenLevelAndTheFirstCanBeChosenAgain() {
		player.load(new MultipleQualityMediaSource(Arrays.asList(new SingleSource(LOW, "360p", true),
				new SingleSource(HIGH, "720p", false))));
		player.play();
		PlayerHost.advance(5000);
		choose("720p");
		PlayerHost.advance(5000);

		PlayerHost.find(player, QualityButton.class).performClick();
		assertTrue(((RadioButton) AppHost.find(player, "720p")).isChecked());
		AppHost.find(player, "360p").performClick();
		PlayerHost.advance(100);

		assertEquals(DataSource.toDataSource(LOW), shadowOf(mediaPlayer).getDataSource());
		assertEquals(10, mediaPlayer.getCurrentPosition() / 1000);
	}

	private void choose(String level) {
		PlayerHost.find(player, QualityButton.class).performClick();
		AppHost.find(player, level).performClick();
		PlayerHost.advance(100);
	}
}
