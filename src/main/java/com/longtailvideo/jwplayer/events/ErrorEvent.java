/*
 * Pairs an event type string with a fixed message that its listeners read back.
 */
package com.longtailvideo.jwplayer.events;

public class ErrorEvent extends Event {

	private final String message;

	public ErrorEvent(String type, String message) {
		super(type);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
