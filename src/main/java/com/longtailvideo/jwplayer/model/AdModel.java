/*
 * Coordinates content playback with VAST ad breaks for one player view. A single shared instance
 * picks a media provider for each source type, swaps between content and ad providers, and pings
 * ad tracking URLs as playback moves on. loadSource stores the source and starts the ad-break
 * load. play then starts a pre-roll, waits in a buffering state while the load is pending, or goes
 * straight to content through playContent. Content time and completion events start the mid-roll
 * and post-roll through attachView, and ad provider events drive tracking pings and the return to
 * content. play reads the view's context first, so setView must come before it.
 */
package com.longtailvideo.jwplayer.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.Player.PlaybackState;
import com.longtailvideo.jwplayer.PlayerManager;
import com.longtailvideo.jwplayer.ads.model.AbstractAd;
import com.longtailvideo.jwplayer.ads.model.TrackingClick;
import com.longtailvideo.jwplayer.ads.model.TrackingEvent;
import com.longtailvideo.jwplayer.ads.model.VastAd;
import com.longtailvideo.jwplayer.events.AdEvent;
import com.longtailvideo.jwplayer.events.BaseEvent;
import com.longtailvideo.jwplayer.events.EventListener;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.events.MediaEvent;
import com.longtailvideo.jwplayer.events.PlayerStateEvent;
import com.longtailvideo.jwplayer.events.listeners.VolumeObserver;
import com.longtailvideo.jwplayer.media.AdBreakManager;
import com.longtailvideo.jwplayer.media.AdMediaProvider;
import com.longtailvideo.jwplayer.media.BaseMediaProvider;
import com.longtailvideo.jwplayer.media.DefaultMediaProvider;
import com.longtailvideo.jwplayer.media.LegacyMediaProvider;
import com.longtailvideo.jwplayer.media.MediaProvider;
import com.longtailvideo.jwplayer.media.MultipleQualityMediaProvider;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.source.JWMediaSource;
import com.longtailvideo.jwplayer.media.source.MultipleQualityMediaSource;
import com.longtailvideo.jwplayer.media.source.SingleSource;
import com.longtailvideo.jwplayer.media.source.ad.AdBreak;
import com.longtailvideo.jwplayer.media.source.ad.Advertising;
import com.longtailvideo.jwplayer.tracking.RemoteTracker;
import com.longtailvideo.jwplayer.utils.ErrorReporter;
import com.longtailvideo.jwplayer.view.AdVideoPlayerView;
import com.longtailvideo.jwplayer.view.components.controlbar.AdControlBar;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseEvent, whose dispatchEvent, addEventSource and removeEventListeners this class uses
 * to publish player, media and ad events.
 */
public class AdModel extends BaseEvent {

    /**
     * Tag passed with every tracking ping sent through ErrorReporter.sendPing.
     */
    private static final String TAG = "Model";
    private JWPlayerView view = null;
    /**
     * Provider that is playing now, either content or an ad; most methods use it without a null
     * check, and createPlayers gives it a base provider before any source is loaded.
     */
    private BaseMediaProvider mediaPlayer;
    /**
     * Content provider preloaded and suspended while a pre-roll plays; playContent promotes it to
     * mediaPlayer and clears it.
     */
    private BaseMediaProvider pendingPlayer;
    /**
     * Ad provider preloaded and suspended for the next mid-roll or post-roll; attachView promotes
     * it, while onMediaTime and onAdMediaError drop it.
     */
    private BaseMediaProvider adMediaPlayer;
    /**
     * Tracking events of the current ad not yet pinged, in sorted order; null means onAdMediaTime
     * rebuilds it on the next tick, which loadSource and attachView force.
     */
    private List<TrackingEvent> adQueue;
    private JWMediaSource mediaSource;
    /**
     * Set by play and cleared by loadSource; after an ad-load error, content starts only when this
     * is set.
     */
    private boolean playRequested = false;
    /**
     * Ad being shown or preloaded; the tracking handlers cast it to VastAd and read its URLs.
     */
    private AbstractAd currentAdBreak = null;
    /**
     * True while play waits for the ad-break load; onLoadComplete clears it and resumes, and
     * onLoadError clears it too.
     */
    private boolean buffering = false;
    /**
     * Mid-roll start set by onLoadComplete from the break offset and compared with the content
     * position divided by 1000; -1 means there is no mid-roll to trigger.
     */
    protected int adOffset = -1;
    /**
     * Becomes true once the mid-roll begins or is given up after an error, so onMediaTime does not
     * start it again.
     */
    private boolean adBreakStarted = false;
    private String pendingUrl;
    /**
     * URL loaded into adMediaPlayer; attachView moves it into mediaUrl when the preloaded ad is
     * promoted.
     */
    private String nextUrl;
    /**
     * play does nothing unless this is set; loadSource sets it to the content URL, and play may
     * overwrite it with the pre-roll URL.
     */
    private String mediaUrl;
    /**
     * True while a post-roll started from onMediaComplete plays, so playContent finishes the item
     * instead of restarting content.
     */
    private boolean inAdBreak = false;
    /**
     * True once the post-roll has played or failed, which blocks another post-roll preload or
     * attach.
     */
    private boolean adCompleted = false;
    /**
     * Registered on system settings whenever an ad provider is set up; playContent unregisters it.
     */
    private VolumeObserver contentObserver;
    /**
     * Turns system mute changes into mute or unmute tracking pings for the current ad.
     */
    private VolumeObserver.VolumeListener settingsListener = new VolumeObserver.VolumeListener() {
        @Override
        public void onMuteChanged(boolean mute) {
            dispatchMuteEvent(mute);
        }
    };

