/*
 * Reports the PlaybackState a player has changed to, which listeners read through getNewState.
 */
package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.Player.PlaybackState;

public class PlayerStateEvent extends Event {

	private final PlaybackState newState;

	public PlayerStateEvent(String type, PlaybackState newState, PlaybackState oldState) {
		super(type);
		this.newState = newState;
	}

	public PlaybackState getNewState() {
		return newState;
	}
}
