/*
 * Holds a media file's URL and type string, set once in the constructor and exposed through
 * read-only getters.
 */
package com.longtailvideo.jwplayer.ads.model;

/**
 * VAST Media file
 *
 */
public class MediaFile {

	
	private String url;
	private String type;
	
	public MediaFile(String url, String type) {
		super();
		this.url = url;
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	
	public String getType() {
		return type;
	}

	
	
}