    /**
     * Lazily created shared instance; all playback state lives on it, and loadSource resets the
     * per-item fields.
     */
    private static AdModel instance = null;
    private AdModel()
    {
    }
    public static AdModel getInstance()
    {
        if(instance == null)
            instance = new AdModel();
        return instance;
    }

    /**
     * Clears the provider map, builds it again, and puts a base provider back in mediaPlayer.
     */
    public void resetPlayers() {
        createPlayers();
    }

    /**
     * Reacts only to the ad view's fullscreen event type, compared case-insensitively.
     */
    public EventListener<FullscreenEvent> fullscreenAdListener = new EventListener<FullscreenEvent>() {
        @Override
        public void onEvent(FullscreenEvent event) {
            if (event.getType().equalsIgnoreCase("jwplayerAdViewFullscreen"))
                onAdViewFullscreen(event);
        }
    };

    /**
     * Routes each ad provider event type to its handler; every type is tested separately, so the
     * checks do not depend on each other.
     */
    public EventListener<AdEvent> adMediaListener = new EventListener<AdEvent>() {
        @Override
        public void onEvent(AdEvent event) {
            if(event.getType().equalsIgnoreCase("jwplayerAdPlayerState"))
            {
                onAdPlayerState(event);
            }
            if(event.getType().equalsIgnoreCase("jwplayerAdMediaTime"))
            {
                onAdMediaTime(event);
            }
            if(event.getType().equalsIgnoreCase("jwplayerAdMediaComplete"))
            {
                onAdMediaComplete(event);
            }
            if(event.getType().equalsIgnoreCase("jwplayerAdMediaError"))
            {
                onAdMediaError(event);
            }
            if(event.getType().equalsIgnoreCase("jwplayerAdImpression"))
            {
                onAdImpression(event);
            }
        }
    };

    /**
     * A non-recoverable error shows the content view and returns to content. A recoverable one is
     * handled by the slot the preloaded ad was tagged with in loadAdSource.
     */
    private void onAdMediaError(AdEvent evt) {
        if(!evt.isRecoverable()) {
            PlayerManager.getContentPlayer(view).getView().setVisibility(View.VISIBLE);
            playContent();
        }else {
            int index = ((AdMediaProvider)adMediaPlayer).getAdIndex();
            switch (index) {
                // A failed mid-roll is dropped, the offset cleared and the break marked started,
                // so onMediaTime never triggers it; the post-roll is then preloaded if one is
                // still due.
                case AdBreak.MID_ROLL:
                    adMediaPlayer = null;
                    adOffset = -1;
                    adBreakStarted = true;
                    if(AdBreakManager.getInstance().getPostRollAd() != null && !adCompleted) {
                        loadAdSource(AdBreak.POST_ROLL);
                    }
                    break;
                // A failed post-roll is dropped and marked done, so onMediaComplete will not
                // attach it.
                case AdBreak.POST_ROLL:
                    adMediaPlayer = null;
                    adCompleted = true;
                    break;
            }
        }
    }

    /**
     * Raises a content provider error again as a generic player error with the same message.
     */
    protected void onMediaError(MediaEvent evt) {
        dispatchEvent(new ErrorEvent("jwplayerError", evt.getMessage()));
    }

    /**
     * Pings every impression URL, then tracking types 1 and 0, counts the impression remotely, and
     * preloads content into pendingPlayer for the switch back.
     */
    private void onAdImpression(AdEvent evt)
    {
        for (String imp : ((VastAd) currentAdBreak).getImpressions()) {
            ErrorReporter.sendPing(TAG, imp);
        }
        dispatchAdEvent(1);
        dispatchAdEvent(0);
        RemoteTracker.getInstance(view.getContext()).trackEvent("EVENT_TRACKING_AD_IMPRESSION");
        prepareAdMedia();
    }

