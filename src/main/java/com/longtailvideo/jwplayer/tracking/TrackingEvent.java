package com.longtailvideo.jwplayer.tracking;

import android.content.Context;

/**
 * A tracking event.
 *
 */
public class TrackingEvent {

    private String eventName;

    private Context context;

    private String analyticsToken;

    private String mediaUrl;

    private int duration;

    private String positionAd;

    private String linear;

    private String domain;

    private String server;

    /**
     * Class constructor
     *
     * @param eventName the event name
     * @param context the context
     * @param analyticsToken the analytics token
     */
    public TrackingEvent(String eventName, Context context, String analyticsToken) {
        this.eventName = eventName;
        this.context = context;
        this.analyticsToken = analyticsToken;
    }

    /**
     * Class constructor
     *
     * @param eventName the event name
     * @param context the context
     * @param analyticsToken the analytics token
     * @param mediaUrl the media URL
     * @param duration the duration
     */
    public TrackingEvent(String eventName, Context context, String analyticsToken, String mediaUrl, int duration) {
        this( eventName, context, analyticsToken);
        this.mediaUrl = mediaUrl;
        this.duration = duration;
    }

    /**
     * Class constructor
     *
     * @param eventName the event name
     * @param context the context
     * @param analyticsToken the analytics token
     * @param positionAd the position ad
     * @param linear the linear token
     * @param domain the domain
     * @param serverType the server type
     */
    public TrackingEvent(String eventName, Context context, String analyticsToken, String positionAd, String linear, String domain, String serverType) {
        this( eventName, context, analyticsToken);
        this.positionAd = positionAd;
        this.linear = linear;
        this.domain = domain;
        this.server = serverType;
    }

    /**
     * Returns the event name
     *
     * @return the event name
     */
    public String getEventName() {
        return eventName;
    }

    /**
     * Sets the event name
     *
     * @param eventName the new event name
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Returns the context
     *
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Sets the context
     *
     * @param context the new context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns the media URL
     *
     * @return the media URL
     */
    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * Sets the media URL
     *
     * @param mediaUrl the new media URL
     */
    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /**
     * Returns the duration
     *
     * @return the duration
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Sets the duration
     *
     * @param duration the new duration
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Returns the analytics token
     *
     * @return the analytics token
     */
    public String getAnalyticsToken() {
        return analyticsToken;
    }

    /**
     * Sets the analytics token
     *
     * @param analyticsToken the new analytics token
     */
    public void setAnalyticsToken(String analyticsToken) {
        this.analyticsToken = analyticsToken;
    }

    /**
     * Returns the position at which the ad is playing.
     *
     * @return the position
     */
    public String getPositionAd() {
        return positionAd;
    }

    /**
     * Sets the position at which the ad is playing.
     *
     * @param positionAd the new position
     */
    public void setPositionAd(String positionAd) {
        this.positionAd = positionAd;
    }

    /**
     * Returns the linear.
     *
     * @return the linear
     */
    public String getLinear() {
        return linear;
    }

    /**
     * Sets the linear.
     *
     * @param linear the new linear
     */
    public void setLinear(String linear) {
        this.linear = linear;
    }

    /**
     * Returns the domain.
     *
     * @return the domain
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Sets the domain.
     *
     * @param domain the new domain
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Returns the server type.
     *
     * @return the server type
     */
    public String getServer() {
        return server;
    }

    /**
     * Sets the server type.
     *
     * @param server the new server type
     */
    public void setServer(String server) {
        this.server = server;
    }
}
