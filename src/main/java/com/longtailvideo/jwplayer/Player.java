package com.longtailvideo.jwplayer;

import android.content.Context;

import com.longtailvideo.jwplayer.model.AdModel;
import com.longtailvideo.jwplayer.view.BasePlayerView;

/**
 * One of the players of a JWPlayerView, the content player or the ad player: its view and the
 * state of what the model plays. It exists before its view, since the view's controller needs it.
 */
public class Player {

	public enum PlaybackState {
		IDLE,
		BUFFERING,
		PLAYING,
		PAUSED
	}

	/**
	 * What a media event tells about the item being played.
	 */
	public static abstract class MediaItem2 {

		/**
		 * The duration of an item, and whether it is a live broadcast, which has none.
		 */
		public static class LiveMediaItem extends MediaItem2 {

			private final int duration;
			private final boolean live;

			public LiveMediaItem(int duration, boolean live) {
				this.duration = duration;
				this.live = live;
			}

			public int getDuration() {
				return duration;
			}

			public boolean isLive() {
				return live;
			}
		}

		/**
		 * The video size of an item.
		 */
		public static class MediaMeta extends MediaItem2 {

			private final int width;
			private final int height;

			public MediaMeta(int width, int height) {
				this.width = width;
				this.height = height;
			}

			public int getWidth() {
				return width;
			}

			public int getHeight() {
				return height;
			}
		}
	}

	public static final class Metadata {

		private Metadata() {
		}

		public static class MediaMeta extends MediaItem2.MediaMeta {

			public MediaMeta(int width, int height) {
				super(width, height);
			}
		}
	}

	private final JWPlayerView playerView;
	private final AdModel model;
	private BasePlayerView view;

	public Player(JWPlayerView playerView, AdModel model) {
		this.playerView = playerView;
		this.model = model;
	}

	public Context getContext() {
		return playerView.getContext();
	}

	public JWPlayerView getPlayerView() {
		return playerView;
	}

	public PlaybackState getPlaybackState() {
		return model.getState();
	}

	public BasePlayerView getView() {
		return view;
	}

	public void setView(BasePlayerView view) {
		this.view = view;
	}
}
