/*
 * Ad playback view. init rebuilds the children in layering order (video, center display button,
 * hidden control bar, hidden skip button, Learn More link) and then subscribes this view to seven
 * ad events on the model. onEvent routes each event by name, and handlers that touch widgets post
 * their work to the view's UI thread. The skip button appears once the playback position reaches
 * skipOffset seconds. When a click-through URL is set, the Learn More link pauses playback, pings
 * every tracking link, opens the URL and dispatches a click event.
 */
package com.longtailvideo.jwplayer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.longtailvideo.jwplayer.Player.MediaItem2;
import com.longtailvideo.jwplayer.Player.MediaItem2.LiveMediaItem;
import com.longtailvideo.jwplayer.Player.PlaybackState;
import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.controller.AudioFocusController;
import com.longtailvideo.jwplayer.events.AdEvent;
import com.longtailvideo.jwplayer.events.EventListener;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.model.AdModel;
import com.longtailvideo.jwplayer.utils.ErrorReporter;
import com.longtailvideo.jwplayer.view.components.AdVideoView;
import com.longtailvideo.jwplayer.view.components.controlbar.AdControlBar;
import com.longtailvideo.jwplayer.view.components.controlbar.DisplayView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdVideoPlayerView extends BasePlayerView implements EventListener<AdEvent> {

	// The margin from the bottom of the screen to the top of the controlbar that the skip button should have when shown
	protected static final int SKIP_BUTTON_MARGIN_BOTTOM = 120;
	// The horizontal offset from the right side of the AdPlayer to the right edge of the skip button
	protected static final int SKIP_BUTTON_RIGHT_OFFSET = 180;
		
	/**
	 * While this is empty, the Learn More link ignores clicks; setClickTroughLink sets it.
	 */
	private String clickThroughLink = "";
	/**
	 * Each link is pinged with one GET when Learn More is clicked; setClickTrackingLink replaces
	 * this field with the caller's list.
	 */
	private List<String> clickTrackingLinks = new ArrayList<String>();
	private TextView learnMoreView;
	
	private static final String TAG = "JWAdVideoPlayerView";
	
	/**
	 * Seconds into the ad after which the skip button shows; -1 and 0 keep it hidden, because
	 * onMediaTime requires a positive offset.
	 */
	private int skipOffset = -1;
	private TextView skipButton;

	/**
	 * 	Constructor for AdVideoPlayerView object
	 * 
	 *	@param model
	 *	@param controller
	 *	@param context
	 *	@param controlsEnabled
	 */
	public AdVideoPlayerView(AdModel model, AudioFocusController controller, Context context, boolean controlsEnabled) {
		super(model, controller, context, controlsEnabled);
	}
	
	/**
	 * 	Constructor for AdVideoPlayerView object
	 * 
	 * 	@param model
	 * 	@param controller
	 * 	@param context
	 * 	@param attrs
	 * 	@param controlsEnabled
	 */
	public AdVideoPlayerView(AdModel model, AudioFocusController controller, Context context, AttributeSet attrs, boolean controlsEnabled) {
		super(model, controller, context, attrs, controlsEnabled);
	}

	/**
	 * 	Constructor for AdVideoPlayerView object
	 * 
	 * 	@param model
	 * 	@param controller
	 * 	@param context
	 * 	@param attrs
	 * 	@param defStyle
	 * 	@param controlsEnabled
	 */
	public AdVideoPlayerView(AdModel model, AudioFocusController controller, Context context, AttributeSet attrs, int defStyle, boolean controlsEnabled) {
		super(model, controller, context, attrs, defStyle, controlsEnabled);
	}
	
	@Override
	@SuppressLint("NewApi")
	public void init() {
		// Clearing first lets init run again without stacking duplicate children.
		removeAllViews();
		
		setBackgroundColor(Color.BLACK);
		
		initVideoLayer();
		// Added first so it draws beneath every later child.
		addView(videoView);
		
		initCenterButton();
		initControlBar();
		// Must be created before the first measure pass, because onMeasure reads skipButton's
		// layout params.
		createSkipButton();
		setOnClickListener(this);
		initLogo();
		
		// These names match the branches in onEvent; a name missing from either place is not
		// handled.
		model.addEventListener("jwplayerAdPlayerState", this);
		model.addEventListener("jwplayerAdMediaComplete", this);
		model.addEventListener("jwplayerAdMediaTime", this);
		model.addEventListener("jwplayerAdMediaError", this);
		model.addEventListener("jwplayerAdMediaBuffer", this);
		model.addEventListener("jwplayerAdMediaMeta", this);
		model.addEventListener("jwplayerAdMediaSelected", this);
		
		// The system UI visibility listener API exists only from Honeycomb on, so older devices
		// skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					handleUiVisibility(visibility);
				}
			});
		}
		
		setFocusable(true);
		requestFocus();
	}
	
	private void createSkipButton() {
		skipButton = new TextView(getContext());
		skipButton.setText("Skip Ad");
		skipButton.setBackgroundResource(R.drawable.controlbar_back);
		LayoutParams paramsSkipBack = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// onMeasure sets leftMargin to the width minus SKIP_BUTTON_RIGHT_OFFSET, so on a view 1080
		// px wide the button's left edge sits at 900 px.
		paramsSkipBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsSkipBack.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		paramsSkipBack.rightMargin = DEFAULT_MARGIN;
		paramsSkipBack.bottomMargin = SKIP_BUTTON_MARGIN_BOTTOM;
		skipButton.setLayoutParams(paramsSkipBack);
		skipButton.setGravity(Gravity.CENTER_VERTICAL);
		skipButton.setPadding(10, 2, 10, 2);
		skipButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Asks the model to skip and then hides the button directly; click listeners
					// run on the UI thread, so no post is needed.
					model.skipAd();
					skipButton.setVisibility(GONE);
				}
			});
		addView(skipButton);
		// Starts hidden, and only onMediaTime reveals it.
		skipButton.setVisibility(GONE);
	}
	
	private void handleUiVisibility(int visibility) {
		updateControlsVisibility(visibility);
	}

	@Override
	protected void initVideoLayer() {
		videoView = new AdVideoView(getContext(), this);
		
		videoView.init();
		
		LayoutParams videoPlayerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		videoPlayerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		videoView.setLayoutParams(videoPlayerParams);
	}
	
	@Override
	protected void initCenterButton() {
		centerButton = new DisplayView(getContext(), this);
		
		LayoutParams displayViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		displayViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		displayViewParams.setMargins(DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN);
		
		centerButton.setLayoutParams(displayViewParams);
		
		addView(centerButton);
	}

	@Override
	protected void initControlBar() {
		controlBar = new AdControlBar(getContext(), this);
		
		LayoutParams controlBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		controlBarParams.setMargins(DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN);
		controlBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		controlBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		controlBar.setLayoutParams(controlBarParams);
		// Stays hidden until a playback state change or updateControls shows it.
		controlBar.setVisible(false);
		
		addView(controlBar);
	}
	
	@Override
	public void initLogo() {
		learnMoreView = new TextView(getContext());
		learnMoreView.setText("Learn More");
		LayoutParams paramsBack = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsBack.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramsBack.topMargin = DEFAULT_MARGIN;
		paramsBack.rightMargin = DEFAULT_MARGIN;
		learnMoreView.setLayoutParams(paramsBack);
		addView(learnMoreView);
		learnMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a click-through URL, the tap does nothing: no pause, no pings and no
				// event.
				if(clickThroughLink.length() > 0) {
					// Playback is paused before the viewing activity opens over the player.
					controller.setPaused(true);
					for(Iterator<String> clickTrackingLink = clickTrackingLinks.iterator(); clickTrackingLink.hasNext();) {
						String link = clickTrackingLink.next();
						// Each link gets its own background GET; failures are only printed and do
						// not stop the click-through.
						ErrorReporter.sendPing(TAG, link);
					}
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(clickThroughLink));
					getContext().startActivity(intent);
					AdEvent adClickTroughEvent = new AdEvent("jwplayerAdClickTrough");
					adClickTroughEvent.setClickThroughUrl(clickThroughLink);
					// Listeners receive the URL that was opened.
					dispatchEvent(adClickTroughEvent);
				}
			}
		});
	}

	public void setClickTroughLink(String clickThroughLink) {
		this.clickThroughLink = clickThroughLink;
	}

	public void setClickTrackingLink(List<String> clickTrackingLinks) {
		this.clickTrackingLinks = clickTrackingLinks;		
	}
	
	@Override
	public synchronized void setFullscreen(boolean state, boolean allowRelayout) {
		// A call with the current state does nothing, so no duplicate fullscreen event is sent.
		if (state != getFullscreen()) {

			controlBar.setFullScreenIcon(state);

			// A hidden bar is shown and then faded out, except while the model is idle.
			if(controlBar.getVisibility() != VISIBLE && model.getState() != PlaybackState.IDLE) {
				controlBar.setVisible(true);
				controlBar.fadeOut();
			}
			dispatchEvent(new FullscreenEvent("jwplayerAdViewFullscreen", state, allowRelayout));
			fullscreen = state;
			switchingFullscreen = state;
			controlBar.invalidate();
			requestLayout();
		}
	}
	
	@Override
	protected void updateControls() {
		// While buffering or playing, a hidden bar is shown and then faded, and a showing bar is
		// hidden. While idle or paused, playback is toggled through the controller instead.
		switch (model.getState()) {
		case BUFFERING:
		case PLAYING:
			if (!controlBar.isShowing()) {
				controlBar.setVisible(true);
				controlBar.fadeOut();
			} else {
				controlBar.setVisible(false);
			}
			break;
		case IDLE:
		case PAUSED:
			controller.togglePlaybackState();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onEvent(AdEvent event) {
		if ("jwplayerAdMediaTime".equals(event.getEventName())) {
			onMediaTime(event);
		} else if ("jwplayerAdMediaBuffer".equals(event.getEventName())) {
			onMediaBuffer(event);
		} else if ("jwplayerAdMediaSelected".equals(event.getEventName())) {
			onMediaSelected(event);
		} else if ("jwplayerAdPlayerState".equals(event.getEventName())) {
			onPlayerState(event);
		} else if ("jwplayerAdMediaComplete".equals(event.getEventName())) {
			onMediaComplete(event);
		} else if ("jwplayerAdMediaError".equals(event.getEventName())) {
			onMediaError(event);
		} else if ("jwplayerAdMediaMeta".equals(event.getEventName())) {
			onMediaMeta(event);
		}
	}

	private void onMediaTime(AdEvent event) {
		getAdControlBar().updateCountdown(event.getPosition(), event.getDuration());
		// The position is in milliseconds and is divided down to seconds. With skipOffset 5, a
		// position of 4999 gives 4 and keeps waiting, and 5000 gives 5 and shows the button.
		if (this.skipOffset > 0 && event.getPosition()/1000 >= this.skipOffset) {
			showSkipButton();
		}
	}
	
	private void showSkipButton() {
		// Posted so the visibility change runs on the view's UI thread; the visibility check makes
		// repeated time events harmless.
		post(new Runnable() {

			@Override
			public void run() {
				if (skipButton.getVisibility() == GONE) {
					skipButton.setVisibility(VISIBLE);
				}
			}
			
		});
		
	}
	
	private void hideSkipButton() {
		post(new Runnable() {
			@Override
			public void run() {
				if (skipButton.getVisibility() == VISIBLE) {
					skipButton.setVisibility(GONE);
				}
			}
			
		});
	}
	
	private void onMediaBuffer(AdEvent event) {
		getAdControlBar().onBufferChanged(event.getBufferPercent());
	}

	private void onMediaSelected(AdEvent event) {
	}
	
	/**
	 * Each state sets the center button, control bar and video layer together; adEvent is final so
	 * the posted runnable can read it.
	 */
	private void onPlayerState(final AdEvent adEvent) {
		post(new Runnable() {
			
			@Override
			public void run() {
				// Clears any text left from the previous state before the new one is applied.
				centerButton.setText(null);
				switch (adEvent.getPlayerState()) {
				case IDLE:
					// Idle hides the video surface and resets the bar's buffer indicator to 0.
					videoView.setVideoVisible(false);
					centerButton.setState(ButtonState.PLAY);
					centerButton.setVisible(true);
					
					controlBar.setPlaying(false);
					controlBar.setVisible(false);
					controlBar.onBufferChanged(0);
					
					break;
				case PAUSED:
					centerButton.setState(ButtonState.PLAY);
					centerButton.setVisible(true);
					
					controlBar.setPlaying(false);
					controlBar.setVisible(true);
					break;
				case PLAYING:
					videoView.setVideoVisible(true);
					centerButton.setVisible(false);
					
					controlBar.setPlaying(true);
					controlBar.setVisible(false);

					// Playing also makes the whole view visible and takes focus back.
					setVisibility(VISIBLE);
					setFocusable(true);
					requestFocus();
					break;
				case BUFFERING:
					centerButton.setState(ButtonState.BUFFERING);
					centerButton.setVisible(true);
					
					controlBar.setVisible(false);
					controlBar.setPlaying(true);
					break;
				default:
					break;
				}
			}
		});
		
	}
	
	private void onMediaComplete(AdEvent adEvent) {
		post(new Runnable() {

			@Override
			public void run() {
				// hideSkipButton posts again, so the hiding happens one UI-thread pass later.
				hideSkipButton();
			}
			
		});
	}

	private void onMediaError(AdEvent event) {
	}

	private void onMediaMeta(AdEvent event) {
		MediaItem2 media = event.getMediaItem();
		if (media instanceof LiveMediaItem) {
			LiveMediaItem live = (LiveMediaItem)media;
			// Live items show a countdown that starts from position 0 and runs over the item's
			// duration.
			controlBar.updateCountdown(0, live.getDuration());
		}
	}
	
	private AdControlBar getAdControlBar() {
		// initControlBar assigns an AdControlBar, which this cast relies on.
		return (AdControlBar)controlBar;
	}
	
	public void setSkipOffset(int skipOffset) {
		// The offset is read on every media time event, so a change applies from the next one.
		this.skipOffset = skipOffset;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Recomputed on every measure so the button stays SKIP_BUTTON_RIGHT_OFFSET px from the
		// right edge when the width changes, for example on entering fullscreen.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) skipButton.getLayoutParams();
		lp.leftMargin = getMeasuredWidth() - SKIP_BUTTON_RIGHT_OFFSET;
		skipButton.setLayoutParams(lp); 
		skipButton.requestLayout();
	}
}
