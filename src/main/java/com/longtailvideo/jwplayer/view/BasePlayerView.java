/*
 * Abstract root layout for the player, holding the ad model, the audio focus controller and the
 * video view, center button and control bar that subclasses create. Every constructor stores its
 * fields and then calls the abstract init(), so a subclass's init() runs before that subclass's
 * own constructor body or field initializers. Listener registration and dispatch go to a private
 * EventDispatcher owned by this view, not to the model. Clicks are routed to updateControls(), and
 * a failed license check switches the controls to a key-error display.
 */
package com.longtailvideo.jwplayer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.longtailvideo.jwplayer.controller.AudioFocusController;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.EventDispatcher;
import com.longtailvideo.jwplayer.events.EventListener;
import com.longtailvideo.jwplayer.events.EventSource;
import com.longtailvideo.jwplayer.model.AdModel;
import com.longtailvideo.jwplayer.utils.license.LicenseVerifier;
import com.longtailvideo.jwplayer.view.components.BaseVideoView;
import com.longtailvideo.jwplayer.view.components.controlbar.BaseControlBar;
import com.longtailvideo.jwplayer.view.components.controlbar.DisplayView;

/**
 * 
 * This class provides a default RelativeLayout which will be
 * inflated to be the root of the view hierarchy for the player.
 * <p>
 * An enum is exposed within which defines the states of the center button. 
 */
