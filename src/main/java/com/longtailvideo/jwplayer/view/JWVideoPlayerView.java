/*
 * Concrete player view that stacks a poster video layer, a center status button, a bottom control
 * bar and an optional logo, and keeps them in step with events from the model. init() builds the
 * children, subscribes to nine model event types and routes system UI changes to
 * updateControlsVisibility. onEvent picks a handler by type string, and most handlers post their
 * UI changes to run on the UI thread. Taps go through updateControls, which toggles playback or
 * the control bar depending on state and on whether media has completed. Fullscreen changes update
 * the control bar and dispatch a FullscreenEvent, and the quality menu is placed above the control
 * bar while it locks the bar's fader.
 */
package com.longtailvideo.jwplayer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.Player.MediaItem2;
import com.longtailvideo.jwplayer.Player.MediaItem2.LiveMediaItem;
import com.longtailvideo.jwplayer.Player.PlaybackState;
import com.longtailvideo.jwplayer.controller.AudioFocusController;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.EventListener;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.events.MediaEvent;
import com.longtailvideo.jwplayer.events.PlayerStateEvent;
import com.longtailvideo.jwplayer.model.AdModel;
import com.longtailvideo.jwplayer.view.components.PosterVideoView;
import com.longtailvideo.jwplayer.view.components.controlbar.ControlBar;
import com.longtailvideo.jwplayer.view.components.controlbar.DisplayView;
import com.longtailvideo.jwplayer.view.components.controlbar.QualityMenu;

/**
 * Provides a view which will display the video layer
 * with a poster image overlay, along with controls
 * and logo overlay,
 */
public class JWVideoPlayerView extends BasePlayerView implements EventListener<Event> {
	private static final String TAG = "JWVideoPlayerView";

	protected ImageView logoView;

	/**
	 * Starts true; setDownloading changes it.
	 */
	private boolean downloading = true;
	/**
	 * Set back to true on PAUSED, IDLE and BUFFERING; the next media time event then makes the
	 * video visible again.
	 */
	private boolean awaitingFirstFrame = true;
	protected Drawable posterDrawable;
	/**
	 * Only the full constructor sets this; with the other constructors it stays false, so the
	 * replay button stays hidden and a tap after completion does nothing.
	 */
	private boolean replayVisible;
	/**
	 * Set on completion or error and cleared when new media is selected; updateControls reads it
	 * in IDLE.
	 */
	private boolean completed;


	public JWVideoPlayerView(AdModel model, AudioFocusController controller,
			Context context, AttributeSet attrs, int defStyle,
			boolean controlsEnabled) {
		super(model, controller, context, attrs, defStyle, controlsEnabled);
	}

	public JWVideoPlayerView(AdModel model, AudioFocusController controller,
			Context context, AttributeSet attrs, boolean controlsEnabled) {
		super(model, controller, context, attrs, controlsEnabled);
	}

