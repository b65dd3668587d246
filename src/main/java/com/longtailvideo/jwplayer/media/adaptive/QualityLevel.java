package com.longtailvideo.jwplayer.media.adaptive;

/**
 * A quality a source can be played in. Its label is what the quality menu shows.
 */
public class QualityLevel {

	private final String label;

	public QualityLevel(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
