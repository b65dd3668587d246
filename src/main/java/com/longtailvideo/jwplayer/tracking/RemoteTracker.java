package com.longtailvideo.jwplayer.tracking;

import android.annotation.SuppressLint;
import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A tracker that collect all the tracking events and dispatches them to
 * the tracking manager
 *
 */
public class RemoteTracker implements JwsrvUpdater.UpdateCallback, Thread.UncaughtExceptionHandler {

    /**
     * Defines the Embed Event.
     */
    public static final String EVENT_EMBED = "EVENT_TRACKING_EMBED";

    /**
     * Defines the Play Event.
     */
    public static final String EVENT_PLAY = "EVENT_TRACKING_PLAY";

    /**
     * Defines the Ad Impression Event.
     */
    public static final String EVENT_AD_IMPRESSION = "EVENT_TRACKING_AD_IMPRESSION";

    private Object trackingManager;

    private Method sendPlayMethod;

    private Method sendAdImpressionMethod;

    private Method sendEmbedMethod;

    private Method setContextMethod;

    private Method setPlayerVersionMethod;

    private Method setAnalyticsTokenMethod;

    private Method setDurationMethod;

    private Method setMediaUrlMethod;

    private Method serverMethod;

    private Method domainMethod;

    private Method linearMethod;

    private Method positionAdMethod;

    private AtomicBoolean jarLoading = new AtomicBoolean(false);

    private AtomicBoolean jarReady = new AtomicBoolean(false);

    /**
     * Interface used by the listener of the tracker to receive status changes and values.
     */
    public interface EventCallback {
        /**
         * Informs whether the tracking jar is ready.
         *
         * @param jarReady true when the tracking jar has been loaded.
         */
        void onStatus(boolean jarReady);

        /**
         * Receives a string value from the tracker.
         *
         * @param eventName the value
         */
        void onEvent(String eventName);
    }

    private String mediaUrl;

    private int duration;
    private String analyticsToken;

    private String positionAd;

    private String linear;

    private String domain;

    private String server;

    private Context context;

    private PlayerManifest manifest;

    private static final String ERROR_MESSAGE = "JW Player Error";

    private int callCount = 0;

    private static String trackingManagerClassName = "com.longtailvideo.jwplayer.tracking.TrackingManager";

    private static String sendPlayEventName = "sendPlayEvent";

    private static String sendEmbedEventName = "sendEmbedEvent";

    private static String sendAdImpressionEventName = "sendAdImpressionEvent";

    private static String setContextName = "setContext";

    private static String setPlayerVersionName = "setPlayerVersion";

    private static String setAnalyticsTokenName = "setAnalyticsToken";

    private static String setDurationName = "setDuration";

    private static String setMediaUrlName = "setMediaUrl";

    private static String setServerName = "setServer";

    private static String setDomainName = "setDomain";

    private static String setLinearName = "setLinear";

    private static String setPositionAdName = "setPositionAd";

    private static RemoteTracker instance = null;

    private static TrackingQueue queue = null;

    private RemoteTracker(Context context) {
        this.context = context;
        queue = new TrackingQueue(context);
        JwsrvUpdater.checkForUpdates(context, RemoteTracker.this);
    }

