/*
 * Collects one ad's parsed data (duration, skip offset, title, impression, error and media URLs,
 * tracking events and clicks) and answers queries over it. Tracking events are kept both in a flat
 * list and in a map keyed by event type, and addTrackingEvent and setTrackingEvents fill both.
 * getPlayableSource picks the first media file whose extension the running Android version can
 * play and wraps it as an advertising source.
 */
package com.longtailvideo.jwplayer.ads.model;

import android.os.Build;
import android.webkit.MimeTypeMap;

import com.longtailvideo.jwplayer.media.MimeExtensions;
import com.longtailvideo.jwplayer.media.source.SingleSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * JwPlayer VAST Ad
 * 
 */
public class VastAd extends AbstractAd
{

	/**
	 * Stays null until a Duration tag is read; VastParser takes a non-null value as proof that the
	 * ad has a duration.
	 */
	private String durationText = null;

	/**
	 * Milliseconds, as produced by VastParser's time parsing; tracking offsets are derived from
	 * it.
	 */
	private int duration;

	/**
	 * Whole seconds, because VastParser passes milliseconds divided by 1000.
	 */
	private int skipOffset;

	private int sequence;

	private String adSystem = "";

	private String adTitle;

	/**
	 * Each list holds the same TrackingEvent objects as trackingEvents, grouped by getType().
	 */
	private HashMap<Integer, List<TrackingEvent>> trackingByType = new HashMap<Integer, List<TrackingEvent>>();

	private List<TrackingEvent> trackingEvents = new ArrayList<TrackingEvent>();

	private List<String> impressions = new ArrayList<String>();

	private List<MediaFile> mediaFiles = new ArrayList<MediaFile>();

	private List<TrackingClick> clickEvents = new ArrayList<TrackingClick>();

	private List<String> errorUrls = new ArrayList<String>();

	public List<TrackingEvent> getTrackingEvents()
	{
		return trackingEvents;
	}

	/**
	 * The caller's list is stored as given, so later addTrackingEvent calls add to it. The map is
	 * not cleared first, so events indexed earlier stay in it.
	 */
	public void setTrackingEvents(List<TrackingEvent> trackingEvents)
	{
		this.trackingEvents = trackingEvents;
		indexTrackingByType();
	}

	/**
	 * Adds to both views; a type's list is created in the map the first time an event of that type
	 * arrives.
	 */
	public void addTrackingEvent(TrackingEvent track)
	{
		trackingEvents.add(track);
		List<TrackingEvent> list = trackingByType.get(track.getType());
		if (list != null)
		{
			list.add(track);
		}
		else
		{
			list = new ArrayList<TrackingEvent>();
			list.add(track);

			trackingByType.put(track.getType(), list);
		}
	}

	public void addClickEvent(TrackingClick clickEvent) {
		clickEvents.add(clickEvent);
	}
	
	public List<String> getImpressions()
	{
		return impressions;
	}

	public void addImpression(String impression)
	{
		impressions.add(impression);
	}

	public void addMediaFile(MediaFile file)
	{
		mediaFiles.add(file);
	}

	public String getDurationText()
	{
		return durationText;
	}

	public List<MediaFile> getMediaFiles()
	{
		return mediaFiles;
	}

	public void setDurationText(String durationText)
	{
		this.durationText = durationText;
	}

	public int getDuration()
	{
		return duration;
	}

	public void setDuration(int duration)
	{
		this.duration = duration;
	}

	public List<TrackingClick> getClickEvents()
	{
		return clickEvents;
	}

	public void setClickEvents(List<TrackingClick> clickEvents)
	{
		this.clickEvents = clickEvents;
	}

