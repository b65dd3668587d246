/*
 * A mutable holder of the facts a media event carries: the sender fills only the fields its type
 * needs, so the rest stay null or zero; for example, jwplayerMediaTime carries a position and a
 * duration, and jwplayerMediaBuffer carries only the buffer percent.
 */
package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.Player.MediaItem2;

/**
 * Content media events (jwplayerMediaSelected, jwplayerMediaLoaded, jwplayerMediaTime,
 * jwplayerMediaSeek, jwplayerMediaBuffer, jwplayerMediaMeta, jwplayerMediaComplete,
 * jwplayerMediaError). Positions and durations are in milliseconds.
 */
public class MediaEvent extends Event {

	private String message;
	private String url;
	/**
	 * Milliseconds from the start; MediaProvider takes it from MediaPlayer.getCurrentPosition.
	 */
	private int position;
	private int duration;
	private int bufferPercent;
	private int offset;
	/**
	 * A LiveMediaItem or MediaMeta; getItem and getMedia both return it, and AdEvent exposes it as
	 * well.
	 */
	private MediaItem2 item;

	public MediaEvent(String type) {
		super(type);
	}

	public MediaEvent(String type, String message) {
		super(type);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setUrl(String url) {
		this.url = url;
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

	/**
	 * The requested seek target.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getSeekOffset() {
		return offset;
	}

	public void setMetadata(MediaItem2 item) {
		this.item = item;
	}

	public MediaItem2 getItem() {
		return item;
	}

	public MediaItem2 getMedia() {
		return item;
	}
}
