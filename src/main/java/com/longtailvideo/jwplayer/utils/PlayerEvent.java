package com.longtailvideo.jwplayer.utils;

import com.longtailvideo.jwplayer.events.BaseEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.EventListener;

/**
 * Generic player event whose own listener ignores every event it receives.
 */
public class PlayerEvent extends BaseEvent {
	
	private static final String EVENT_NAME = "JWPlayerEvent";

	/**
	 * Create a player event.
	 * @param eventType the event code
	 * @param eventName the name of the event (not used)
	 */
	public PlayerEvent(int eventType, String eventName) {
		super();
		// The switch has no cases, so this listener does nothing for any eventType.
		super.addListener(new EventListener<Event>() {

			@Override
			public void onEvent(Event e) {
				switch (eventType) {

				}
			}
		});
	}

	public PlayerEvent(int eventType) {
		// The constructor ignores eventName, so both overloads differ only in eventType.
		this(eventType, EVENT_NAME);
	}

	public PlayerEvent() {
		this(4);
	}
}
