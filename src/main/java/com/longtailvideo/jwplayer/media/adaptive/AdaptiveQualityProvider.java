package com.longtailvideo.jwplayer.media.adaptive;

import com.longtailvideo.jwplayer.media.adaptive.manifest.ManifestQualityLevel;
import com.longtailvideo.jwplayer.media.source.JWMediaSource;
import com.longtailvideo.jwplayer.media.source.MultipleQualityMediaSource;
import com.longtailvideo.jwplayer.media.source.SingleSource;

import java.util.Arrays;
import java.util.List;

/**
 * The quality levels of a multiple-quality source, starting at its default source.
 */
public class AdaptiveQualityProvider extends QualityAdapter {

	private MultipleQualityMediaSource source;

	public AdaptiveQualityProvider() {
	}

	public void setSource(MultipleQualityMediaSource source) {
		this.source = source;
	}

	/**
	 * The provider sets the levels on every load, also when it reloads the item in another
	 * quality; only new levels start again at the default source's.
	 */
	public void setQualityLevels(List<ManifestQualityLevel> levels) {
		QualityLevel[] newLevels = levels.toArray(new QualityLevel[levels.size()]);
		if (!Arrays.equals(newLevels, qualityLevels)) {
			qualityLevels = newLevels;
			start();
		}
	}

	/**
	 * Starts at the level of the default source, or the first one.
	 */
	@Override
	public void start() {
		currentQuality = 0;
		List<? extends JWMediaSource> sources = source.getMediaSources();
		for (int i = 0; i < sources.size() && i < qualityLevels.length; i++) {
			if (((SingleSource) sources.get(i)).isDefaultSource()) {
				currentQuality = i;
			}
		}
	}
}
