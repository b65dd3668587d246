/*
 * A callback that is given an int id when the quality changes.
 */
package com.longtailvideo.jwplayer.events;

public interface QualityListener {

	void onQualityChanged(int id);
}
