package com.longtailvideo.jwplayer.media;

/**
 * The states of android.media.MediaPlayer, plus BUFFERING while a started player waits for data.
 */
public enum MediaState {
	IDLE,
	INITIALIZED,
	PREPARING,
	PREPARED,
	STARTED,
	BUFFERING,
	PAUSED,
	PLAYBACK_COMPLETED,
	ERROR,
	END
}
