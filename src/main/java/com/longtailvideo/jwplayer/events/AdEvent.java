package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.Player.MediaItem2;
import com.longtailvideo.jwplayer.Player.PlaybackState;

/**
 * Ad events (each type starts with jwplayerAd). Positions and durations are in milliseconds.
 */
public class AdEvent extends Event {

	private String message;
	private PlaybackState newState;
	private PlaybackState oldState;
	private int position;
	private int duration;
	private int bufferPercent;
	private MediaItem2 mediaItem;
	/** Set on an error of a preloaded (suspended) ad, which the break it belongs to can recover from. */
	private boolean suspended;
	private String tag;
	private String clickThroughUrl;

	public AdEvent(String type) {
		super(type);
	}

	public AdEvent(String type, String message) {
		super(type);
		this.message = message;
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

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getBufferPercent() {
		return bufferPercent;
	}

	public void setBufferPercent(int bufferPercent) {
		this.bufferPercent = bufferPercent;
	}

	public void setMetadata(MediaItem2 mediaItem) {
		this.mediaItem = mediaItem;
	}

	public MediaItem2 getMediaItem() {
		return mediaItem;
	}

	public MediaItem2 getAdMedia() {
		return mediaItem;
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