    /**
     * Works in seconds: a position of 31500 ms becomes 31. The first block handles content time
     * that is behind an already started mid-roll offset.
     */
    protected void onMediaTime(MediaEvent evt){
        int position = evt.getPosition()/1000;
        if (position < adOffset && adBreakStarted) {
            adMediaPlayer = null;
            // With adOffset 30, position 15 is 15 seconds away and preloads the mid-roll again;
            // position 25 is only 5 away, so the preloaded ad is dropped and nothing is loaded.
            if ((adOffset - position) > 10) {
                loadAdSource(AdBreak.MID_ROLL);
            }
        }

        // Starts the mid-roll once content reaches a positive offset that has not fired yet, for
        // example adOffset 30 at position 30 or later.
        if (adOffset > 0 && position >= adOffset && !adBreakStarted) {
            // Keeps the raw millisecond position so playContent can seek content back to where it
            // stopped.
            seekPosition = evt.getPosition();
            // The provider switch runs as a task on the main looper of the view's context, and
            // adBreakStarted is set inside that task.
            Handler mHandler = new Handler(view.getContext().getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mediaPlayer.stop();
                    PlayerManager.getContentPlayer(view).getView().getController().setAdActive(true);
                    // A non-idle saved state makes playContent take the branch that registers
                    // content again and seeks to seekPosition.
                    playerState = PlaybackState.PAUSED;
                    currentAdBreak = AdBreakManager.getInstance().getMidRollAd();
                    attachView(currentAdBreak);
                    adBreakStarted = true;
                }
            });
        }
    }

    /**
     * When content ends and the post-roll is not done, attaches it and sets inAdBreak so that its
     * end finishes the item.
     */
    protected void onMediaComplete(MediaEvent evt)
    {
        if (!adCompleted) {
            currentAdBreak = AdBreakManager.getInstance().getPostRollAd();
            if (currentAdBreak != null) {
                inAdBreak = true;
                attachView(currentAdBreak);
            }
        }
    }

    /**
     * Pings each tracking URL of the given type on the current ad; the type numbers are the ones
     * VastAd.getTrackingByType takes.
     */
    private void dispatchAdEvent(int type)
    {
        for (TrackingEvent adEvent : ((VastAd)currentAdBreak).getTrackingByType(type)) {
            ErrorReporter.sendPing(TAG, adEvent.getUrl());
        }
    }

    /**
     * Entering fullscreen pings types 11 and 13, leaving it pings 12 and 14.
     */
    private void onAdViewFullscreen(FullscreenEvent event)
    {
        if (event.isFullscreen()) {
            dispatchAdEvent(11);
            dispatchAdEvent(13);
        } else {
            dispatchAdEvent(12);
            dispatchAdEvent(14);
        }
    }

    /**
     * Shows the content view, pings type 5 and hands control back to content.
     */
    private void onAdMediaComplete(AdEvent evt)
    {
        PlayerManager.getContentPlayer(view).getView().setVisibility(View.VISIBLE);
        dispatchAdEvent(5);
        playContent();
    }

    /**
     * On the first tick after a reset, collects tracking types 2, 4, 3 and 18 and sorts them with
     * TrackingEvent's own ordering. Each tick then pings every event whose time is due.
     */
    private void onAdMediaTime(AdEvent evt){
        if (adQueue == null) {
            adQueue = new ArrayList<>();
            int[] array = {2, 4, 3, 18};
            for (int type: array) {
                for (TrackingEvent adEvent : ((VastAd) currentAdBreak).getTrackingByType(type)) {
                    adQueue.add(adEvent);
                }
            }
            Collections.sort(adQueue);
        }

        // Position is compared with getTime without conversion. With queued times 5, 10 and 15 and
        // position 12, the 5 and 10 events are pinged and 15 stays queued.
        int position = evt.getPosition();
        if (adQueue.size() > 0 && position >= adQueue.get(0).getTime()) {
            List<TrackingEvent> dispatch = new ArrayList<TrackingEvent>();

            // The head is known to be due, so it is taken at once; the loop then gathers more due
            // events and stops at the first that is not, relying on the sort.
            TrackingEvent current = adQueue.get(0);
            dispatch.add(current);
            adQueue.remove(current);

            List<TrackingEvent> remove = new ArrayList<TrackingEvent>();
            for (TrackingEvent event : adQueue) {
                if (position >= event.getTime()) {
                    dispatch.add(event);
                    remove.add(event);
                } else {
                    break;
                }
            }
            // Removal happens after the loop, because removing during the for-each would throw
            // ConcurrentModificationException.
            for (TrackingEvent event : remove) {
                adQueue.remove(event);
            }
            for (TrackingEvent event : dispatch) {
                ErrorReporter.sendPing(TAG, event.getUrl());
            }
        }
    }

    /**
     * Pings tracking type 17; skipAd calls it before returning to content.
     */
    private void fireAdBreakEnd() {
        dispatchAdEvent(17);
    }


    /**
     * Mute pings type 6, unmute pings type 7.
     */
    private void dispatchMuteEvent(boolean mute) {
        if (mute) {
            dispatchAdEvent(6);
        } else {
            dispatchAdEvent(7);
        }
    }

    /**
     * Content position in milliseconds to resume at after an ad; play resets it to -1, and only
     * values above 0 cause a seek.
     */
    private int seekPosition = -1;

    /**
     * Type 10 is pinged only when playback resumes from paused, so a first start does not send it;
     * type 8 is pinged on every pause.
     */
    private void onAdPlayerState(AdEvent evt)
    {
        switch (evt.getNewState())
        {
            case PLAYING:
                if (evt.getOldState() == PlaybackState.PAUSED) {
                    dispatchAdEvent(10);
                }
                break;
            case PAUSED:
                dispatchAdEvent(8);
                break;
            default:
                break;
        }
    }

    /**
     * Runs only outside a post-roll break: content is loaded into pendingPlayer but kept
     * suspended, so playContent can swap it in without a fresh load.
     */
    private void prepareAdMedia() {
        if (!inAdBreak) {
            String url = mediaSource.getDefaultURL();
            if(url.isEmpty())
            {
                try {
                    String scheme = new URL(url).getProtocol();
                    if( !(scheme.equals("http") || scheme.equals("https")))
                    {
                        dispatchEvent(new MediaEvent("jwplayerMediaError", "File not found"));
                        return;
                    }
                } catch (MalformedURLException e)
                {
                    dispatchEvent(new MediaEvent("jwplayerMediaError", "File not found"));
                    return;
                }
            }
            // pendingPlayer comes from the players map by item type, so the map must hold a
            // provider for that type.
            pendingUrl = url;
            setupSecondaryPlayer(mediaSource.getItemType());
            pendingPlayer.setSuspended(true);
            pendingPlayer.setLoaded(true);
            pendingPlayer.load(pendingUrl);
        }
    }

    /**
     * Preloads the mid-roll or post-roll into adMediaPlayer while suspended, tagging it with its
     * slot and error URLs so onAdMediaError knows which break failed. Nothing happens when the ad
     * is missing or has no playable source.
     */
    private void loadAdSource(int type) {
        switch (type) {
            case (AdBreak.MID_ROLL):
                currentAdBreak = AdBreakManager.getInstance().getMidRollAd();
                if (currentAdBreak != null && ((VastAd) currentAdBreak).getPlayableSource() != null) {
                    SingleSource adSource = ((VastAd) currentAdBreak).getPlayableSource();
                    int adMediaType = adSource.getItemType();
                    nextUrl = adSource.getDefaultURL();
                    setupAdPlayer(adMediaType);
                    adMediaPlayer.setSuspended(true);
                    adMediaPlayer.setLoaded(true);
                    adMediaPlayer.load(nextUrl);
                    ((AdMediaProvider)adMediaPlayer).setAdIndex(AdBreak.MID_ROLL);
                    ((AdMediaProvider)adMediaPlayer).setUrls(((VastAd) currentAdBreak).getErrorUrls());
                }
                break;
            case (AdBreak.POST_ROLL):
                currentAdBreak = AdBreakManager.getInstance().getPostRollAd();
                if (currentAdBreak != null && ((VastAd) currentAdBreak).getPlayableSource() != null) {
                    SingleSource adSource = ((VastAd) currentAdBreak).getPlayableSource();
                    int adMediaType = adSource.getItemType();
                    nextUrl = adSource.getDefaultURL();
                    setupAdPlayer(adMediaType);
                    adMediaPlayer.setSuspended(true);
                    adMediaPlayer.setLoaded(true);
                    adMediaPlayer.load(nextUrl);
                    ((AdMediaProvider)adMediaPlayer).setAdIndex(AdBreak.POST_ROLL);
                    ((AdMediaProvider)adMediaPlayer).setUrls(((VastAd) currentAdBreak).getErrorUrls());
                }
                break;
        }
    }

    /**
     * Returns to content after an ad, or finishes the item after a post-roll. The ad entry is
     * removed from the pool and the volume observer is unregistered first.
     */
    private boolean playContent() {
        currentAdBreak = null;
        if (contentObserver != null) {
            view.getContext().getContentResolver().unregisterContentObserver(contentObserver);
        }
        // With the ad entry gone, the next ad setup creates a new AdMediaProvider.
        players.remove(JWMediaSource.ITEM_AD_SOURCE);
        PlayerManager.getContentPlayer(view).getView().setVisibility(View.VISIBLE);

        if (!inAdBreak) {
            if (pendingPlayer == null) {
                String url = mediaSource.getDefaultURL();
                if (url.isEmpty()) {
                    try {
                        String scheme = new URL(url).getProtocol();
                        if (!(scheme.equals("http") || scheme.equals("https"))) {
                            dispatchEvent(new MediaEvent("jwplayerMediaError", "File not found"));
                            return false;
                        }
                    } catch (MalformedURLException e) {
                        dispatchEvent(new MediaEvent("jwplayerMediaError", "File not found"));
                        return false;
                    }
                }

                mediaUrl = url;
                setupMediaPlayer(mediaSource.getItemType());
                mediaPlayer.setState(playerState);
                mediaPlayer.setLoaded(true);
                // Idle means content never started, so it loads and plays from the start.
                // Otherwise the saved state is announced as leaving IDLE, events are
                // re-registered, and playback seeks back, for example to 30000 ms after a mid-roll
                // at 30 s.
                if (playerState == PlaybackState.IDLE) {
                    mediaPlayer.load(mediaUrl);
                    mediaPlayer.play();
                } else {
                    dispatchEvent(new PlayerStateEvent("jwplayerPlayerState", playerState, PlaybackState.IDLE));
                    mediaPlayer.load(mediaUrl);
                    addEventSource(mediaPlayer);
                    mediaPlayer.play();
                    if (seekPosition > 0) {
                        mediaPlayer.seek(seekPosition);
                    }
                }
            } else {
                // A preloaded content provider exists: it replaces the current one, is
                // un-suspended, plays and seeks back if a position was saved.
                mediaPlayer.stop();
                mediaPlayer = pendingPlayer;
                pendingPlayer = null;
                mediaUrl = mediaSource.getDefaultURL();
                addEventSource(mediaPlayer);
                mediaPlayer.setSuspended(false);
                mediaPlayer.play();
                if (seekPosition > 0)
                    mediaPlayer.seek(seekPosition);
            }

            // Once content runs, the next ad is preloaded: the mid-roll if it has not started,
            // else the post-roll, or the post-roll directly when there is no mid-roll.
            PlayerManager.getContentPlayer(view).getView().getController().setContentActive(true);
            if (AdBreakManager.getInstance().getMidRollAd() != null) {
                if (!adBreakStarted) {
                    loadAdSource(AdBreak.MID_ROLL);
                } else if (AdBreakManager.getInstance().getPostRollAd() != null && !adCompleted) {
                    loadAdSource(AdBreak.POST_ROLL);
                }
            } else if (AdBreakManager.getInstance().getPostRollAd() != null && !adCompleted) {
                loadAdSource(AdBreak.POST_ROLL);
            }
        } else {
            // Post-roll finished: content is rebuilt without playing and completion is reported;
            // adCompleted is true while that event is dispatched, and both flags are then reset
            // for a replay.
            inAdBreak = false;
            adCompleted = true;
            mediaUrl = mediaSource.getDefaultURL();
            setupMediaPlayer(mediaSource.getItemType());
            PlayerManager.getContentPlayer(view).getView().getController().setContentActive(true);
            mediaPlayer.setLoaded(true);
            dispatchEvent(new MediaEvent("jwplayerMediaComplete"));
            adBreakStarted = false;
            adCompleted = false;
        }
        // Returns false only when the URL check above dispatches a media error.
        return true;
    }

    /**
     * Must be called before play or any ad handling, which read the view's context and players.
     */
    public void setView(JWPlayerView view)
    {
        this.view = view;
    }

    /**
     * Set by addAdBreak, so onLoadComplete attaches the overlay ad instead of calling play.
     */
    private boolean adRequested = false;
    /**
     * Content state saved when an ad interrupts; playContent passes it back to the content
     * provider.
     */
    private PlaybackState playerState = PlaybackState.IDLE;

    /**
     * Resets per-item ad state and starts the ad-break load, whose results arrive through
     * adBreakListener. It then sets up the content provider for the source type and announces the
     * selected URL; the provider comes from the players map that createPlayers fills.
     */
    public boolean loadSource(JWMediaSource source) {
        playRequested = false;
        adRequested = false;
        adQueue = null;
        mediaSource = source;
        adBreakStarted = false;
        adOffset = -1;
        AdBreakManager.getInstance().load(source, adBreakListener);
        String url = source.getDefaultURL();
        if(url.isEmpty())
        {
            try {
                String scheme = new URL(url).getProtocol();
                if(!(scheme.equals("http") || scheme.equals("https")))
                {
                    dispatchEvent(new MediaEvent("jwplayerMediaError", "File not found"));
                    return false;
                }
            } catch (MalformedURLException e)
            {
                dispatchEvent(new MediaEvent("jwplayerMediaError", "File not found"));
                return false;
            }
        }
        mediaUrl = url;
        setupMediaPlayer(source.getItemType());
        MediaEvent loadEvent = new MediaEvent("jwplayerMediaSelected");
        loadEvent.setUrl(url);
        dispatchEvent(loadEvent);
        return true;
    }

    public void play() {
        // No point in continuing to play if there is no connection
        if (!isNetworkAvailable()) {
            dispatchEvent(new MediaEvent(
                    "jwplayerMediaError", "No network conection"));
            return;
        }
        createPlayers();
        playRequested = true;
        seekPosition = -1;
        adBreakStarted = false;

        // Nothing happens when no source URL has been loaded.
        if (mediaUrl != null) {
            // Load status 1 or 3, or a running buffer wait, means ads can be chosen now; status 2
            // starts a buffer wait that onLoadComplete ends by calling play again, and any other
            // status goes to content.
            if (buffering || AdBreakManager.loadStatus == 1
                    || AdBreakManager.loadStatus == 3) {
                currentAdBreak = AdBreakManager.getInstance().getPreRollAd();
                int mediaType;
                // A playable pre-roll sets up remote tracking fields and the ad view, then loads
                // the ad instead of content.
                if (currentAdBreak != null && ((VastAd) currentAdBreak).getPlayableSource() != null) {
                    RemoteTracker.getInstance(view.getContext()).setLinear("linear");
                    RemoteTracker.getInstance(view.getContext()).setPositionAd("pre");
                    RemoteTracker.getInstance(view.getContext()).setDomain(((VastAd) currentAdBreak).getAdTitle());
                    RemoteTracker.getInstance(view.getContext()).setServer(((VastAd) currentAdBreak).getAdSystem());
                    SingleSource adSource = ((VastAd) currentAdBreak).getPlayableSource();
                    PlayerManager.getAdPlayer(view).getPlaybackController().setAdMode(true);
                    AdVideoPlayerView adView = (AdVideoPlayerView) PlayerManager.getAdPlayer(view).getView();
                    ((AdControlBar) adView.getControlBar()).setCountDownMessage(mediaSource.getAdvertising().getAdMessage());
                    // The ad's own skip offset wins; the advertising-level one is used only when
                    // the ad's is not positive.
                    int skipOffset = ((VastAd) currentAdBreak).getSkipOffset();
                    if (skipOffset > 0) {
                        adView.setSkipOffset(skipOffset);
                    } else {
                        skipOffset = mediaSource.getAdvertising().getSkipoffest();
                        if (skipOffset > 0) {
                            adView.setSkipOffset(skipOffset);
                        }
                    }
                    TrackingClick clickThrough = ((VastAd) currentAdBreak).getClickThrough();
                    if (clickThrough != null) {
                        adView.setClickTroughLink(clickThrough.getUrl());
                    }
                    List<String> clickTrackings = ((VastAd) currentAdBreak).getClickTrackingUrls();
                    if (clickTrackings != null) {
                        adView.setClickTrackingLink(clickTrackings);
                    }
                    mediaType = adSource.getItemType();
                    // mediaUrl now holds the ad URL; playContent later takes the content URL from
                    // mediaSource again.
                    mediaUrl = adSource.getDefaultURL();
                    PlayerManager.getAdPlayer(view).getView().setVisibility(View.VISIBLE);
                } else {
                    // adBreakStarted was just cleared, so a mid-roll, when present, is always the
                    // one preloaded here.
                    if (AdBreakManager.getInstance().getMidRollAd() != null) {
                        if (!adBreakStarted) {
                            loadAdSource(AdBreak.MID_ROLL);
                        } else if (AdBreakManager.getInstance().getPostRollAd() != null && !adCompleted) {
                            loadAdSource(AdBreak.POST_ROLL);
                        }
                    } else if (AdBreakManager.getInstance().getPostRollAd() != null && !adCompleted) {
                        loadAdSource(AdBreak.POST_ROLL);
                    }
                    PlayerManager.activateContentPlayer(view);
                    PlayerManager.getContentPlayer(view).getView().setVisibility(View.VISIBLE);
                    PlayerManager.getContentPlayer(view).getView().getController().setContentActive(true);
                    mediaType = mediaSource.getItemType();
                }
                setupMediaPlayer(mediaType);
                mediaPlayer.load(mediaUrl);
            } else if (AdBreakManager.loadStatus == 2) {
                if (!buffering) {
                    buffering = true;
                    dispatchEvent(new PlayerStateEvent("jwplayerPlayerState", PlaybackState.BUFFERING, PlaybackState.IDLE));
                }
            } else {
                playContent();
            }
        }
    }

    /**
     * Detaches and stops the old provider first. For the ad type, a new AdMediaProvider is created
     * each time with the ad listeners, the fullscreen listener and a volume observer on system
     * settings. For content types, the pooled provider for that type is reused with the content
     * listeners.
     */
    private void setupMediaPlayer(int type) {
        if (mediaPlayer != null) {
            removeEventSource(mediaPlayer);
            mediaPlayer.stop();
        }

        if (type == JWMediaSource.ITEM_AD_SOURCE) {
            players.remove(JWMediaSource.ITEM_AD_SOURCE);
            mediaPlayer = new AdMediaProvider(this);

            mediaPlayer.addEventListener("jwplayerAdMediaTime", adMediaListener);
            mediaPlayer.addEventListener("jwplayerAdMediaComplete", adMediaListener);
            mediaPlayer.addEventListener("jwplayerAdMediaError", adMediaListener);
            mediaPlayer.addEventListener("jwplayerAdImpression", adMediaListener);
            mediaPlayer.addEventListener("jwplayerAdPlayerState", adMediaListener);

            AdVideoPlayerView adView = (AdVideoPlayerView) PlayerManager.getAdPlayer(view).getView();
            adView.addEventListener("jwplayerAdViewFullscreen", fullscreenAdListener);

            contentObserver = new VolumeObserver(view.getContext(), settingsListener);
            view.getContext().getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, contentObserver);

            if (currentAdBreak!=null) {
                ((AdMediaProvider) mediaPlayer).setUrls(((VastAd) currentAdBreak).getErrorUrls());
            }
            addEventSource(mediaPlayer);
            players.put(JWMediaSource.ITEM_AD_SOURCE, mediaPlayer);
        } else {
            mediaPlayer = players.get(type);
            mediaPlayer.addEventListener("jwplayerMediaTime", mediaListener);
            mediaPlayer.addEventListener("jwplayerMediaComplete", mediaListener);
            mediaPlayer.addEventListener("jwplayerMediaError", mediaListener);
            addEventSource(mediaPlayer);
        }
        // The multiple-quality provider is given the whole source, not only the URL.
        if (type == JWMediaSource.ITEM_MULTIPLE_QUALITY) {
            ((MultipleQualityMediaProvider)mediaPlayer).setSource((MultipleQualityMediaSource) mediaSource);
        }
        addEventSource(mediaPlayer);
    }

    /**
     * Picks the provider that will preload content into pendingPlayer; the time and complete
     * listeners are attached here, so a mid-roll and a post-roll still follow a pre-roll.
     */
    private void setupSecondaryPlayer(int type) {
        pendingPlayer = players.get(type);
        pendingPlayer.addEventListener("jwplayerMediaTime", mediaListener);
        pendingPlayer.addEventListener("jwplayerMediaComplete", mediaListener);
        if (type == JWMediaSource.ITEM_MULTIPLE_QUALITY) {
            ((MultipleQualityMediaProvider)pendingPlayer).setSource((MultipleQualityMediaSource) mediaSource);
        }
        addEventSource(mediaPlayer);
    }

    /**
     * Creates and registers a new ad provider for the ad item type, replacing the pool entry; for
     * other types, adMediaPlayer is left as it was.
     */
    private void setupAdPlayer(int type) {
        if (type == JWMediaSource.ITEM_AD_SOURCE) {
            players.remove(JWMediaSource.ITEM_AD_SOURCE);
            adMediaPlayer = new AdMediaProvider(this);
            adMediaPlayer.addEventListener("jwplayerAdMediaTime", adMediaListener);
            adMediaPlayer.addEventListener("jwplayerAdMediaComplete", adMediaListener);
            adMediaPlayer.addEventListener("jwplayerAdMediaError", adMediaListener);
            adMediaPlayer.addEventListener("jwplayerAdImpression", adMediaListener);
            addEventSource(adMediaPlayer);
            players.put(JWMediaSource.ITEM_AD_SOURCE, adMediaPlayer);
        }
    }

    /**
     * Providers keyed by JWMediaSource item type; createPlayers fills the content entries, and the
     * ad entry is replaced on each ad setup.
     */
    private final Map<Integer, BaseMediaProvider> players = new HashMap<Integer, BaseMediaProvider>();

    /**
     * Listener for content media events
     */
    public EventListener<MediaEvent> mediaListener = new EventListener<MediaEvent>() {

        @Override
        public void onEvent(MediaEvent event) {
            if(event.getType().equalsIgnoreCase("jwplayerMediaTime"))
            {
                onMediaTime(event);
            }
            if(event.getType().equalsIgnoreCase("jwplayerMediaComplete"))
            {
                onMediaComplete(event);
            }
            if(event.getType().equalsIgnoreCase("jwplayerMediaError"))
            {
                onMediaError(event);
            }
        }
    };

    /**
     * Listener for ad break loading
     */
    AdBreakManager.AdBreakListener adBreakListener = new AdBreakManager.AdBreakListener () {

        @Override
        public void onLoadStarted() { }

        @Override
        public void onLoadComplete() {
            if (AdBreakManager.getInstance().hasMidRoll()) {
                AbstractAd ad = AdBreakManager.getInstance().getMidRollAd();
                AdBreak adBreak = AdBreakManager.getInstance().getBreakForAd(ad);
                adOffset = adBreak.getOffset();
            }

            if (buffering) {
                buffering = false;
                PlayerStateEvent event = new PlayerStateEvent("jwplayerPlayerState", playerState, PlaybackState.BUFFERING);
                dispatchEvent(event);
                if (adRequested) {
                    currentAdBreak = AdBreakManager.getInstance().getOverlayAd();
                    attachView(currentAdBreak);
                } else {
                    play();
                }
            }
        }

        @Override
        public void onLoadError(String tag, String message) {
            AdEvent error = new AdEvent("jwplayerAdVastError", message);
            error.setTag(tag);
            dispatchEvent(error);
            buffering = false;
            if (playRequested) {
                playContent();
            }
        }
    };

    /**
     * Clears the pool and registers one provider per content type, all bound to the content player
     * of the current view.
     */
    public void createPlayers(){
        players.clear();

        // Add default player 1
        players.put(JWMediaSource.ITEM_VIDEO, new MediaProvider(PlayerManager.getContentPlayer(view), this));

        // Add default player 2
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) || Build.VERSION.RELEASE.startsWith("4.0.4")) {
            players.put(JWMediaSource.ITEM_HLS, new DefaultMediaProvider(PlayerManager.getContentPlayer(view), this));
        } else {
            players.put(JWMediaSource.ITEM_HLS, new LegacyMediaProvider(PlayerManager.getContentPlayer(view), this));
        }

        // Add multiple quality player
        players.put(JWMediaSource.ITEM_MULTIPLE_QUALITY, new MultipleQualityMediaProvider(PlayerManager.getContentPlayer(view), this));

        // A base provider fills mediaPlayer so getState and the quality getters have something to
        // query before any source loads.
        mediaPlayer = new BaseMediaProvider(PlayerManager.getContentPlayer(view), this);
    }

    /**
     * True only when an active network exists and is connected or connecting; no active network
     * gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) view.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
    }

    public BaseMediaProvider getMediaPlayer(){
        return mediaPlayer;
    }

    /**
     * Reports IDLE when there is no provider.
     */
    public PlaybackState getState() {
         return mediaPlayer == null? PlaybackState.IDLE: mediaPlayer.getState();
    }

    public void pause() {
        mediaPlayer.reset();
    }

    /**
     * While idle, returns an empty array without touching the quality adapter.
     */
    public QualityLevel[] getQualityLevels() {
        return getState() == PlaybackState.IDLE?
                new QualityLevel[0]: mediaPlayer.getQualityAdapter().getQualityLevels();
    }

    /**
     * Returns 0 while idle.
     */
    public int getCurrentQuality() {
        return getState() == PlaybackState.IDLE?
                0: mediaPlayer.getQualityAdapter().getCurrentQuality();
    }

    /**
     * Ignored while idle.
     */
    public void setQuality(int currentQuality) {
        if (getState() != PlaybackState.IDLE)
            mediaPlayer.getQualityAdapter().setCurrentQuality(currentQuality);
    }

    /**
     * Pings break end, announces the skip and removes the ad listeners before switching back to
     * content.
     */
    public void skipAd() {
        fireAdBreakEnd();
        dispatchEvent(new AdEvent("jwplayerAdMediaSkip"));
        removeAdListeners();
        playContent();
    }

    /**
     * Removes this model's listeners for each content event type; "jwplayerError" is also in the
     * ad list.
     */
    public void removeMediaListeners() {
        removeEventListeners("jwPlayerQualityLevels");
        removeEventListeners("jwplayerMediaLoaded");
        removeEventListeners("jwplayerQualityChange");
        removeEventListeners("jwplayerMediaComplete");
        removeEventListeners("jwplayerPlayerState");
        removeEventListeners("jwplayerMediaTime");
        removeEventListeners("jwplayerError");
        removeEventListeners("jwplayerMediaSelected");
        removeEventListeners("jwplayerMediaDuration");
        removeEventListeners("jwplayerMediaSeek");
        removeEventListeners("jwplayerMediaBuffer");
        removeEventListeners("jwplayerMediaBufferFull");
        removeEventListeners("jwplayerMediaMeta");
    }

    /**
     * Removes this model's listeners for each ad event type, including the skip and fullscreen
     * events.
     */
    public void removeAdListeners() {
        removeEventListeners("jwplayerAdPlayerState");
        removeEventListeners("jwplayerAdMediaComplete");
        removeEventListeners("jwplayerAdMediaTime");
        removeEventListeners("jwplayerAdMediaBuffer");
        removeEventListeners("jwplayerAdMediaBufferFull");
        removeEventListeners("jwplayerAdMediaMeta");
        removeEventListeners("jwplayerAdMediaSelected");
        removeEventListeners("jwplayerError");
        removeEventListeners("jwplayerAdMediaDuration");
        removeEventListeners("jwplayerAdMediaError");
        removeEventListeners("jwplayerAdMediaLoaded");
        removeEventListeners("jwplayerAdMediaSkip");
        removeEventListeners("jwplayerAdViewFullscreen");
        removeEventListeners("jwplayerAdImpression");
    }

    
    /**
     * Appends a PLAY_AD break for the tag to the source's advertising, creating the advertising
     * and, with no source, a bare SingleSource. It then reloads ad breaks, marks the ad requested
     * and tries to attach the overlay ad.
     */
    public void addAdBreak(String adTag) {
        mediaPlayer.prepareForAd();
        AdBreak adBreak = new AdBreak(AdBreak.PLAY_AD, adTag);
        
        if (mediaSource == null) {
            mediaSource = new SingleSource();
            Advertising advertising = new Advertising(Advertising.VAST_CLIENT, "This Ad Ends in: ", -1);
            advertising.addBreak(adBreak);
            mediaSource.setAdvertising(advertising);
            AdBreakManager.getInstance().load(mediaSource, adBreakListener);
        } else {
            Advertising advertising = mediaSource.getAdvertising();
            if (advertising != null ) {
                advertising.addBreak(adBreak);
            } else {
                advertising = new Advertising(Advertising.VAST_CLIENT, "This Ad Ends in: ", -1);
                advertising.addBreak(adBreak);  
            }
            mediaSource.setAdvertising(advertising);
            AdBreakManager.getInstance().load(mediaSource, adBreakListener);
        }

        // If the overlay ad is not ready yet, attachView only saves state, and onLoadComplete
        // attaches it later because this flag is set.
        adRequested = true;

        currentAdBreak = AdBreakManager.getInstance().getOverlayAd();
        attachView(currentAdBreak);
    }

    /**
     * Clears the tracking queue, then with a playable ad sets up the ad view and either loads the
     * ad fresh or promotes the preloaded adMediaPlayer and plays it. Without one, it saves the
     * content state and position instead.
     */
    protected void attachView(AbstractAd newAd) {
        adQueue = null;
        if (newAd != null && ((VastAd) newAd).getPlayableSource() != null) {
            PlayerManager.getAdPlayer(view).getPlaybackController().setAdMode(true);
            AdVideoPlayerView adView = (AdVideoPlayerView) PlayerManager.getAdPlayer(view).getView();

            adView.setVisibility(View.VISIBLE);
            ((AdControlBar) adView.getControlBar()).setCountDownMessage(mediaSource.getAdvertising().getAdMessage());

            // For example, an ad skip offset of 0 with an advertising offset of 5 sets 5; if both
            // are 0 or less, no skip offset is set.
            int skipOffset = ((VastAd) newAd).getSkipOffset();
            if (skipOffset > 0) {
                adView.setSkipOffset(skipOffset);
            } else {
                skipOffset = mediaSource.getAdvertising().getSkipoffest();
                if (skipOffset > 0) {
                    adView.setSkipOffset(skipOffset);
                }
            }

            TrackingClick clickThrough = ((VastAd) newAd).getClickThrough();
            if (clickThrough != null) {
                adView.setClickTroughLink(clickThrough.getUrl());
            }
            adView.setClickTrackingLink(((VastAd) newAd).getClickTrackingUrls());

            // No preloaded ad: a new ad provider is set up and the ad URL loaded, with its error
            // URLs attached.
            if (adMediaPlayer == null) {
                SingleSource ads = ((VastAd) newAd).getPlayableSource();
                setupMediaPlayer(ads.getItemType());
                mediaPlayer.load(ads.getDefaultURL());
                ((AdMediaProvider) mediaPlayer).setUrls(((VastAd) newAd).getErrorUrls());
            } else {
                mediaPlayer = adMediaPlayer;
                mediaUrl = nextUrl;;
                adMediaPlayer = null;
                nextUrl = null;
                mediaPlayer.play();
            }
        } else {
            // Saves the content state and position for playContent, and starts a buffer wait once
            // when the ad load is still at status 2.
            playerState = getState();
            seekPosition = ((MediaProvider)mediaPlayer).getPosition();
            if (AdBreakManager.loadStatus == 2 && !buffering) {
                buffering = true;
                dispatchEvent(new PlayerStateEvent("jwplayerPlayerState", PlaybackState.BUFFERING, playerState));
            }
        }
    }

    /**
     * Returns the current ad's title, or an empty string when no ad is current.
     */
    public String getAdUrl() {
        if (currentAdBreak != null) {
            return ((VastAd) currentAdBreak).getAdTitle();
        }
        return "";
    }

    /**
     * Called by an ad provider after it raised its error: the failed ad is no longer current.
     */
    public void markFailed() {
        currentAdBreak = null;
    }

    /**
     * Passes the detach on to the current provider; does nothing when there is none.
     */
    public void suspendPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.onDetached();
        }
    }

    /**
     * Passes the attach on to the current provider; does nothing when there is none.
     */
    public void resumePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.onAttached();
        }
    }
}
