package com.longtailvideo.jwplayer.controller;

import android.content.Context;
import android.media.AudioManager;

import com.longtailvideo.jwplayer.Player;
import com.longtailvideo.jwplayer.PlayerManager;
import com.longtailvideo.jwplayer.media.source.JWMediaSource;
import com.longtailvideo.jwplayer.model.AdModel;

/**
 * Gates play and pause on whether a source has loaded, and holds music-stream audio focus while
 * playing.
 */
public class AudioFocusController {

	private boolean sourceLoaded = false;
	
	private final AdModel model;
	private final Player player;
	
	/**
	 * This is static, so every instance shares it: a focus change seen by one controller changes
	 * what all of them believe they hold.
	 */
	private static boolean hasAudioFocus = false;
	
	/**
	 * Any loss, transient or permanent, gives focus up and pauses. A gain only records the flag,
	 * so playback stays paused until the next play request. Other focus codes are ignored.
	 */
	final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener(){

		@Override
		public void onAudioFocusChange(int focusChange) {
			AudioManager am = (AudioManager) player.getContext().getSystemService(Context.AUDIO_SERVICE);
			// Pause player if focus is lost
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				// Clearing the flag makes the next requestAudioFocus call ask the system again
				// instead of trusting a stale grant.
				am.abandonAudioFocus(audioFocusListener);
				hasAudioFocus = false;
				setPaused(true);
			// Stays paused, but resume with next interaction
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				// Keep track if focus is currently held
				hasAudioFocus = true;
			// Fully disengage
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				am.abandonAudioFocus(audioFocusListener);
				hasAudioFocus = false;
				setPaused(true);
			}
		}
		
	};

	public AudioFocusController(Player player, AdModel model) {
		this.player = player;
		this.model = model;
		AudioManager am = (AudioManager) this.player.getContext().getSystemService(Context.AUDIO_SERVICE);
		// Drops any focus request registered with this listener. The shared static flag is left as
		// it is.
		am.abandonAudioFocus(audioFocusListener);
	}
	
	/**
	 * Loads a source into the mediaplayer
	 * @param source the source to load
	 * @return true if the source is loaded properly and false otherwise
	 */
	public boolean loadSource(JWMediaSource source) {
		// Stopping first keeps the previous source from playing while the model switches sources.
		stop();
		
		// Attempt to load the source-
		// If this fails (i.e. unsupported video format), we'll get an error
		// and the source will be discarded.
		
		boolean loaded = model.loadSource(source);
		
		// A failed load does not clear the flag, so a source loaded earlier still counts as
		// loaded.
		if (loaded)
			sourceLoaded = true;
		
		return loaded;
	}
	
	/**
	 * Toggles the playback state depending on the current state of the player.
	 * @return true if the playback state is successfully changed and false otherwise
	 */
	public boolean togglePlaybackState() {
		if (!sourceLoaded) {
			return false;
		} else {
			// States not listed fall through and still return true.
			switch (player.getPlaybackState()) {
			case IDLE:
				// The focus result is ignored here, so playback starts even if the request is
				// denied.
				requestAudioFocus();
				model.play();
				break;
			case PAUSED:
				playOrPause(true);
				break;
			case PLAYING:
			case BUFFERING:
				playOrPause(false);
				break;
			}
			return true;
		}
	}
	
	/**
	 * If a source is currently loaded in the mediaplayer
	 * then set it's current state to paused or playing.
	 * @param paused whether the mediaplayer should be paused or playing
	 */
	public boolean setPaused(boolean paused) {		
		return playOrPause(!paused);
	}
	
	/**
	 * Toggles the play and pause state depending on the value of <code>play</code>
	 * @param play whether the mediaplayer should be playing or paused
	 * @return true if the state could be changed and false otherwise
	 */
	public boolean playOrPause(boolean play) {
		if (!sourceLoaded) {
			// Without a source, pausing counts as success because nothing can be playing; playing
			// fails.
			return play ? false : true;
		} else {
			if (play) {
				requestAudioFocus();
				// If the player is paused, start it, otherwise play the source
				switch (player.getPlaybackState()) {
				case IDLE:
					model.play();
					break;
				case PAUSED:
					model.getMediaPlayer().play();
					break;
				}
			} else {
				// If the player is playing, pause it
				switch (player.getPlaybackState()) {
				case PLAYING:
				case BUFFERING:
					model.getMediaPlayer().pause();
					break;
				}	
			}
			return true;
		}
	}

	/**
	 * Toggles the state of the media player.
	 * @return true if the mediaplayer's state was successfully toggled.
	 */
	public boolean togglePlayback() {
		return togglePlaybackState();
	}
	
	/**
	 * Stops the media player.
	 * @return true if the media player was successfully stopped and false otherwise
	 */
	public boolean stop() {
		// Only an active media player is stopped. A null player or any other state returns false.
		boolean stopped = false;
		
		if (model.getMediaPlayer() != null) {
			switch (model.getMediaPlayer().getState()) {
				case PAUSED:
				case BUFFERING:
				case PLAYING:
					model.getMediaPlayer().stop();
					stopped = true;
					break;
			}
		}
		
		return stopped;
	}
	
	/**
	 * Plays the media provider at a certain position
	 * @param pos position to play at
	 * @return true if the mediaplayer starts playing the source at the given position and false otherwise
	 */
	public boolean playAtPosition(int pos) {
		// A pos of 0 or less restarts the source from the beginning. A larger pos seeks within the
		// current playback.
		if(model.getMediaPlayer() != null && model.getMediaPlayer().canSeek()) {	
			switch (model.getMediaPlayer().getState()) {
			case IDLE:
				this.stop();
				this.playOrPause(true);
				// The seek comes after playback starts so the position applies to the started
				// source.
				if (pos > 0) model.getMediaPlayer().seek(pos);
				return true;
			case PAUSED:
			case BUFFERING:
				if (pos > 0)
					model.getMediaPlayer().seek(pos);
				else {
					this.stop();
					model.play();
				}
				// This resumes playback after the seek or restart.
				this.playOrPause(true);
				return true;
			case PLAYING:
				if (pos > 0)
					model.getMediaPlayer().seek(pos);
				else {
					this.stop();
					model.play();
				}
				return true;
			// Other states leave playback untouched.
			default:
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Requests audiofocus to play media
	 * @return true if audiofocus is successfully acquired
	 */
	private boolean requestAudioFocus() {
		// While the flag is set, focus is not requested again.
		if (!hasAudioFocus) {
			AudioManager am = (AudioManager) player.getContext().getSystemService(Context.AUDIO_SERVICE);
			// Request audio focus for playback
			int result = am.requestAudioFocus(audioFocusListener,
			                                 // Use the main stream (e.g. music)
			                                 AudioManager.STREAM_MUSIC,
			                                 // Request permanent focus
			                                 // Could alternatively use AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
			                                 // here to lower other app's volume rather than stopping playback
			                                 AudioManager.AUDIOFOCUS_GAIN);

			// Remember whether the focus request was granted
			 if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			   hasAudioFocus = true;
			 } else {
			   hasAudioFocus = false;
			 }
		}
		 
		 return hasAudioFocus;
	 }
	
	/**
	 * Sets whether a source is loaded into the media player
	 * @param sourceLoaded true if the source is loaded into the media player and false otherwise
	 */
	 public void setSourceLoaded(boolean sourceLoaded) {
		 // Lets callers clear the gate that togglePlaybackState and playOrPause check.
		 this.sourceLoaded = sourceLoaded;
	 }

	/**
	 * True shows the content player of this controller's player view and hides its ad player;
	 * false shows the ad player over the content.
	 */
	public void setContentActive(boolean active) {
		if (active) {
			PlayerManager.activateContentPlayer(player.getPlayerView());
		} else {
			PlayerManager.activateAdPlayer(player.getPlayerView());
		}
	}

	public void setAdActive(boolean active) {
		setContentActive(!active);
	}

	/**
	 * The ad player's controller loads no source itself, the model loads the ad; ad mode lets its
	 * play and pause through as if a source were loaded.
	 */
	public void setAdMode(boolean adMode) {
		sourceLoaded = adMode;
	}
}
