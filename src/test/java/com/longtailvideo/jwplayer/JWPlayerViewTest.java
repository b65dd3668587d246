package com.longtailvideo.jwplayer;

import static android.os.Looper.getMainLooper;
import static com.longtailvideo.jwplayer.PlayerHost.VIDEO_DURATION;
import static com.longtailvideo.jwplayer.PlayerHost.VIDEO_URL;
import static com.longtailvideo.jwplayer.PlayerHost.centerButton;
import static com.longtailvideo.jwplayer.PlayerHost.centerText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;

import com.longtailvideo.jwplayer.Player.PlaybackState;
import com.longtailvideo.jwplayer.events.EventListener;
import com.longtailvideo.jwplayer.events.PlayerStateEvent;
import com.longtailvideo.jwplayer.media.source.SingleSource;
import com.longtailvideo.jwplayer.model.AdModel;
import com.longtailvideo.jwplayer.view.BasePlayerView.ButtonState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class JWPlayerViewTest {

	private JWPlayerView player;
	private MediaPlayer mediaPlayer;
	private final List<PlaybackState> states = new CopyOnWriteArrayList<PlaybackState>();
	private final EventListener<PlayerStateEvent> stateRecorder = new EventListener<PlayerStateEvent>() {
		@Override
		public void onEvent(PlayerStateEvent event) {
			states.add(event.getNewState());
		}
	};

	@Before
	public void setUp() {
		PlayerHost.addStream(VIDEO_URL, VIDEO_DURATION, 0);
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer created, ShadowMediaPlayer shadow) {
				mediaPlayer = created;
			}
		});
		player = PlayerHost.createPlayer();
		AdModel.getInstance().addEventListener("jwplayerPlayerState", stateRecorder);
	}

	@After
	public void tearDown() {
		player.stop();
		AdModel.getInstance().removeEventListener("jwplayerPlayerState", stateRecorder);
	}

	@Test
	public void playingASourceReachesPlayingAndMovesTheTime() {
		player.load(new SingleSource(VIDEO_URL));
		PlayerHost.idle();
		assertEquals(ButtonState.PLAY, centerButton(player).getState());

		player.play();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Arrays.asList(PlaybackState.BUFFERING, PlaybackState.PLAYING), states);
		assertTrue(mediaPlayer.isPlaying());
		assertEquals(View.INVISIBLE, centerButton(player).getVisibility());

		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(PlayerHost.waitFor(() -> "00:03".equals(PlayerHost.time(player))));
	}

	@Test
	public void pauseAndSeekReachTheMediaPlayer() {
		loadAndPlay();

		player.pause();
		PlayerHost.idle();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(mediaPlayer).getState());

		player.seek(20000);
		PlayerHost.idle();
		assertEquals(20, mediaPlayer.getCurrentPosition() / 1000);
		assertTrue(PlayerHost.waitFor(() -> "00:20".equals(PlayerHost.time(player))));
	}

	@Test
	public void completionShowsReplay() {
		loadAndPlay();

		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(VIDEO_DURATION));
		PlayerHost.idle();
		assertEquals(ButtonState.REPLAY, centerButton(player).getState());
		assertEquals(PlaybackState.IDLE, AdModel.getInstance().getState());
	}

	@Test
	public void anEmptyUrlGivesTheMediaError() {
		player.load(new SingleSource(""));
		PlayerHost.idle();

		assertEquals(ButtonState.ERROR, centerButton(player).getState());
		assertEquals("File not found", centerText(player));
	}

	@Test
	public void aStreamErrorShowsOnTheCenterButton() {
		String url = "http://cms.vendor.example/media/1002.mp4";
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(VIDEO_DURATION, 0);
		info.scheduleErrorAtOffset(5000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
		player.load(new SingleSource(url));
		player.play();

		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(ButtonState.ERROR, centerButton(player).getState());
		assertEquals("File not found", centerText(player));
	}

	@Test
	public void pausingBeforeTheStreamIsReadyKeepsItPausedOnceReady() {
		String url = "http://cms.vendor.example/media/1003.mp4";
		PlayerHost.addStream(url, VIDEO_DURATION, 1000);
		player.load(new SingleSource(url));
		player.play();
		player.pause();

		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(mediaPlayer).getState());
		assertEquals(PlaybackState.PAUSED, AdModel.getInstance().getState());

		player.play();
		assertTrue(mediaPlayer.isPlaying());
	}

	private void loadAndPlay() {
		player.load(new SingleSource(VIDEO_URL));
		player.play();
		PlayerHost.idle();
	}
}
