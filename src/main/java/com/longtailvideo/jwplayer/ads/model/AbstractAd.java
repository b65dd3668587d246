package com.longtailvideo.jwplayer.ads.model;

/**
 * VAST Ad
 *
 */
public abstract class AbstractAd {
}
