/*
 * A mutable click URL tagged with one of three integer kinds; VastAd filters its click list by
 * these kinds to find click-through and click-tracking URLs.
 */
package com.longtailvideo.jwplayer.ads.model;

public class TrackingClick {

	public static final int TYPE_CLICK_THROUGH = 1;
	public static final int TYPE_CLICK_TRACKING = 2;
	public static final int TYPE_CUSTOM = 3;
	
	private String url;
	private int type;

	public TrackingClick() {}
	
	public TrackingClick(int type, String url) {
		this.type = type;
		this.url = url;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
