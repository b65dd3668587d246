package com.longtailvideo.jwplayer.ads.model;

import java.util.Arrays;

/**
 * A VAST tracking pixel: the URL to ping when the ad reaches an event. Its type is the event's
 * index in EVENT_NAMES (-1 for an event not listed); its time, in milliseconds of the ad, is when
 * a quartile or progress event is due.
 */
public class TrackingEvent implements Comparable<TrackingEvent> {

	public static final String[] EVENT_NAMES = {
		"creativeView",
		"start",
		"firstQuartile",
		"midpoint",
		"thirdQuartile",
		"complete",
		"mute",
		"unmute",
		"pause",
		"rewind",
		"resume",
		"fullscreen",
		"exitFullscreen",
		"expand",
		"collapse",
		"acceptInvitation",
		"close",
		"skip",
		"progress"
	};

	private final int type;
	private final String url;
	private final int time;

	public TrackingEvent(String eventName, String url, int offsetMs) {
		this.type = Arrays.asList(EVENT_NAMES).indexOf(eventName);
		this.url = url;
		this.time = offsetMs;
	}

	public TrackingEvent(String eventName, String url) {
		this(eventName, url, 0);
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public int getTime() {
		return time;
	}

	@Override
	public int compareTo(TrackingEvent other) {
		return Integer.compare(time, other.time);
	}
}