    /**
     * Gets an instance of the remote tracker.
     *
     * @param context the context
     * @return the remote tracker initiated with the context
     */
    public static RemoteTracker getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteTracker(context);
        } else {
            if (!instance.getContext().equals(context)) {
                instance.setContext(context);
            }
        }
        return instance;
    }

    private Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @SuppressLint("NewApi")
    private void loadJar() {

        Context ctx = context.getApplicationContext();
        String fileName = ctx.getFilesDir().getAbsolutePath() + JwsrvUpdater.DIR_NAME;

        File dir = new File(fileName);
        File jarFile = new File(dir, JwsrvUpdater.JAR_NAME);
        File outDir = context.getDir("outdex", Context.MODE_PRIVATE);

        DexClassLoader classloader = new DexClassLoader(jarFile.getAbsolutePath(), outDir.getAbsolutePath(), null, context.getClassLoader());

        try {
            Class<?> trackingManagerClass = classloader.loadClass(trackingManagerClassName);
            trackingManager = trackingManagerClass.newInstance();

            sendPlayMethod = trackingManagerClass.getMethod(sendPlayEventName);
            sendEmbedMethod = trackingManagerClass.getMethod(sendEmbedEventName);
            setContextMethod = trackingManagerClass.getMethod(setContextName, Context.class);
            setPlayerVersionMethod = trackingManagerClass.getMethod(setPlayerVersionName, String.class);
            setAnalyticsTokenMethod = trackingManagerClass.getMethod(setAnalyticsTokenName, String.class);
            setDurationMethod = trackingManagerClass.getMethod(setDurationName, int.class);
            setMediaUrlMethod = trackingManagerClass.getMethod(setMediaUrlName, String.class);
            sendAdImpressionMethod = trackingManagerClass.getMethod(sendAdImpressionEventName);

            serverMethod = trackingManagerClass.getMethod(setServerName, String.class);
            domainMethod = trackingManagerClass.getMethod(setDomainName, String.class);
            linearMethod = trackingManagerClass.getMethod(setLinearName, String.class);
            positionAdMethod = trackingManagerClass.getMethod(setPositionAdName, String.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        jarReady.set(true);
        queue.onStatus(true);
    }

    /**
     * Dispatches the Common Params for the tracking events.
     *
     * @param event the TrackingEvent to be dispatched
     */
    private void applyCommonParams(TrackingEvent event) {
        try {
            setPlayerVersionMethod.invoke(trackingManager,JwsrvUpdater.getSdkVersion());
            setContextMethod.invoke(trackingManager,event.getContext());
            setAnalyticsTokenMethod.invoke(trackingManager,event.getAnalyticsToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Construct an Embed, Play or Ad Impression event and adds it to the queue.
     *
     * @param eventName the Event declared on the SDK side: EVENT_TRACKING_PLAY, EVENT_TRACKING_EMBED or EVENT_TRACKING_AD_IMPRESSION
     */
    public void trackEvent(String eventName) {
        if (eventName.equalsIgnoreCase(EVENT_EMBED)) {
            queue.addEvent(new TrackingEvent(EVENT_EMBED,context,analyticsToken));
        }
        if (eventName.equalsIgnoreCase(EVENT_PLAY)) {
            queue.addEvent(new TrackingEvent(EVENT_PLAY, context, analyticsToken, mediaUrl, duration));
        }
        if (eventName.equalsIgnoreCase(EVENT_AD_IMPRESSION)) {
            queue.addEvent(new TrackingEvent(EVENT_AD_IMPRESSION, context, analyticsToken, positionAd, linear, domain, server));
        }
    }

    /**
     * Dispatches the tracking event once it is received from the Queue System.
     *
     * @param event the TrackingEvent to be dispatched
     */
    public void dispatchEvent(TrackingEvent event) {
        if (event.getEventName().equalsIgnoreCase(EVENT_EMBED)) {
            dispatchEmbed(event);
        }
        if (event.getEventName().equalsIgnoreCase(EVENT_PLAY)) {
            dispatchPlay(event);
        }
        if (event.getEventName().equalsIgnoreCase(EVENT_AD_IMPRESSION)) {
            dispatchAdImpression(event);
        }
    }

    /**
     * Dispatches a play event with its media URL and duration.
     */
    private void dispatchPlay(TrackingEvent event) {
        applyCommonParams(event);
        try {
            setMediaUrlMethod.invoke(trackingManager, event.getMediaUrl());
            setDurationMethod.invoke(trackingManager, event.getDuration());
            sendPlayMethod.invoke(trackingManager);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches an embed event.
     */
    private void dispatchEmbed(TrackingEvent event) {
        applyCommonParams(event);
        try {
        sendEmbedMethod.invoke(trackingManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches an ad impression event with its server, domain, linear and position values.
     */
    private void dispatchAdImpression(TrackingEvent event) {
        applyCommonParams(event);
        try {
        serverMethod.invoke(trackingManager, event.getServer());
        domainMethod.invoke(trackingManager, event.getDomain());
        linearMethod.invoke(trackingManager, event.getLinear());
        positionAdMethod.invoke(trackingManager, event.getPositionAd());
        sendAdImpressionMethod.invoke(trackingManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
     * Returns the media URL
     *
     * @return the media URL
     */
    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * Sets the media duration
     *
     * @param duration the new media duration
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Sets the analytics token
     *
     * @param analyticsToken the analytics token
     */
    public void setAnalyticsToken(String analyticsToken) {
        this.analyticsToken = analyticsToken;
        queue.onEvent(analyticsToken);
    }

    /**
     * Sets the Ad Impression method
     *
     * @param sendAdImpressionMethod the send ad impression method
     */
    public void setAdImpressionMethod(Method sendAdImpressionMethod) {
        this.sendAdImpressionMethod = sendAdImpressionMethod;
    }

    /**
     * Sets the position ad
     *
     * @param positionAd the position ad
     */
    public void setPositionAd(String positionAd) {
        this.positionAd = positionAd;
    }

    /**
     * Sets the linear ad
     *
     * @param linear the linear ad
     */
    public void setLinear(String linear) {
        this.linear = linear;
    }

    /**
     * Sets the server type
     *
     * @param server the server type
     */
    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Sets the domain, using only the host name (without the http:// or https://)
     *
     * @param domain the domain
     */
    public void setDomain(String domain) {
        String domainWithoutHTTP = domain.replaceFirst("^https?://", "");
        int slashIndex = domainWithoutHTTP.indexOf("/");
        this.domain = slashIndex == -1 ? domainWithoutHTTP : domainWithoutHTTP.substring(0, slashIndex);
    }

    @Override
    public void onManifestResult(boolean success, boolean updateDownloaded, PlayerManifest manifest) {
        this.manifest = manifest;
        callCount++;
        if (callCount < 5) {
            if (updateDownloaded) {
                if (jarLoading.compareAndSet(false, true)) {
                    jarReady.set(false);
                    JwsrvUpdater.loadJar(context, this.manifest.getLocation(), RemoteTracker.this, this.manifest.getVersion());
                }
            } else {
                if (success) {
                    loadJar();
                } else {
                    JwsrvUpdater.checkForUpdates(context, RemoteTracker.this);
                }
            }
        }
    }

    @Override
    public void onJarLoaded(boolean isDownloaded) {
        if (isDownloaded) {
            loadJar();
            jarLoading.set(false);
        } else {
            JwsrvUpdater.loadJar(context, this.manifest.getLocation(), RemoteTracker.this, this.manifest.getVersion());
        }
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (mediaUrl != "") {

        }
    }
}
