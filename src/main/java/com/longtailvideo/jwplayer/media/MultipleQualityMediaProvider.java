/*
 * Switches between several quality variants of one media item. setSource hands the variant set to
 * the adaptive quality adapter. load stops and releases the current media, sets the given url, and
 * publishes the source's quality levels. A quality change event picks the variant whose tag
 * matches the new level and reloads. setSource must run before load or any quality change, since
 * both dereference the source.
 */
package com.longtailvideo.jwplayer.media;

import com.longtailvideo.jwplayer.Player;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.EventListener;
import com.longtailvideo.jwplayer.events.MediaEvent;
import com.longtailvideo.jwplayer.events.QualityChangeEvent;
import com.longtailvideo.jwplayer.media.adaptive.AdaptiveQualityProvider;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.adaptive.manifest.ManifestQualityLevel;
import com.longtailvideo.jwplayer.media.source.MultipleQualityMediaSource;
import com.longtailvideo.jwplayer.media.source.SingleSource;
import com.longtailvideo.jwplayer.model.AdModel;

import java.util.List;

public class MultipleQualityMediaProvider extends MediaProvider {
	private static final String TAG = "MultipleQualityMediaProvider";

	private MultipleQualityMediaSource source;

	public MultipleQualityMediaProvider(Player player, AdModel item) {
		super(player, item);
	}

	public void setSource(MultipleQualityMediaSource source) {
		// The cast holds because the initQuality override below installs an
		// AdaptiveQualityProvider.
		this.source = source;
		((AdaptiveQualityProvider) qualityAdapter).setSource(this.source);
	}

	@Override
	public void load(String url) {
		stop();
		release();
		setDataSource(url);
		hasSource = true;

		// Levels are read from the source on every load, so the most recently set source decides
		// them.
		List<ManifestQualityLevel> levels = source.getQualityLevels();
		((AdaptiveQualityProvider) qualityAdapter).setQualityLevels(levels);

		setPreparing(true);
		dispatchEvent(new MediaEvent("jwplayerMediaLoaded"));
		loaded = true;
	}

	@Override
	protected void initQuality() {
		qualityAdapter = new AdaptiveQualityProvider();
		qualityAdapter.addGlobalListener( new EventListener<Event>() {
			@Override
			public void onEvent(Event event) {
				dispatchEvent(event);
			}
		});

		qualityAdapter.addEventListener("jwplayerQualityChange",
				new EventListener<QualityChangeEvent>() {
			@Override
			public void onEvent(QualityChangeEvent event) {
				QualityLevel newLevel = event.getQualityLevel();

				boolean foundQuality = false;

				// The match compares the level's string form with each variant tag, ignoring case,
				// and the first match ends the loop; for example, a level printing as "720p"
				// matches a tag "720P".
				for (int i=0; !foundQuality && i < source.getMediaSources().size(); i++) {
					SingleSource mp = source.getMediaSources().get(i);
					String tag = mp.getTag();

					if (newLevel.toString().equalsIgnoreCase(tag)) {
						mediaUrl = mp.getUrl();
						foundQuality = true;
					}
				}

				// reload runs even when no tag matched, in which case mediaUrl keeps its previous
				// value.
				reload();
			}
		});
	}

}
