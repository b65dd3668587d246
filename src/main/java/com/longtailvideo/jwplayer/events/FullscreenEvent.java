/*
 * Tells whether the player enters or leaves fullscreen; JWPlayerView resizes itself when it gets
 * TYPE_FULLSCREEN.
 */
package com.longtailvideo.jwplayer.events;

public class FullscreenEvent extends Event {

	public static final String TYPE_FULLSCREEN = "jwplayerFullscreen";

	private final boolean fullscreen;

	public FullscreenEvent(String type, boolean fullscreen, boolean allowFade) {
		super(type);
		this.fullscreen = fullscreen;
	}

	public boolean isFullscreen() {
		return fullscreen;
	}
}
