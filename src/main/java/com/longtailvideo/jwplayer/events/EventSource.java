package com.longtailvideo.jwplayer.events;

/**
 * Something listeners can subscribe to, per event type or for every event.
 */
public interface EventSource {

	void addEventListener(String type, EventListener<? extends Event> listener);

	void addGlobalListener(EventListener<? extends Event> listener);

	boolean removeEventListener(String type, EventListener<? extends Event> listener);

	boolean removeGlobalListener(EventListener<? extends Event> listener);

	boolean removeEventListeners(String type);
}
