package com.longtailvideo.jwplayer.events;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls the listeners of an event's type, then the global listeners. A listener is held once per
 * type however often it is added. Events also arrive from the media providers' progress thread, so
 * the lists may change while they are dispatched.
 */
public class EventDispatcher implements EventSource {

	private final Map<String, List<EventListener<? extends Event>>> listeners =
			new ConcurrentHashMap<String, List<EventListener<? extends Event>>>();

	private final List<EventListener<? extends Event>> globalListeners =
			new CopyOnWriteArrayList<EventListener<? extends Event>>();

	public void addEventListener(String type, EventListener<? extends Event> listener) {
		List<EventListener<? extends Event>> list = listeners.get(type);
		if (list == null) {
			list = new CopyOnWriteArrayList<EventListener<? extends Event>>();
			listeners.put(type, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public void addGlobalListener(EventListener<? extends Event> listener) {
		if (!globalListeners.contains(listener)) {
			globalListeners.add(listener);
		}
	}

	public boolean removeEventListener(String type, EventListener<? extends Event> listener) {
		List<EventListener<? extends Event>> list = listeners.get(type);
		return list != null && list.remove(listener);
	}

	public boolean removeGlobalListener(EventListener<? extends Event> listener) {
		return globalListeners.remove(listener);
	}

	public boolean removeEventListeners(String type) {
		return listeners.remove(type) != null;
	}

	/**
	 * Each listener gets the event as the class it was registered for, so a type string must always
	 * be dispatched with the same event class.
	 */
	@SuppressWarnings("unchecked")
	public void dispatchEvent(Event event) {
		List<EventListener<? extends Event>> list = listeners.get(event.getType());
		if (list != null) {
			for (EventListener<? extends Event> listener : list) {
				((EventListener<Event>) listener).onEvent(event);
			}
		}
		for (EventListener<? extends Event> listener : globalListeners) {
			((EventListener<Event>) listener).onEvent(event);
		}
	}
}
