/*
 * Callbacks for delivering a parsed ad and for reporting named events with a message.
 */
package com.longtailvideo.jwplayer.ads.vast;

import com.longtailvideo.jwplayer.ads.model.AbstractAd;

/**
 * VAST parser listener
 *
 */
public interface VastListener {

	public void onAdParsed(AbstractAd ad);
	
	public void onEvent(String evt, String msg);
	
}
