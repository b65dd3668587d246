package com.longtailvideo.jwplayer.media.adaptive;

import com.longtailvideo.jwplayer.events.EventDispatcher;
import com.longtailvideo.jwplayer.events.QualityChangeEvent;

/**
 * Holds the quality levels of the playing item and which one is current. A single-quality item has
 * none. Changing the level dispatches a QualityChangeEvent.
 */
public class QualityAdapter extends EventDispatcher {

	protected QualityLevel[] qualityLevels = new QualityLevel[0];
	protected int currentQuality;

	public QualityAdapter() {
	}

	public QualityLevel[] getQualityLevels() {
		return qualityLevels;
	}

	public int getCurrentQuality() {
		return currentQuality;
	}

	/**
	 * An index outside the levels, or the current one, changes nothing.
	 */
	public void setCurrentQuality(int quality) {
		if (quality >= 0 && quality < qualityLevels.length && quality != currentQuality) {
			currentQuality = quality;
			dispatchEvent(new QualityChangeEvent(qualityLevels[quality]));
		}
	}

	/**
	 * A new item starts at the first level.
	 */
	public void start() {
		currentQuality = 0;
	}
}
