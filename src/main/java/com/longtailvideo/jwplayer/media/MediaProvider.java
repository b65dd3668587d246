package com.longtailvideo.jwplayer.media;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.longtailvideo.jwplayer.Player;
import com.longtailvideo.jwplayer.Player.MediaItem2.LiveMediaItem;
import com.longtailvideo.jwplayer.Player.PlaybackState;
import com.longtailvideo.jwplayer.events.MediaEvent;
import com.longtailvideo.jwplayer.model.AdModel;
import com.longtailvideo.jwplayer.utils.RepeatingTask;

/**
 * Plays a URL with android.media.MediaPlayer and reports it as media events. The MediaPlayer's
 * callbacks arrive on the thread that loaded it; time events come from the progress timer's
 * thread. A loaded item starts once prepared unless it is suspended or was paused meanwhile. Stop
 * releases the MediaPlayer, so every load starts with a new one.
 */
public class MediaProvider extends BaseMediaProvider implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnVideoSizeChangedListener {

	private static final int PROGRESS_INTERVAL = 100;

	protected MediaPlayer mediaPlayer;
	protected String mediaUrl;
	/** True from load until prepared. */
	protected boolean loading;
	/** Pause was asked for before the player was ready, so it stays paused once ready. */
	protected boolean pauseOnReady;
	/** Set to swallow the next MEDIA_ERROR_UNKNOWN. */
	protected boolean ignoreNextError;
	/** A data source was set, so reload() can load mediaUrl again. */
	protected boolean hasSource;
	protected int lastPosition;
	protected int stallCount;
	protected int bufferPercent;

	private volatile MediaState mediaState = MediaState.IDLE;
	private SurfaceHolder display;
	/** Where a reloaded item goes on once prepared. */
	private int resumePosition;

	protected final RepeatingTask progressTimer = new RepeatingTask(PROGRESS_INTERVAL) {
		@Override
		protected void tick() {
			updateProgress();
		}
	};

	public MediaProvider(Player player, AdModel item) {
		super(player, item);
	}

	@Override
	public void load(String url) {
		stop();
		resetState();
		setDataSource(url);
		if (isInStates(MediaState.INITIALIZED)) {
			hasSource = true;
			setPreparing(true);
			if (!suspended) {
				setState(PlaybackState.BUFFERING);
			}
			super.load(url);
		}
	}

	/**
	 * Loads mediaUrl again, as after a quality change, and goes on from the current position.
	 */
	protected void reload() {
		if (hasSource) {
			int position = getPosition();
			load(mediaUrl);
			resumePosition = position;
		}
	}

	protected void resetState() {
		loading = false;
		pauseOnReady = false;
		ignoreNextError = false;
		lastPosition = 0;
		stallCount = 0;
		bufferPercent = 0;
		resumePosition = 0;
	}