@SuppressLint("NewApi")
public abstract class BasePlayerView extends RelativeLayout 
	implements View.OnClickListener, EventSource, LicenseVerifier.LicenseCallback {
	
	private static final String TAG = "View";
	
	/**
	 * States the center button can show; KEY_FAILED is set only by showKeyError in this code.
	 */
	public enum ButtonState {
		PLAY,
		BUFFERING,
		REPLAY,
		ERROR,
		KEY_FAILED;
	}

	protected final AdModel model;
	
	protected final AudioFocusController controller;
	
	/**
	 * Passed straight to setMargins and margin fields, so it is a raw pixel value, not
	 * density-scaled.
	 */
	protected static final int DEFAULT_MARGIN = 10;
	
	protected BaseVideoView videoView;
	
	protected DisplayView centerButton;
	
	protected BaseControlBar controlBar;
	
	private final EventDispatcher eventDispatcher = new EventDispatcher();
   
	protected boolean fullscreen = false;
	
	/**
	 * Subclasses decide its value; the fullscreen override sets it to the new fullscreen flag.
	 */
	protected boolean switchingFullscreen = false;

	/**
	 * Fixed at construction; when false, the handlers here leave the center button and control bar
	 * alone.
	 */
	protected final boolean controlsEnabled; 
	
	protected boolean showLogo;
	/**
	 * These flags are set only by the ten-argument constructor; every other constructor leaves
	 * them false, and showLogo is true only with the Context-only constructor.
	 */
	private boolean showControls, showPoster, showBuffer, 
	showCenterButton, showSeekbar;
	
	public BasePlayerView(AdModel model, 
			AudioFocusController controller, Context context, 
			AttributeSet attrs, int defStyle, boolean controlsEnabled) {
		super(context, attrs, defStyle);
		this.model = model;
		this.controller = controller;
		this.controlsEnabled = controlsEnabled;
		// Runs before any subclass fields are assigned, so init() must not rely on values a
		// subclass constructor sets later.
		this.init();
	}

	public BasePlayerView(AdModel model, AudioFocusController controller,
			Context context, AttributeSet attrs, boolean controlsEnabled) {
		super(context, attrs);
		this.model = model;
		this.controller = controller;
		this.controlsEnabled = controlsEnabled;
		this.init();
	}


	public BasePlayerView(AdModel model, AudioFocusController controller,
			Context context, boolean controlsEnabled) {
		super(context);
		this.model = model;
		this.controller = controller;
		this.controlsEnabled = controlsEnabled;
		this.showLogo = true;
		this.init();
	}
	
	public BasePlayerView(AdModel model, AudioFocusController controller,
			Context context, boolean controlsEnabled, boolean showControls, 
			boolean showPoster, boolean showBuffer, boolean showCenter, boolean showSeekbar,
			boolean showLogo) {
		
		super(context);
		this.model = model;
		this.controller = controller;
		this.controlsEnabled = controlsEnabled;
		this.showControls = showControls;
		this.showPoster = showPoster;
		this.showBuffer = showBuffer;
		this.showCenterButton = showCenter;
		this.showSeekbar = showSeekbar;
		this.showLogo = showLogo;
		this.init();
	}

	public AudioFocusController getController() {
		return controller;
	}
	
	public AdModel getModel() {
		return model;
	}
	
	public BaseControlBar getControlBar() {
		return controlBar;
	}
	
	public boolean getFullscreen() {
		return fullscreen;
	}
	
	/**
	 * Switches fullscreen mode; does nothing unless overridden
	 */
	public synchronized void setFullscreen(boolean fs, boolean allowFade) {
	}
	
	public boolean getSwitchingFullscreen() {
		return switchingFullscreen;
	}
	
	public void setSwitchingFullscreen(boolean value) {
		this.switchingFullscreen = value;
	}

	/**
	 * Sets the default system UI visibility state
	 * 
	 * @param visible  boolean for whether to show or hide System UI notification bars
	 */
	@SuppressLint("NewApi")
	public void setSystemUIVisibility(boolean visible) {
		// Below Honeycomb no flags are applied at all, because the whole block is skipped.
		int systemUIVisibility = SYSTEM_UI_FLAG_VISIBLE; // Starts with default state
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// Hiding builds up flags by API level: low profile, then layout-hide-navigation on
			// ICS, then hide-navigation on Jelly Bean.
			if (!visible){
				systemUIVisibility = SYSTEM_UI_FLAG_LOW_PROFILE;
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					systemUIVisibility = systemUIVisibility | 
							View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
						systemUIVisibility = systemUIVisibility |
								View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
					}
				}
			}
			else {
				// When shown in fullscreen on ICS or later, only LAYOUT_HIDE_NAVIGATION is kept so
				// the content stays laid out as if the navigation bar were hidden; outside
				// fullscreen the value stays VISIBLE.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					if(getFullscreen()){
						systemUIVisibility = SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
					}
				}
			}
			
			// Applied to videoView, so init() must have created it before this is called.
			videoView.setSystemUiVisibility(systemUIVisibility);
		}
	}

	/**
		 * Toggles the fullscreen state of the view
		 */
		public void toggleFullscreen() {
			// Always passes allowFade as true; in this base class setFullscreen is empty, so this
			// does nothing unless overridden.
			setFullscreen(!getFullscreen(), true);
		}
		
		

	/**
	 * Updates the state of the controls in response to a click,
	 * based on the current player state
	 */
	protected abstract void updateControls();

	@Override
	public void onClick(View v) {				
		updateControls();				
	}

	/**
	 * Updates the visibility state of the center button & control bar
	 * 
	 * @param visibility  Integer representing the current system UI visibility state
	 */
	protected void updateControlsVisibility(int visibility) {
		// With controls, it acts only when the system UI becomes fully visible while fullscreen;
		// any state other than IDLE, PAUSED, PLAYING or BUFFERING returns without touching the
		// control bar.
		if(controlsEnabled){
			boolean controlBarVisible = (visibility == View.SYSTEM_UI_FLAG_VISIBLE);
			if(controlBarVisible && getFullscreen()){
				boolean canPlay = false;
				switch (model.getState()) {
				case IDLE:
				case PAUSED:
					canPlay = true;
					break;
				case PLAYING:
				case BUFFERING:
					break;
				default:
					return;
				}

				// Only above ICS_MR1, a reveal of the system bars from IDLE or PAUSED also toggles
				// playback, so it starts playing.
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
					if (canPlay){
						controller.togglePlaybackState();
					}
				}
				// Shown first so fadeOut has a visible bar to fade.
				controlBar.setVisible(true);
				controlBar.fadeOut();
			}
		} else{ //No controls: hide the system UI again after a delay
			// Each call posts a new hide task and none are cancelled, so several quick changes
			// queue several re-hides, each 4000 ms after its own change.
			int waitTimeMS = 4000;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					setSystemUIVisibility(false);
				}
			}, waitTimeMS);
		}
	}

	public abstract void init();

	protected abstract void initCenterButton();
	
	protected abstract void initControlBar();
	
	protected abstract void initVideoLayer();
	
	public abstract void initLogo();
	
	
	/**
	 * Listeners registered here only hear events sent through dispatchEvent on this view.
	 */
	public void addEventListener(String type, EventListener<? extends Event> listener) {
		eventDispatcher.addEventListener(type, listener);
	}
	
	public void addGlobalListener(EventListener<? extends Event> listener) {
		eventDispatcher.addGlobalListener(listener);
	}
	
	public boolean removeEventListener(String type, EventListener<? extends Event> listener) {
		return eventDispatcher.removeEventListener(type, listener);
	}

	public boolean removeGlobalListener(EventListener<? extends Event> listener) {
		return eventDispatcher.removeGlobalListener(listener);
	}
	
	public boolean removeEventListeners(String type) {
		return eventDispatcher.removeEventListeners(type);
	}
	
	public void dispatchEvent(Event event) {
		this.eventDispatcher.dispatchEvent(event);
	}

	
	@Override
	public void onLicenseResult(boolean succeeded, String licenseMessage) {
		// A successful check is ignored; only failures change the display.
		if (!succeeded) showKeyError(licenseMessage);
	}
	
	//Display key error text and reset the controls
	private void showKeyError(String message) {
		// The video is hidden even without controls; with controls the center button shows
		// KEY_FAILED with the message and the control bar is hidden with its buffer reset to 0.
		videoView.setVideoVisible(false);
		if (controlsEnabled) {
			centerButton.setState(ButtonState.KEY_FAILED);
			centerButton.setText(message);
			centerButton.setVisible(true);
			controlBar.setPlaying(false);
			controlBar.setVisible(false);
			controlBar.onBufferChanged(0);
		}
	}

	/**
	 * These getters return the flags passed to the ten-argument constructor, or false otherwise.
	 */
	public  boolean getShowControls() {
		return showControls;
	}

	public  boolean getShowPoster() {
		return showPoster;
	}

	public  boolean getShowBuffer() {
		return showBuffer;
	}

	public  boolean getShowCenterButton() {
		return showCenterButton;
	}

	public  boolean getShowSeekbar() {
		return showSeekbar;
	}
	
	
	
}
