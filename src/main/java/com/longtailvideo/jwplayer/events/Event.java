package com.longtailvideo.jwplayer.events;

/**
 * An event of a named type. Listeners are registered for a type string.
 */
public class Event {

	private final String type;

	public Event(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
