/*
 * Holds the playback state, load flag and suspension flag shared by media providers, and reports
 * changes as events through the inherited dispatcher. play, pause, stop and startBuffering change
 * the state only when it would actually change, and each change goes through setState, which
 * dispatches a state event carrying both the new and the previous state. setStateQuietly bypasses
 * that event. Most media queries return fixed defaults: zero position, duration and buffer, no
 * seeking, not live. The quality adapter built by initQuality during construction forwards every
 * event it raises through this provider's own dispatcher.
 */
package com.longtailvideo.jwplayer.media;

import android.view.SurfaceHolder;

import com.longtailvideo.jwplayer.Player;
import com.longtailvideo.jwplayer.Player.Metadata.MediaMeta;
import com.longtailvideo.jwplayer.Player.PlaybackState;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.EventDispatcher;
import com.longtailvideo.jwplayer.events.EventListener;
import com.longtailvideo.jwplayer.events.MediaEvent;
import com.longtailvideo.jwplayer.events.PlayerStateEvent;
import com.longtailvideo.jwplayer.media.adaptive.QualityAdapter;
import com.longtailvideo.jwplayer.model.AdModel;

public class BaseMediaProvider extends EventDispatcher {

	protected static final String ERROR_TAG = "JWPlayerError";

	protected boolean loaded;
	protected boolean suspended = false;

	protected PlaybackState state = PlaybackState.IDLE;
	protected Player player;
	protected AdModel item;

	protected QualityAdapter qualityAdapter;

	public BaseMediaProvider(Player player, AdModel item) {
		this.player = player;
		this.item = item;

		loaded = false;

		// initQuality runs from the constructor, so a subclass override executes before the
		// subclass's own fields are assigned.
		initQuality();
	}

	public void load(String url) {
		// The loaded event goes out before the flag is set, so listeners reacting to it still see
		// loaded as false.
		dispatchEvent(new MediaEvent("jwplayerMediaLoaded"));
		loaded = true;
	}

	public void play() {
		if (getState() != PlaybackState.PLAYING) {
			setState(PlaybackState.PLAYING);
		}
	}

	public void pause() {
		if (getState() != PlaybackState.PAUSED) {
			setState(PlaybackState.PAUSED);
		}
	}

	public void seek(int position) {
		dispatchSeek(position);
	}

	protected void dispatchSeek(int position) {
		MediaEvent event = new MediaEvent("jwplayerMediaSeek");
		// Position is the current playback point (always zero in this class) and offset is the
		// requested target, so listeners get both the origin and the destination of the seek.
		event.setPosition(getPosition());
		event.setOffset(position);
		dispatchEvent(event);
	}

	public void stop() {
		if (getState() != PlaybackState.IDLE) {
			setState(PlaybackState.IDLE);
		}

		// loaded is cleared even when the state was already IDLE and no state event was sent.
		loaded = false;
	}

	public int getPosition() {
		return 0;
	}

	protected int getDuration() {
		return 0;
	}

	public boolean canSeek() {
		return false;
	}

	public boolean isLive() {
		return false;
	}

	public PlaybackState getState() {
		return state;
	}

	public void setState(PlaybackState state) {
		// The event is built before the field is overwritten so it can carry the previous state;
		// it is dispatched even when the new state equals the old one.
		PlayerStateEvent event = new PlayerStateEvent(
				"jwplayerPlayerState", state, this.state);
		this.state = state;
		dispatchEvent(event);
	}

	public void setSurface(SurfaceHolder holder) {
	}

	protected void reportException(String errorLabel, Exception ex) {
		this.raiseError(errorLabel,
				"An unexpected error occurred: [" + ex.getClass().getSimpleName()
						+ "] " + ex.getMessage());
	}

	protected synchronized void raiseError(String title, String message) {
		try {
			throw new Exception();
		} catch (Exception ex) {
			StackTraceElement[] stackTrace = ex.getStackTrace();
			int traceIdx = 0;

			// Allowed internal methods
			while (traceIdx < stackTrace.length
					&& BaseMediaProvider.class.getName().equals(
					stackTrace[traceIdx].getClassName())
					&& "error".equals(stackTrace[traceIdx].getMethodName())) {
				traceIdx++;
			}

			// Disallowed internal methods
			while (traceIdx < stackTrace.length) {
				traceIdx++;
			}

			/* Raise an error */
			stop();
			dispatchEvent(new MediaEvent("jwplayerMediaError", title));
		}
	}

	protected void sendMetadata(int width, int height) {
		MediaEvent event = new MediaEvent("jwplayerMediaMeta");
		event.setMetadata(new MediaMeta(width, height));
		dispatchEvent(event);
	}

	public void reset() {
		stop();
	}

	/**
	 * Pauses playing content before an ad is shown over it.
	 */
	public void prepareForAd() {
		// Only PLAYING or BUFFERING leads to a pause; PAUSED and IDLE are left unchanged.
		if (getState() == PlaybackState.PLAYING || getState() == PlaybackState.BUFFERING) {
			pause();
		}
	}

	protected void initQuality() {
		qualityAdapter = new QualityAdapter();
		qualityAdapter.addGlobalListener( new EventListener<Event>() {
			@Override
			public void onEvent(Event event) {
				dispatchEvent(event);
			}
		});
	}

	public QualityAdapter getQualityAdapter() {
		return qualityAdapter;
	}

	public void startBuffering() {
		// Buffering is entered only from PLAYING; in any other state the call does nothing.
		if (getState() == PlaybackState.PLAYING) {
			setState(PlaybackState.BUFFERING);
		}
	}

	public void setLoaded(boolean load) {
		this.loaded = load;
	}

	public void onDetached() {

	}

	public void onAttached() {

	}

	public void setSuspended(boolean value) {
		this.suspended = value;
	}

	public boolean isSuspended() {
		return this.suspended;
	}

	public int getBufferPercentage() {
		return 0;
	}

	/*
	 * Sets the state without dispatching a player state event.
	 */
	public void setStateQuietly(PlaybackState state) {
		// Listeners that track state through events will not see this change, and the next
		// setState will report this value as the previous state.
		this.state = state;
	}
}
