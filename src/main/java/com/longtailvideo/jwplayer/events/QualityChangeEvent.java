/*
 * Carries the level that QualityAdapter.setCurrentQuality has just made current.
 */
package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;

public class QualityChangeEvent extends Event {

	private final QualityLevel qualityLevel;

	public QualityChangeEvent(QualityLevel qualityLevel) {
		// The type is fixed, so listeners register for jwplayerQualityChange.
		super("jwplayerQualityChange");
		this.qualityLevel = qualityLevel;
	}

	public QualityLevel getQualityLevel() {
		return qualityLevel;
	}
}
