/*
 * Offers one item in several qualities. The constructor builds one quality level from each
 * source's tag, in list order, so index i of getQualityLevels labels index i of getMediaSources.
 * getDefaultURL chooses the URL that plays first.
 */
package com.longtailvideo.jwplayer.media.source;

import com.longtailvideo.jwplayer.media.adaptive.manifest.ManifestQualityLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * One item in several qualities: a SingleSource per quality, tagged with the quality's label. The
 * source marked default plays first.
 */
public class MultipleQualityMediaSource extends JWMediaSource {

	private final List<SingleSource> mediaSources;
	private final List<ManifestQualityLevel> qualityLevels = new ArrayList<ManifestQualityLevel>();

	public MultipleQualityMediaSource(List<SingleSource> mediaSources) {
		this.mediaSources = mediaSources;
		for (SingleSource source : mediaSources) {
			// The levels are built once, here. The source list is kept as the same object that was
			// passed in.
			qualityLevels.add(new ManifestQualityLevel(source.getTag()));
		}
	}

	public List<SingleSource> getMediaSources() {
		return mediaSources;
	}

	public List<ManifestQualityLevel> getQualityLevels() {
		return qualityLevels;
	}

	@Override
	public String getDefaultURL() {
		for (SingleSource source : mediaSources) {
			if (source.isDefaultSource()) {
				return source.getUrl();
			}
		}
		// With no source marked default, the first source plays. An empty list gives an empty URL
		// rather than an exception.
		return mediaSources.isEmpty() ? "" : mediaSources.get(0).getUrl();
	}

	@Override
	public int getItemType() {
		return ITEM_MULTIPLE_QUALITY;
	}
}
