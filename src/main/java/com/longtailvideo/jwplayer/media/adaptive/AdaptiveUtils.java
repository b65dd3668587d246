package com.longtailvideo.jwplayer.media.adaptive;

/**
 * Whether the player picks a stream's quality by itself. android.media.MediaPlayer switches HLS
 * variants internally but exposes no levels to pick, so levels come only from a
 * MultipleQualityMediaSource and are switched by hand.
 */
public final class AdaptiveUtils {

	private AdaptiveUtils() {
	}

	public static boolean isSupported() {
		return false;
	}
}
