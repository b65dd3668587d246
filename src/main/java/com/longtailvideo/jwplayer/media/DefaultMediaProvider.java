package com.longtailvideo.jwplayer.media;

import com.longtailvideo.jwplayer.Player;
import com.longtailvideo.jwplayer.model.AdModel;

/**
 * Plays HLS streams where android.media.MediaPlayer takes their http URLs as they are.
 */
public class DefaultMediaProvider extends MediaProvider {

	public DefaultMediaProvider(Player player, AdModel item) {
		super(player, item);
	}
}