	/**
	 * Figure out playable component of this ad
	 * 
	 * @return the media source
	 */
	public SingleSource getPlayableSource()
	{
		// Files are tried in insertion order, which is document order when VastParser fills the
		// ad.
		if (mediaFiles.size() > 0)
		{
            boolean found = false;
            for (int i = 0; i < mediaFiles.size() && ! found; i++)
            {
                MediaFile file = mediaFiles.get(i);
                String url = file.getUrl();
                String type = file.getType();
                // The MIME type is tried first; only when it maps to no extension does the URL's
                // own suffix decide.
                String extension = MimeExtensions.getInstance().getExtension(type);
                if (extension == null) {
                    extension = MimeTypeMap.getFileExtensionFromUrl(url);
                }

                // These five formats are accepted at any API level.
                if ("mp4".equalsIgnoreCase(extension)
                        || "3gp".equalsIgnoreCase(extension)
                        || "3gpp".equalsIgnoreCase(extension)
                        || "m4a".equalsIgnoreCase(extension)
                        || "mp3".equalsIgnoreCase(extension))
                {
                    found = true;
                }
                // aac/flac/ts need API 12, webm/mkv need API 14
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1
                        && ("aac".equalsIgnoreCase(extension)
                        || "flac".equalsIgnoreCase(extension)
                        || "ts".equalsIgnoreCase(extension))) {
                    found = true;
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                        && ("webm".equalsIgnoreCase(extension)
                        || "mkv".equalsIgnoreCase(extension))) {
                    found = true;
                }

                // The first match wins and later files are never examined. For example, if the
                // type maps to nothing and the URL ends in ad.mp4, the extension is mp4 and that
                // file is returned.
                if (found) {
                    String adUrl = mediaFiles.get(i).getUrl();
                    SingleSource source = new SingleSource(adUrl);
                    source.setAdvertising(true);
                    return source;
                }
            }
		}
		// Null when there are no media files or none has a supported extension.
		return null;
	}

	/**
	 * Appends every event in trackingEvents to the map. A null list is skipped.
	 */
	private void indexTrackingByType() {
		if (trackingEvents != null) {
			for (TrackingEvent evt : trackingEvents) {
				List<TrackingEvent> list = trackingByType.get(evt.getType());
				if (list != null) {
					list.add(evt);
				}
				else {
					list = new ArrayList<TrackingEvent>();
					list.add(evt);
					trackingByType.put(evt.getType(), list);
				}
			}
		}
	}
	
	public List<TrackingEvent> getTrackingByType(int type) {
		List<TrackingEvent> list = trackingByType.get(type);
		// An absent type gives a new empty list that is not stored, so adding to it does not
		// change the ad.
		return (list == null) ? new ArrayList<TrackingEvent>() :list;
	}
	
	/**
	 * Returns the first click-through entry in insertion order, or null if there is none.
	 */
	public TrackingClick getClickThrough() {
		TrackingClick click = null;
		boolean found = false;
		for (int i = 0; i < clickEvents.size() && !found; i++) {
			if (clickEvents.get(i).getType() == TrackingClick.TYPE_CLICK_THROUGH) {
				click = clickEvents.get(i);
				found = true;
			}
		}
		return click;
	}
	
	/**
	 * Builds a new list on each call, holding every click-tracking URL in insertion order.
	 */
	public List<String> getClickTrackingUrls() {
		List<String> urls = new ArrayList<String>();
		for (TrackingClick c : clickEvents) {
			if (c.getType() == TrackingClick.TYPE_CLICK_TRACKING) {
				urls.add(c.getUrl());
			}
		}
		return urls;
	}
	
	public int getSkipOffset() {
		return skipOffset;
	}

	public void setSkipOffset(int skipOffset) {
		this.skipOffset = skipOffset;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getAdTitle() {
		return adTitle;
	}

	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}

	public String getAdSystem() {
		return adSystem;
	}

	public void setAdSystem(String adSystem) {
		this.adSystem = adSystem;
	}

	public void addErrorUrl(String errorUrl) {
		this.errorUrls.add(errorUrl);
	}

	public List<String> getErrorUrls() {
		return errorUrls;
	}
}
