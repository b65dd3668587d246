/*
 * Surface view that renders ad playback. init registers the view on the player's model for the ad
 * media loaded and ad meta events, and onEvent handles both. On load, the size is reset to zero,
 * which the base class measures as 16:9, and the holder is handed to the media player. The later
 * meta event supplies the real width and height. Hiding the video only paints black; there is no
 * poster here.
 */
package com.longtailvideo.jwplayer.view.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.longtailvideo.jwplayer.Player.MediaItem2;
import com.longtailvideo.jwplayer.Player.MediaItem2.MediaMeta;
import com.longtailvideo.jwplayer.events.AdEvent;
import com.longtailvideo.jwplayer.events.EventListener;
import com.longtailvideo.jwplayer.view.BasePlayerView;

/**
 * JW Player implementation of an Android SurfaceView.
 * This view sets up a surface for the media player to render into.
 */

public class AdVideoView extends BaseVideoView implements EventListener<AdEvent> {

    private static final String TAG = "JWAdVideoView";

    public AdVideoView (Context context, BasePlayerView player) {
        super(context, player);
    }

    public AdVideoView(Context context, AttributeSet attrs, BasePlayerView player) {
        super(context, attrs, player);
    }

    @Override
    public void init() {
        setFocusable(false);
        getHolder().addCallback(this);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


        // Init Ad Listeners
        player.getModel().addEventListener("jwplayerAdMediaLoaded", this);
        player.getModel().addEventListener("jwplayerAdMediaMeta", this);

        setVideoVisible(true);

    }

    @Override
    public void setVideoVisible(boolean show) {
        videoVisible = show;
        if (!videoVisible) {
            setBackgroundColor(Color.BLACK);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    @Override
    public void onEvent(AdEvent event) {
        if ("jwplayerAdMediaLoaded".equals(event.getType())) {
            // A zero size makes the base class fall back to 16 by 9 until this item's meta event
            // arrives.
            setVideoSize(0, 0);
            player.getModel().getMediaPlayer().setSurface(AdVideoView.this.getHolder());
        } else if ("jwplayerAdMediaMeta".equals(event.getType())) {
            MediaItem2 content = event.getAdMedia();
            // Only metadata items carry dimensions; any other media leaves the current size
            // unchanged.
            if (content instanceof MediaMeta) {
                MediaMeta meta = (MediaMeta) content;
                setVideoSize(meta.getWidth(), meta.getHeight());
            }

        }
    }

}
