package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.Player.MediaItem2;
import com.longtailvideo.jwplayer.Player.PlaybackState;

/**
 * Ad events (each type starts with jwplayerAd): the media event's facts of the ad, with its player
 * states. Positions and durations are in milliseconds.
 */
public class AdEvent extends MediaEvent {

	private PlaybackState newState;
	private PlaybackState oldState;
	/** Set on an error of a preloaded (suspended) ad, which the break it belongs to can recover from. */
	private boolean suspended;
	private String tag;
	private String clickThroughUrl;

	public AdEvent(String type) {
		super(type);
	}

	public AdEvent(String type, String message) {
		super(type, message);
	}

	public AdEvent(String type, PlaybackState newState, PlaybackState oldState) {
		super(type);
		this.newState = newState;
		this.oldState = oldState;
	}

	public String getEventName() {
		return getType();
	}

	public PlaybackState getNewState() {
		return newState;
	}

	public PlaybackState getPlayerState() {
		return newState;
	}

	public PlaybackState getOldState() {
		return oldState;
	}

	public MediaItem2 getMediaItem() {
		return getItem();
	}

	public MediaItem2 getAdMedia() {
		return getItem();
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	public boolean isRecoverable() {
		return suspended;
	}

	/**
	 * The ad tag a jwplayerAdVastError is about.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setClickThroughUrl(String clickThroughUrl) {
		this.clickThroughUrl = clickThroughUrl;
	}
}
