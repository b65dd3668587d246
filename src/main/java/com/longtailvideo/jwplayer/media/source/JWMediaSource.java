package com.longtailvideo.jwplayer.media.source;

import android.graphics.drawable.Drawable;

import com.longtailvideo.jwplayer.media.source.ad.Advertising;

/**
 * Base class for all JW Player mediaSources.<br>
 * It contains the basic information for building every media source.
 */
public abstract class JWMediaSource {

    /**
     * Defines a video item. For use with {@link getItemType()}
     */
    public final static int ITEM_VIDEO = 1;

    /**
     * Defines a HLS item. For use with {@link getItemType()}
     */
    public final static int ITEM_HLS = 2;

    /**
     * Defines a multiple quality item. For use with {@link getItemType()}
     */
    public final static int ITEM_MULTIPLE_QUALITY = 3;

    /**
     * Defines a collection of sources. For use with {@link getItemType()}
     */
    public final static int ITEM_MULTIPLE_SOURCE = 4;

    /**
     * Defines an Ad item. For use with {@link getItemType()}
     */
    public final static int ITEM_AD_SOURCE = 5;

    /**
     * Title of the player asset
     */
    private String title = "";

    /**
     * Description of the player asset
     */
    private String description = "";

    /**
     * Image to be shown as Poster during video playback.
     */
    private Drawable posterLocalDrawable = null;

    /**
     * A remote url pointing to an image to be shown as Poster during video playback
     */
    private String posterUrl = "";

    /**
     * Class where the specification of the VAST tag and ad breaks are held
     */
    private Advertising advertising = null;

    /**
     * JWMediaSource constructor.
     */
    JWMediaSource() {
    }

    /**
     * Returns the string with the title for this media source.
     *
     * @return the title of this media source
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title of this media source.
     *
     * @param title the new title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the string with the description for this media source.
     *
     * @return the description of this media source
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description of this media source.
     *
     * @param description the new description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the image to be shown for this media source.
     *
     * @return the Drawable poster
     */
    public Drawable getPosterLocalDrawable() {
        return posterLocalDrawable;
    }

    /**
     * Sets the image to be shown for this media source.
     *
     * @param posterLocalDrawable the Drawable poster
     */
    public void setPosterLocalDrawable(Drawable posterLocalDrawable) {
        this.posterLocalDrawable = posterLocalDrawable;
    }

    /**
     * Returns the URL string pointing to the poster image for this media source.
     *
     * @return the url string for the poster
     */
    public String getPosterUrl() {
        return posterUrl;
    }

    /**
     * Sets the URL string pointing to the poster image for this media source.
     *
     * @param PosterUrl the url string for the poster
     */
    public void setPosterUrl(String PosterUrl) {
        this.posterUrl = PosterUrl;
    }

    /**
     * Returns the string with the default URL for this media source.
     *
     * @return the default URL
     */
    public abstract String getDefaultURL();

    /**
     * Returns the type of this media source.
     *
     * @return the type of this media source
     */
    public abstract int getItemType();

    /**
     * Returns a {@link Advertising} object for this media source.<br>
     * Note that {@code advertising} is {@code null} unless it has been set.
     *
     * @return the advertising object for this media source
     */
    public Advertising getAdvertising() {
        return advertising;
    }

    /**
     * Sets the advertising object for this media source.
     *
     * @param advertising the advertising object that defines the ad breaks
     */
    public void setAdvertising(Advertising advertising) {
        this.advertising = advertising;
    }
}
