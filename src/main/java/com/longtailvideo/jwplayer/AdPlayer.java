package com.longtailvideo.jwplayer;

import com.longtailvideo.jwplayer.controller.AudioFocusController;
import com.longtailvideo.jwplayer.model.AdModel;

/**
 * The player that shows ads over the content of a JWPlayerView.
 */
public class AdPlayer extends Player {

	public AdPlayer(JWPlayerView playerView, AdModel model) {
		super(playerView, model);
	}

	public AudioFocusController getPlaybackController() {
		return getView().getController();
	}
}
