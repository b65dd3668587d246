/*
 * Maps a MediaPlayer error's what and extra codes to a title and a detail message and passes them
 * to the provider's raiseError. Every code except the ignored invalid-operation code raises
 * exactly one error.
 */
package com.longtailvideo.jwplayer.media;

import android.media.MediaPlayer;

/**
 * Turns the error codes of android.media.MediaPlayer into the error a provider raises.
 */
public final class MediaErrorHandler {

	/** Reported for an operation called in the wrong state; it does not stop playback. */
	private static final int ERROR_INVALID_OPERATION = -38;

	/**
	 * An extra code that the default branch reports as a failure to connect to the host.
	 */
	private static final int ERROR_CONNECT = -1002;

	private MediaErrorHandler() {
	}

	public static void error(BaseMediaProvider provider, int what, int extra) {
		// Known what codes each get a fixed detail; for any other what, the extra code picks the
		// message instead.
		switch (what) {
		case ERROR_INVALID_OPERATION:
			break;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			provider.raiseError("File could not be played", "Stream uses an unsupported feature.");
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			provider.raiseError("File could not be played", "Stream is malformed.");
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			provider.raiseError("File could not be played", "The Android media server died.");
			break;
		case MediaPlayer.MEDIA_ERROR_IO:
			provider.raiseError("File could not be played", "An I/O error occurred.");
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			provider.raiseError("File could not be played", "An operation timed out.");
			break;
		// Example: what=MEDIA_ERROR_UNKNOWN with extra=MEDIA_ERROR_IO gives "File not found" with
		// a 404 detail; extra=-1002 gives a connect failure; any other extra is printed in the
		// message.
		default:
			if (extra == MediaPlayer.MEDIA_ERROR_IO) {
				provider.raiseError("File not found", "HTTP Error 404: File not found.");
			} else if (extra == ERROR_CONNECT) {
				provider.raiseError("File not found", "Could not connect to host.");
			} else {
				provider.raiseError("File could not be played", "Unknown Android MediaPlayer error (extra = " + extra + ")");
			}
		}
	}
}
