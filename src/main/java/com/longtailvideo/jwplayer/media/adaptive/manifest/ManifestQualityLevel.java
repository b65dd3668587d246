package com.longtailvideo.jwplayer.media.adaptive.manifest;

import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;

/**
 * A quality level as a source lists it, labelled like the source that plays it.
 */
public class ManifestQualityLevel extends QualityLevel {

	public ManifestQualityLevel(String label) {
		super(label);
	}
}
