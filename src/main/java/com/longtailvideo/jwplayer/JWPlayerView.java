package com.longtailvideo.jwplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.longtailvideo.jwplayer.controller.AudioFocusController;
import com.longtailvideo.jwplayer.events.EventListener;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.media.source.JWMediaSource;
import com.longtailvideo.jwplayer.model.AdModel;
import com.longtailvideo.jwplayer.utils.PosterImageLoader;
import com.longtailvideo.jwplayer.utils.license.LicenseVerifier;
import com.longtailvideo.jwplayer.view.AdVideoPlayerView;
import com.longtailvideo.jwplayer.view.JWVideoPlayerView;

/**
 * The player a host puts in its layout: the content view with its controls, and the ad view over
 * it, hidden until an ad plays. Setting it up points the model at it and checks the licence; a
 * failed check shows its message on the center button, and the player then loads and plays nothing.
 */
public class JWPlayerView extends FrameLayout {

	private final AdModel model = AdModel.getInstance();
	private Player contentPlayer;
	private AdPlayer adPlayer;
	private JWVideoPlayerView contentView;
	private boolean licensed;
	private int normalWidth;
	private int normalHeight;

	private final EventListener<FullscreenEvent> fullscreenListener = new EventListener<FullscreenEvent>() {
		@Override
		public void onEvent(FullscreenEvent event) {
			setFullscreen(event.isFullscreen());
		}
	};

	public JWPlayerView(Context context) {
		super(context);
		init();
	}

	public JWPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		contentPlayer = new Player(this, model);
		contentView = new JWVideoPlayerView(model, new AudioFocusController(contentPlayer, model), getContext(),
				true, true, true, true, true, true, true, true, null);
		contentPlayer.setView(contentView);
		adPlayer = new AdPlayer(this, model);
		AdVideoPlayerView adView = new AdVideoPlayerView(model, new AudioFocusController(adPlayer, model), getContext(), true);
		adView.setVisibility(GONE);
		adPlayer.setView(adView);
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentView.addEventListener(FullscreenEvent.TYPE_FULLSCREEN, fullscreenListener);

		model.setView(this);
		model.resetPlayers();
		licensed = LicenseVerifier.verify(getContext(), contentView);
	}

	Player getContentPlayer() {
		return contentPlayer;
	}

	AdPlayer getAdPlayer() {
		return adPlayer;
	}

	/**
	 * Loads a source and its poster; the center button then offers to play it. Without a valid
	 * licence nothing is loaded and the key error stays.
	 */
	public boolean load(JWMediaSource source) {
		if (!licensed) {
			return false;
		}
		contentView.setPosterLocalDrawable(source.getPosterLocalDrawable());
		if (source.getPosterUrl().isEmpty()) {
			contentView.setDownloading(false);
		} else {
			new PosterImageLoader(contentView).execute(source.getPosterUrl());
		}
		return contentView.getController().loadSource(source);
	}

	public void play() {
		if (!licensed) {
			return;
		}
		contentView.getController().playOrPause(true);
	}

	public void pause() {
		contentView.getController().setPaused(true);
	}

	public void seek(int position) {
		contentView.getController().playAtPosition(position);
	}

	public void stop() {
		contentView.getController().stop();
	}

	/**
	 * In fullscreen the player fills its parent; leaving it restores the size it had.
	 */
	private void setFullscreen(boolean fullscreen) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (fullscreen) {
			normalWidth = params.width;
			normalHeight = params.height;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			params.width = normalWidth;
			params.height = normalHeight;
		}
		setLayoutParams(params);
	}
}
