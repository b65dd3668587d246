package com.longtailvideo.jwplayer.events;

/**
 * A dispatcher that can also pass on every event of other sources to its own listeners.
 */
public class BaseEvent extends EventDispatcher {

	private final EventListener<Event> forwarder = new EventListener<Event>() {
		@Override
		public void onEvent(Event event) {
			dispatchEvent(event);
		}
	};

	public BaseEvent() {
	}

	/**
	 * Adding the same source again forwards its events only once.
	 */
	public void addEventSource(EventSource source) {
		source.addGlobalListener(forwarder);
	}

	public void removeEventSource(EventSource source) {
		source.removeGlobalListener(forwarder);
	}

	public void addListener(EventListener<Event> listener) {
		addGlobalListener(listener);
	}
}
