package com.longtailvideo.jwplayer.media.source;

import android.net.Uri;

/**
 * A single source video item.
 */
public class SingleSource extends JWMediaSource {

    /**
     * A tag this media source contains.
     */
    private String tag = "";

    /**
     * Whether this source is marked as the default source.
     */
    private boolean defaultSource = false;

    /**
     * Whether this source is an ad source.
     */
    private boolean adSource = false;

    /**
     * The main url for the media.
     */
    private String url;

    /**
     * Instantiates a new single source item.
     */
    public SingleSource() {
        super();
    }

    /**
     * Instantiates a new single source item with a defined URL.
     *
     * @param url the URL string
     */
    public SingleSource(String url) {
        this.url = url;
    }

    /**
     * Instantiates a new single source item with a defined URL, tag, and default source.
     *
     * @param url          the URL string
     * @param tag          the tag
     * @param defaultSouce the default source flag
     */
    public SingleSource(String url, String tag, boolean defaultSouce) {
        this.url = url;
        this.tag = tag;
        defaultSource = defaultSouce;
    }

    /**
     * Returns the media's default URL.<br>
     * Note that {@link url} is the source's {@link defaultUrl}
     *
     * @return the default URL for this source
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the media's default URL.
     *
     * @param url the string with the new URL
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the source's tag.
     *
     * @return the tag for this source
     */
    public String getTag() {
        return tag;
    }

    /**
     * Sets the source's tag.
     *
     * @param tag the string with the new tag
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns true if the source is marked as default.
     *
     * @return the defaultSource flag for this media
     */
    public boolean isDefaultSource() {
        return defaultSource;
    }

    /**
     * Sets the source as default.
     *
     * @param defaultSource the new flag to set as default
     */
    public void setDefaultSource(boolean defaultSource) {
        this.defaultSource = defaultSource;
    }


    @Override
    public String getDefaultURL() {
        return url;
    }

    @Override
    public int getItemType() {
        int itemType;
        if (adSource) {
            itemType = ITEM_AD_SOURCE;
        } else {
            Uri uri = Uri.parse(url);
            String stringUri = uri.getLastPathSegment();
            if (stringUri == null) {
                stringUri = "";
            }
            int pos = stringUri.lastIndexOf(".");
            if (pos == -1 || pos == stringUri.length() - 1) {
                itemType = ITEM_VIDEO;
            } else {
                String extension = stringUri.substring(pos + 1);
                if ("m3u8".equals(extension)) {
                    itemType = ITEM_HLS;
                } else if ("mp4".equals(extension)) {
                    itemType = ITEM_VIDEO;
                } else {
                    itemType = ITEM_VIDEO;
                }
            }
        }
        return itemType;
    }

    /**
     * Sets the source as an ad source.
     *
     * @param isAdvertising the new flag for ad
     */
    public void setAdvertising(boolean isAdvertising) {
        adSource = isAdvertising;
    }

}