	/**
	 * Any failure raises the error and leaves the provider in the ERROR state.
	 */
	protected void setDataSource(String url) {
		mediaUrl = url;
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnInfoListener(this);
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnVideoSizeChangedListener(this);
			} else {
				mediaPlayer.reset();
			}
			mediaPlayer.setDataSource(url);
			setMediaState(MediaState.INITIALIZED);
			if (display != null) {
				mediaPlayer.setDisplay(display);
			}
		} catch (Exception e) {
			setMediaState(MediaState.ERROR);
			reportException("File could not be played", e);
		}
	}

	protected void setPreparing(boolean preparing) {
		loading = preparing;
		if (preparing && isInStates(MediaState.INITIALIZED)) {
			setMediaState(MediaState.PREPARING);
			mediaPlayer.prepareAsync();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		loading = false;
		setMediaState(MediaState.PREPARED);
		if (resumePosition > 0) {
			mediaPlayer.seekTo(resumePosition);
			resumePosition = 0;
		}
		if (isLive()) {
			MediaEvent meta = new MediaEvent("jwplayerMediaMeta");
			meta.setMetadata(new LiveMediaItem(getDuration(), true));
			dispatchEvent(meta);
		}
		if (!suspended && !pauseOnReady) {
			play();
		}
	}

	/**
	 * Before the player is ready this only cancels an earlier pause.
	 */
	@Override
	public void play() {
		pauseOnReady = false;
		if (isInStates(MediaState.PREPARED, MediaState.PAUSED, MediaState.PLAYBACK_COMPLETED)) {
			mediaPlayer.start();
			setMediaState(MediaState.STARTED);
			progressTimer.start();
			super.play();
		}
	}

	/**
	 * While loading or buffering the pause is kept for when the player is ready.
	 */
	@Override
	public void pause() {
		if (isInStates(MediaState.STARTED)) {
			progressTimer.stop();
			mediaPlayer.pause();
			setMediaState(MediaState.PAUSED);
			super.pause();
		} else if (loading || isInStates(MediaState.BUFFERING)) {
			pauseOnReady = true;
			super.pause();
		}
	}

	@Override
	public void seek(int position) {
		if (canSeek()) {
			mediaPlayer.seekTo(position);
			super.seek(position);
		}
	}

	@Override
	public void stop() {
		release();
		super.stop();
	}

	protected void release() {
		progressTimer.stop();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		setMediaState(MediaState.END);
	}

	@Override
	public int getPosition() {
		MediaPlayer player = mediaPlayer;
		if (player != null && isInStates(MediaState.PREPARED, MediaState.STARTED, MediaState.BUFFERING,
				MediaState.PAUSED, MediaState.PLAYBACK_COMPLETED)) {
			return player.getCurrentPosition();
		}
		return 0;
	}

	@Override
	protected int getDuration() {
		MediaPlayer player = mediaPlayer;
		if (player != null && isInStates(MediaState.PREPARED, MediaState.STARTED, MediaState.BUFFERING,
				MediaState.PAUSED, MediaState.PLAYBACK_COMPLETED)) {
			return player.getDuration();
		}
		return 0;
	}

	@Override
	public boolean canSeek() {
		return getDuration() > 0;
	}

	/**
	 * A prepared stream without a duration is a live broadcast; the view then shows "Live
	 * broadcast" instead of the time.
	 */
	@Override
	public boolean isLive() {
		return !isInStates(MediaState.IDLE, MediaState.INITIALIZED, MediaState.PREPARING, MediaState.ERROR,
				MediaState.END) && getDuration() <= 0;
	}

	@Override
	public void setSurface(SurfaceHolder holder) {
		display = holder;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	/**
	 * Called by the progress timer: reports the position whenever it has moved.
	 */
	protected void updateProgress() {
		int position = getPosition();
		if (position != lastPosition) {
			MediaEvent event = new MediaEvent("jwplayerMediaTime");
			event.setPosition(position);
			event.setDuration(getDuration());
			dispatchEvent(event);
		}
		lastPosition = position;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			setMediaState(MediaState.BUFFERING);
			progressTimer.stop();
			startBuffering();
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			setMediaState(MediaState.STARTED);
			if (pauseOnReady) {
				mediaPlayer.pause();
				setMediaState(MediaState.PAUSED);
			} else {
				progressTimer.start();
				setState(PlaybackState.PLAYING);
			}
			break;
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (bufferPercent != percent) {
			bufferPercent = percent;
			MediaEvent event = new MediaEvent("jwplayerMediaBuffer");
			event.setBufferPercent(percent);
			dispatchEvent(event);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		onVideoSizeChanged(width, height);
	}

	protected void onVideoSizeChanged(int width, int height) {
		sendMetadata(width, height);
	}

	/**
	 * Completion comes before the IDLE state, so the view keeps its replay button.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		progressTimer.stop();
		setMediaState(MediaState.PLAYBACK_COMPLETED);
		dispatchEvent(new MediaEvent("jwplayerMediaComplete"));
		stop();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && ignoreNextError) {
			ignoreNextError = false;
			return true;
		}
		MediaErrorHandler.error(this, what, extra);
		return true;
	}

	protected void setMediaState(MediaState state) {
		mediaState = state;
	}

	protected boolean isInStates(MediaState... states) {
		for (MediaState state : states) {
			if (mediaState == state) {
				return true;
			}
		}
		return false;
	}
}
