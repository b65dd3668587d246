package com.longtailvideo.jwplayer.media;

import com.longtailvideo.jwplayer.Player;
import com.longtailvideo.jwplayer.model.AdModel;

/**
 * Plays HLS streams on older Android releases, whose MediaPlayer recognises them only by the
 * httplive scheme.
 */
public class LegacyMediaProvider extends MediaProvider {

	public LegacyMediaProvider(Player player, AdModel item) {
		super(player, item);
	}

	@Override
	protected void setDataSource(String url) {
		super.setDataSource(url.replaceFirst("^http://", "httplive://"));
	}
}
