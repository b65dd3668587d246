/*
 * Buffers tracking events and passes them to the RemoteTracker singleton once tracking is enabled
 * and a client id has arrived through the EventCallback methods. Each addEvent, onStatus and
 * onEvent call retries the flush. Queued events are therefore sent, stamped with the latest client
 * id, as soon as both conditions hold; until then they stay queued.
 */
package com.longtailvideo.jwplayer.tracking;

import android.content.Context;

import java.util.ArrayList;

public class TrackingQueue implements RemoteTracker.EventCallback {
	
	private Context context;
	private ArrayList<TrackingEvent> pendingEvents = new ArrayList<TrackingEvent>();
	private String clientId;
	private static final String TAG = TrackingQueue.class.getSimpleName().replace("Tracking", "jwsrv");

	private boolean enabled = false;
	private boolean hasClientId = false;

	public TrackingQueue(Context c) {
		this.context = c;
	}

	public void addEvent(TrackingEvent event) {
		pendingEvents.add(event);
		flushPendingEvents();
	}
	
	private void flushPendingEvents() {
		if (enabled && hasClientId) {
			ArrayList<TrackingEvent> sent = new ArrayList<TrackingEvent>();
			for (TrackingEvent event : pendingEvents) {
				event.setAnalyticsToken(clientId);
				RemoteTracker.getInstance(context).dispatchEvent(event);
				sent.add(event);

			}
			// Events are removed after the loop because removing them inside a for-each over the
			// same list would throw ConcurrentModificationException.
			for (TrackingEvent event : sent) {
				pendingEvents.remove(event);
			}
		}
	}

	@Override
	public void onStatus(boolean enabled) {
		this.enabled = enabled;
		flushPendingEvents();
	}

	@Override
	public void onEvent(String clientId) {
		this.hasClientId = true;
		this.clientId = clientId;
		flushPendingEvents();
	}
}