	public JWVideoPlayerView(AdModel model, AudioFocusController controller,
			Context context, boolean controlsEnabled, boolean showControls,
			boolean showPoster, boolean showBuffer, boolean showCenterButton,
			boolean showSeekbar, boolean replayVisible,
			boolean showLogo, Drawable startImage) {
		super(model, controller, context, controlsEnabled, showControls,
				showPoster, showBuffer, showCenterButton, showSeekbar, showLogo);
		this.posterDrawable = startImage;
		this.replayVisible = replayVisible;
		// init() ran in the super constructor before the poster was assigned
		if (startImage != null) {
			setPosterLocalDrawable(startImage);
		}
	}

	
	@SuppressLint("NewApi")
	public void init() {
			// init() is public and can run again, so existing children are cleared first.
			this.removeAllViews();
			setBackgroundColor(Color.BLACK);
			// Children draw in the order they are added, so the video is added first to sit below
			// the button, control bar and logo.
			initVideoLayer();
			addView(videoView);
			initCenterButton();
			initControlBar();
			if (controlsEnabled) this.setOnClickListener(this);
			initLogo();
			// These type strings must match the ones onEvent compares against, or the event is
			// received but ignored.
			model.addEventListener("jwplayerMediaSelected", this);
			model.addEventListener("jwplayerPlayerState", this);
			model.addEventListener("jwplayerMediaComplete", this);
			model.addEventListener("jwplayerMediaTime", this);
			model.addEventListener("jwplayerMediaSeek", this);
			model.addEventListener("jwplayerError", this);
			model.addEventListener("jwplayerMediaError", this);
			model.addEventListener("jwplayerMediaBuffer", this);
			model.addEventListener("jwplayerMediaMeta", this);
			// System UI visibility callbacks exist only from Honeycomb on, so older devices never
			// reach updateControlsVisibility this way.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				this.setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						onSystemUiVisibilityChanged(visibility);
					}
				});
			}
			setFocusable(true);
			requestFocus();
	}
	
	private void onSystemUiVisibilityChanged(int visibility){
		updateControlsVisibility(visibility);
	}

	/**
	 * Assumes videoView is the PosterVideoView made by initVideoLayer; a subclass that builds a
	 * different video view would fail this cast.
	 */
	public void setPosterLocalDrawable(Drawable localDrawable){
		((PosterVideoView)videoView).setPosterLocalDrawable(localDrawable);
	}
	
	public void setPosterImage(Bitmap posterImage){
		((PosterVideoView)videoView).setPosterImage(posterImage);
	}
	
	/**
	 * Initializes the video view with its poster image
	 */
	protected void initVideoLayer() {
		// During construction posterDrawable is still null here, which the full constructor makes
		// up for afterwards.
		videoView = new PosterVideoView(getContext(), this);
		videoView.init();
		((PosterVideoView)videoView).setPosterLocalDrawable(posterDrawable);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoView.setLayoutParams(layoutParams);
	}


	/**
	 * Initializes the play/pause/buffering status button
	 */
	protected void initCenterButton() {
		// Created even without controls so handlers can reference it, but added to the layout only
		// when controls are enabled.
		centerButton = new DisplayView(getContext(), this);
		LayoutParams layoutParams = new LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParams.setMargins(DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN);
		centerButton.setLayoutParams(layoutParams);
		if (controlsEnabled) addView(centerButton);	
	}
	
	
	
	/**
	 * Initializes the control bar of buttons that appears at the bottom
	 */
	protected void initControlBar() {
		controlBar = new ControlBar(getContext(), this);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		controlBar.setLayoutParams(layoutParams);
		// Starts hidden; taps and state changes show it later.
		controlBar.setVisible(false);
		if (controlsEnabled) addView(controlBar);
	}
	
	
	/**
	 * Initializes the JW Player logo image
	 */
	public void initLogo() {
		// Always created, because setFullscreen calls postInvalidate on it, but added to the
		// layout only when showLogo is set.
		logoView = new ImageView(getContext());
		logoView.setImageResource(R.drawable.jw_logo);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.topMargin = DEFAULT_MARGIN;
		rlp.rightMargin = DEFAULT_MARGIN;
		logoView.setLayoutParams(rlp);
		if (showLogo) {
			addView(logoView);
		}
	}
	
	/**
	 * The cast in each branch assumes the event class matches its type string; unrecognised types
	 * are ignored.
	 */
	public void onEvent(Event event) {
		if ("jwplayerMediaTime".equals(event.getType())) {
			onMediaTime((MediaEvent) event);
		} else if ("jwplayerMediaBuffer".equals(event.getType())) {
			onMediaBuffer((MediaEvent) event);
		} else if ("jwplayerMediaSeek".equals(event.getType())) {
			onMediaSeek((MediaEvent) event);
		} else if ("jwplayerMediaSelected".equals(event.getType())) {
			onMediaSelected((MediaEvent) event);
		} else if ("jwplayerPlayerState".equals(event.getType())) {
			onPlayerState((PlayerStateEvent) event);
		} else if ("jwplayerMediaComplete".equals(event.getType())) {
			onMediaComplete((MediaEvent) event);
		} else if ("jwplayerError".equals(event.getType())) {
			onError((ErrorEvent) event);
		} else if ("jwplayerMediaMeta".equals(event.getType())) {
			onMediaMeta((MediaEvent) event);
		} else if ("jwplayerMediaError".equals(event.getType())) {
			onMediaError((MediaEvent) event);
		}
	}
	
	private void onMediaError(final MediaEvent event) {
		// Queued with post so the widget changes run on the UI thread.
		post(new Runnable() {
			
			@Override
			public void run() {
				videoView.setVideoVisible(false);
				if (controlsEnabled) {
					centerButton.setState(ButtonState.ERROR);
					centerButton.setText(event.getMessage());
					centerButton.setVisible(true);
					controlBar.setPlaying(false);
					controlBar.setVisible(false);
					controlBar.onBufferChanged(0);
				}
			}
		});
	}

	/** Update the countdown text time */
	private void onMediaTime(MediaEvent event) {
		// The countdown is updated directly on the calling thread, unlike the posted visibility
		// change below.
		if (controlsEnabled) {
			controlBar.updateCountdown(event.getPosition(), event.getDuration());
		}
		// The flag is read here but cleared only inside the posted task, so several time events
		// may each queue a task before it clears.
		if (awaitingFirstFrame) {
			post(new Runnable() {
				@Override
				public void run() {
					videoView.setVideoVisible(true);
					awaitingFirstFrame = false;
				}
			});
		}
	}

	/** Update the progress bar based on the buffer percent */
	private void onMediaBuffer(MediaEvent event) {
		if (controlsEnabled) controlBar.onBufferChanged(event.getBufferPercent());	
	}
	
	private void onMediaSeek(MediaEvent event) {
		if (controlsEnabled) controlBar.onVolumeChanged(event.getSeekOffset());
	}


	private void onMediaSelected(MediaEvent event) {
		// Clearing this lets a tap in IDLE start playback again even when the replay button is
		// hidden.
		completed = false;
		if (controlsEnabled) {
			post(new Runnable() {
				@Override
				public void run() {
					((ControlBar) controlBar).setLive(false);
					centerButton.setText(null);
					centerButton.setState(ButtonState.PLAY);
					centerButton.setVisible(true);
				}
			});
		}
	}
	
	private void onPlayerState(final PlayerStateEvent event) {
		post(new Runnable() {
			
			@Override
			public void run() {
				// With controls enabled, the button text is cleared on every state change, so
				// error or key messages go away once the state moves on.
				if (controlsEnabled) centerButton.setText(null);
				
				switch (event.getNewState()) {
					case PLAYING:
						if (controlsEnabled) {
							((ControlBar)controlBar).getQualityButton().setupButton();
							centerButton.setVisible(false);
							controlBar.setPlaying(true);
							controlBar.setVisible(false);
						}
						break;
					case PAUSED:
						awaitingFirstFrame = true;
						if (controlsEnabled) {
							centerButton.setState(ButtonState.PLAY);
							centerButton.setVisible(true);
							controlBar.setPlaying(false);
							controlBar.setVisible(true);
						}
						break;
					case IDLE:
						awaitingFirstFrame = true;
						// An IDLE that follows completion keeps the REPLAY button and visible
						// state; otherwise the video is hidden and the controls reset to PLAY with
						// the buffer at 0. Without controls, the video is not hidden here.
						if (controlsEnabled && centerButton.getState() != ButtonState.REPLAY) {
							videoView.setVideoVisible(false);
							if (controlsEnabled) {
								centerButton.setState(ButtonState.PLAY);
								centerButton.setVisible(true);
								controlBar.setPlaying(false);
								controlBar.setVisible(false);
								controlBar.onBufferChanged(0);
							}
						}
						break;
					case BUFFERING:
						awaitingFirstFrame = true;
						if (controlsEnabled) {
							centerButton.setState(ButtonState.BUFFERING);
							centerButton.setVisible(true);
							controlBar.setVisible(false);
							controlBar.setPlaying(true);
						}
						break;
				}
			}
		});
	}
	
	private void onMediaComplete(MediaEvent event) {
		post(new Runnable() {
			@Override
			public void run() {
				// The video is hidden and completed is set even without controls; the REPLAY
				// button is shown only when replayVisible is set.
				videoView.setVideoVisible(false);
				completed = true;
				if (controlsEnabled) {
					centerButton.setState(ButtonState.REPLAY);
					centerButton.setText(null);
					if (replayVisible) {
						centerButton.setVisible(true);
					} else {
						centerButton.setVisible(false);
					}
					controlBar.setPlaying(false);
					controlBar.setVisible(false);	
					controlBar.onBufferChanged(0);	
					controller.setSourceLoaded(true);
				}
			}
		});
	}
	
	private void onError(final ErrorEvent event) {
		post(new Runnable() {
			@Override
			public void run() {
				videoView.setVideoVisible(false);
				completed = true;
				if (controlsEnabled) {
					// With controls, the player is forced to IDLE, so a later tap takes the IDLE
					// branch of updateControls; since completed is now true, that tap restarts
					// only when replayVisible is set.
					model.getMediaPlayer().setStateQuietly(PlaybackState.IDLE);
					controlBar.setPlaying(false);
					controlBar.setVisible(false);
					controlBar.onBufferChanged(0);
					centerButton.setState(ButtonState.ERROR);
					centerButton.setText(event.getMessage());
					centerButton.setVisible(true);
				}
			}});
	}
	
	private void onMediaMeta(MediaEvent event) {
		MediaItem2 mediaItem = event.getItem();
		// Only live items with controls enabled update the bar; other metadata is ignored.
		if (mediaItem instanceof LiveMediaItem && controlsEnabled) {
			LiveMediaItem item = (LiveMediaItem) mediaItem;
			// The position is set to 0 and the live item's duration is shown.
			controlBar.updateCountdown(0, item.getDuration());
			((ControlBar)controlBar).setLive(item.isLive());
		}
	}
	
	
	protected void updateControls() {
		if (controlsEnabled) {
		// Example: after completion with replayVisible false, the state is IDLE and completed is
		// true, so a tap is ignored until onMediaSelected clears completed; in PLAYING a tap shows
		// the bar and starts its fade, or hides it if it is already showing.
		switch (model.getState()) {
			case PLAYING:
			case BUFFERING:
				if (!controlBar.isShowing()) {
					controlBar.setVisible(true);
					controlBar.fadeOut();
				} else {
					controlBar.setVisible(false);
				}
				break;
			case PAUSED:
				controller.togglePlaybackState();
				break;
			case IDLE:
				if (!completed || replayVisible) controller.togglePlaybackState();
				break;
		}
		}
	}


	public boolean getDownloading() {
		return downloading;
	}
	
	public void setDownloading(boolean dl) {
		downloading = dl;
		// Re-applies the video view's current visibility so the view is refreshed after the flag
		// changes.
		videoView.setVideoVisible(videoView.isVideoVisible());
	}

	/**
		Toggle fullscreen mode<br>
		Hides the quality menu, shows the control bar unless the player is idle,
		updates the fullscreen icon and dispatches a fullscreen event.
		@param fs if true, display the view in full screen
		@param allowFade passed on with the fullscreen event
	*/
	@Override
	public synchronized void setFullscreen(boolean fs, boolean allowFade) {
		// Asking for the current mode does nothing and dispatches no event.
		if (fs != getFullscreen()) {
			//always hide the quality menu
			((ControlBar) controlBar).getQualityButton().hideQualityMenu();
			// The control bar briefly appears and fades on every switch, unless the player is
			// IDLE.
			if (controlBar.getVisibility() != View.VISIBLE && model.getState() != PlaybackState.IDLE) {
				controlBar.setVisible(true);
				controlBar.fadeOut();
			}
			controlBar.setFullScreenIcon(fs);
			// The event goes out before the fullscreen field is updated, so a listener that calls
			// getFullscreen during dispatch still sees the old value.
			dispatchEvent(new FullscreenEvent(FullscreenEvent.TYPE_FULLSCREEN, fs, allowFade));
			fullscreen = fs;
			switchingFullscreen = fs;
			// postInvalidate is used so these redraws can be requested from any thread.
			logoView.postInvalidate();
			controlBar.postInvalidate();
		}

	}

	
	public void removeQualityMenu(QualityMenu menu) {
		removeView(menu);
		invalidate();
		// Releases the lock taken in addQualityMenu; a fade that stopped on the lock is not
		// restarted.
		controlBar.getFader().setLocked(false);
	}


	public void addQualityMenu(QualityMenu menu) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// place the menu above the control bar, near the quality button
		params.addRule(RelativeLayout.ABOVE, controlBar.getId());
		// Left edge of the control bar in this layout, used to turn the button's position within
		// the bar into one within this view.
		int cbLeft = controlBar.getLeft();

		// Left margin = bar left + quality button left + half the menu width − 60; with bar left
		// 10, button left 300 and menu width 120 the margin is 310, while an unmeasured menu of
		// width 0 gives 250.
		params.setMargins(cbLeft + ((ControlBar)controlBar).getQualityButton().getLeft() + (menu.getWidth() / 2) - 60,0,0,0);
		addView(menu, params);
		// Stops the control bar from fading while the menu is open. removeQualityMenu releases
		// this lock.
		controlBar.getFader().setLocked(true);
	}
}
