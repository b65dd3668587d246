/*
 * EventDispatcher calls onEvent once per dispatched event, casting the event to T.
 */
package com.longtailvideo.jwplayer.events;

public interface EventListener<T extends Event> {

	void onEvent(T event);
}
