package com.longtailvideo.jwplayer.media;

import android.media.MediaPlayer;

import com.longtailvideo.jwplayer.Player.Metadata.MediaMeta;
import com.longtailvideo.jwplayer.Player.PlaybackState;
import com.longtailvideo.jwplayer.events.AdEvent;
import com.longtailvideo.jwplayer.model.AdModel;
import com.longtailvideo.jwplayer.utils.ErrorReporter;

import java.util.List;

/** 
 * MediaProvider that plays ads and dispatches ad events.
 **/ 
public class AdMediaProvider extends MediaProvider {
	private static final String TAG = "AdMediaProvider";
	
	private int adIndex;
	/**
	 * List of URLs that were used to load the ad.
	 * These are used for error reporting.
	 */
	private List<String> urls = null;

	public AdMediaProvider(AdModel model) {
		super(null, model);
	}

	/**
	 * Load / switch to an item in the playlist.
	 */
	@Override
	public void load(String url) {		
		// Stop any playback, and reset internal state
		stop();
		// Playback is stopped and state reset before the new data source is set, so nothing from
		// the previous ad carries over.
		resetState();
		// Set the data source
		setDataSource(url);
		loading = true;		
		
		qualityAdapter.start();
		
		setPreparing(true);
		
		// Throw an event, marking our success.
		AdEvent event = new AdEvent("jwplayerAdMediaLoaded");
		// Listeners of this event still see loaded as false, because it is set afterwards.
		dispatchEvent(event);
		loaded = true;

	}

	/**
	 * The event is built before the field changes so that it carries both the new and the old
	 * state.
	 */
	@Override
	public void setState(PlaybackState newState) {
		// Create a player state event, and fire it off
		AdEvent event = new AdEvent("jwplayerAdPlayerState", 
				newState, state);
		// Set the new state
		state = newState;
		dispatchEvent(event);
	}
	
	/** Checks the playback progress and updates the playback state. **/
	@Override
	protected void updateProgress() {
		int pos = getPosition();
		// A move smaller than 200 counts as playback. From lastPosition 1000, a pos of 1150 means
		// playing. A pos of 1300 is handled like a stall.
		if (pos != lastPosition && Math.abs(pos - lastPosition) < 200) {
			// If we're playing carry on, otherwise set us to playing
			if (getState() != PlaybackState.PLAYING) {
				setState(PlaybackState.PLAYING);
			}
			// Generate an ad media time event with position/duration info
			AdEvent event = new AdEvent("jwplayerAdMediaTime");
			event.setDuration(getDuration());
			event.setPosition(getPosition());
			dispatchEvent(event);
			stallCount = 0;
		} else if (++stallCount > 5 && getState() != PlaybackState.BUFFERING) {
			// Give a 6-tick allowance before we conclude we're buffering
			setState(PlaybackState.BUFFERING);
		}
		// Updated on every tick, so each comparison is tick to tick.
		lastPosition = pos;
	}
	
	/** Returns whether the player allows scrubbing around the timeline **/
	@Override
	public boolean canSeek() { return false; };
	
	/** 
	 * Whenever the video size is changed, send the metadata to the listeners.
	 */
	@Override
	protected void onVideoSizeChanged(int width, int height) {
		AdEvent event = new AdEvent("jwplayerAdMediaMeta");
		event.setMetadata(new MediaMeta(width, height));
		dispatchEvent(event);
	}
	
	/** 
	 * Updates for various states of video playback.
	 */
	@Override
	public boolean onInfo( MediaPlayer mp, int what, int extra ) {
		switch (what) {
		// First frame is rendering, so our playback officially starts
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			dispatchEvent(new AdEvent("jwplayerAdImpression"));	
			// Dispatch duration update
			AdEvent durationEvent = new AdEvent("jwplayerAdMediaDuration");
			durationEvent.setDuration(getDuration());
			dispatchEvent(durationEvent);
			break;
		// Video started buffering. Dispatch BUFFERING state
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			setMediaState(MediaState.BUFFERING);
			// Stopping the timer keeps updateProgress from switching the state back to PLAYING
			// while buffering.
			progressTimer.stop();
			setState(PlaybackState.BUFFERING);
			break;
		// Done buffering to check if proper play/pause state has
		// been buffered. if not, pause it again
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			setMediaState(MediaState.STARTED);
			AdEvent bufEvent = new AdEvent("jwplayerAdMediaBufferFull");
			bufEvent.setBufferPercent(extra);
			dispatchEvent(bufEvent);
			// Also done - dispatch duration update
			AdEvent durationUpdate = new AdEvent("jwplayerAdMediaDuration");
			durationUpdate.setDuration(getDuration());
			dispatchEvent(durationUpdate);
			// When pauseOnReady is set, the timer stays stopped and the state is not set to
			// PLAYING.
			if (pauseOnReady) {
				mediaPlayer.pause();
				setMediaState(MediaState.PAUSED);
			} else {
				// Restart the progress timer
				progressTimer.start();
				setState(PlaybackState.PLAYING);
			}
			break;
		}
		return true;
	}

