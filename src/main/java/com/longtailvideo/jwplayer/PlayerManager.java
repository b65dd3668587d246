package com.longtailvideo.jwplayer;

import android.view.View;

/**
 * Finds the content and ad players of a JWPlayerView and switches which of them is shown.
 */
public class PlayerManager {

	private PlayerManager() {
	}

	public static Player getContentPlayer(JWPlayerView view) {
		return view.getContentPlayer();
	}

	public static AdPlayer getAdPlayer(JWPlayerView view) {
		return view.getAdPlayer();
	}

	/**
	 * Hides the ad player and gives the content player the focus.
	 */
	public static void activateContentPlayer(JWPlayerView view) {
		view.getAdPlayer().getView().setVisibility(View.GONE);
		show(view.getContentPlayer());
	}

	/**
	 * Shows the ad player over the content and gives it the focus.
	 */
	public static void activateAdPlayer(JWPlayerView view) {
		show(view.getAdPlayer());
	}

	private static void show(Player player) {
		player.getView().setVisibility(View.VISIBLE);
		player.getView().requestFocus();
	}
}