	/** 
	 * Update media buffering progress.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Repeated percentages are not dispatched.
		if (bufferPercent != percent) {
			bufferPercent = percent;
			AdEvent event = new AdEvent("jwplayerAdMediaBuffer");
			event.setBufferPercent(percent);
			dispatchEvent(event);
		}
	}
	

	/** 
	 * Set the various states and send a complete event.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		setMediaState(MediaState.PLAYBACK_COMPLETED);
		AdEvent event = new AdEvent("jwplayerAdMediaComplete");
		dispatchEvent(event);
	}
	
	/** Immediately throw an ERROR event. **/
	@SuppressWarnings("resource")
	@Override
	protected synchronized void raiseError(String title, String message) {
		String firstStackTraceClass = null;
		try {
		    throw new Exception();
		} catch (Exception e) {
		    StackTraceElement[] elements = e.getStackTrace();
		    int i = 0;
		    while (i < elements.length && MediaErrorHandler.class.getName().equals(elements[i].getClassName()) &&
		            "error".equals(elements[i].getMethodName())) {
		        ++i;
		    }
		    while (i < elements.length && firstStackTraceClass == null) {
		        firstStackTraceClass = elements[i].getClassName();
		        ++i;
		    }
		}
		// Order: stop playback, dispatch the error, then mark the item failed.
		stop();
		AdEvent event = new AdEvent("jwplayerAdMediaError", title);
		event.setSuspended(isSuspended());
		dispatchEvent(event);		
		item.markFailed();
	}

	/** Release the media. **/
	@Override
	protected void release() {
		// The END state guards against releasing twice. mediaPlayer ends up null on both paths.
		if (mediaPlayer != null && !isInStates(MediaState.END)) {
			progressTimer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
				// Done, so we're ending for real
			setMediaState(MediaState.END);
		} else {
			mediaPlayer = null;
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			setMediaState(MediaState.ERROR);
			for (String url : urls) {
				ErrorReporter.sendPingWithErrorCode(TAG, url, 403);
			}
			raiseError("File could not be played",
					"Stream uses an unsupported feature.");
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			setMediaState(MediaState.ERROR);
			for (String url : urls) {
				ErrorReporter.sendPingWithErrorCode(TAG, url, 403);
			}
			raiseError("File could not be played", "Stream is malformed.");
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			setMediaState(MediaState.ERROR);
			for (String url : urls) {
				ErrorReporter.sendPingWithErrorCode(TAG, url, 402);
			}
			raiseError("File could not be played", "The Android media server died.");
			break;
		case MediaPlayer.MEDIA_ERROR_IO:
			setMediaState(MediaState.ERROR);
			for (String url : urls) {
				ErrorReporter.sendPingWithErrorCode(TAG, url, 402);
			}
			raiseError("File could not be played", "An I/O error occurred.");
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			setMediaState(MediaState.ERROR);
			for (String url : urls) {
				ErrorReporter.sendPingWithErrorCode(TAG, url, 402);
			}
			raiseError("File could not be played", "An operation timed out.");
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			setMediaState(MediaState.ERROR);
			// Swallows exactly one UNKNOWN error, then re-arms. The state has already been set to
			// ERROR.
			if (ignoreNextError) {
				ignoreNextError = false;
				return true;
			}
			else {
				// extra narrows an UNKNOWN error. Not-found and connect failures ping 401,
				// underrun pings 403, and anything else pings 405.
				switch (extra) {
				case MediaPlayer.MEDIA_ERROR_IO:
					for (String url : urls) {
						ErrorReporter.sendPingWithErrorCode(TAG, url, 401);
					}
					raiseError("File not found", "HTTP Error 404: File not found.");
					break;

				// Could not connect to host
				case -1002:
					for (String url : urls) {
						ErrorReporter.sendPingWithErrorCode(TAG, url, 401);
					}
					raiseError("File not found", "Could not connect to host.");
					break;

				case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
					for (String url : urls) {
						ErrorReporter.sendPingWithErrorCode(TAG, url, 403);
					}
					raiseError("File could not be played", "Output buffer underrun.");
					break;

				default:
					for (String url : urls) {
						ErrorReporter.sendPingWithErrorCode(TAG, url, 405);
					}
					raiseError("File could not be played", "Unknown Android MediaPlayer error (extra = " + extra + ")");
				}
				// Leaves the outer switch instead of falling into the -38 case.
				break;
			}
		// Ignored completely: no state change, no ping, no error event.
		case -38:
			break; // Unknown error
		// Other codes only ping 405. The state is unchanged and no error is raised.
		default:
			for (String url : urls) {
				ErrorReporter.sendPingWithErrorCode(TAG, url, 405);
			}
			break;
		}
		// Returning true tells MediaPlayer the error is handled, so it does not go on to call
		// onCompletion.
		return true;
	}

	/**
	 * onError iterates this list, so it must be set before any error arrives.
	 */
	public void setUrls(List<String> urls) {
		this.urls = urls;
	}
	
	public int getAdIndex() {
		return adIndex;
	}
	
	public void setAdIndex(int index) {
		adIndex = index;
	}
}
