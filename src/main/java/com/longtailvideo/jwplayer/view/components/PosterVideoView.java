/*
 * Main content surface that shows a poster behind the video while the video is hidden. init
 * attaches the SurfaceHolder callbacks, resets the size, and registers for the media loaded and
 * media meta events, removing each listener before adding it. On load, onEvent binds the holder to
 * the media player and rebuilds the quality button; on meta, it sizes the view from the metadata.
 * setVideoVisible picks the background. It is transparent while video shows. Otherwise it is the
 * bitmap poster, then black while downloading, then the local drawable, then black.
 */
package com.longtailvideo.jwplayer.view.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.longtailvideo.jwplayer.Player.MediaItem2;
import com.longtailvideo.jwplayer.Player.MediaItem2.MediaMeta;
import com.longtailvideo.jwplayer.events.EventListener;
import com.longtailvideo.jwplayer.events.MediaEvent;
import com.longtailvideo.jwplayer.view.BasePlayerView;
import com.longtailvideo.jwplayer.view.JWVideoPlayerView;
import com.longtailvideo.jwplayer.view.components.controlbar.ControlBar;

/**
 * JW Player implementation of an Android SurfaceView.
 * This view sets up a surface for the media player to render into.
 */

public class PosterVideoView extends BaseVideoView implements EventListener<MediaEvent> {

    private static final String TAG = "JWVideoView";

    /**
     * Whenever set, the bitmap takes priority over posterDrawable, even while downloading.
     */
    private Bitmap posterImage;
    private Drawable posterDrawable;

    public PosterVideoView(Context context, BasePlayerView player) {
        super(context, player);
    }

    public PosterVideoView(Context context, AttributeSet attrs, BasePlayerView player) {
        super(context, attrs, player);
    }

 
    @Override
    public void init() {
        setFocusable(false);
        getHolder().addCallback(this);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Starts at zero so the first measure uses 16:9 before any media is known.
        setVideoSize(0, 0);

        player.getModel().removeEventListener("jwplayerMediaLoaded", this);
        player.getModel().addEventListener("jwplayerMediaLoaded", this);
        player.getModel().removeEventListener("jwplayerMediaMeta", this);
        player.getModel().addEventListener("jwplayerMediaMeta", this);

        setVideoVisible(true);
    }

    public void setPosterImage(Bitmap posterImage){
        this.posterImage = posterImage;
        // Reapplies the current visibility, so a new bitmap appears at once if the video is
        // hidden.
        setVideoVisible(videoVisible);
    }

    public void setPosterLocalDrawable(Drawable localDrawable){
        // Unlike setPosterImage, this does not repaint; the drawable only appears on the next
        // setVideoVisible call.
        this.posterDrawable = localDrawable;
    }

    @Override
    public void setVideoVisible(boolean show) {
        videoVisible = show;
        if (!videoVisible) {
            if(posterImage != null) {
                setBackgroundPoster(posterImage);
            } else {
                // Requires the player to be a JWVideoPlayerView; the cast throws for any other
                // BasePlayerView.
                if(((JWVideoPlayerView)player).getDownloading()) {

                    // While downloading, show a plain black background instead of the local poster.
                    setBackgroundColor(Color.BLACK);
                }
                else if(posterDrawable != null) {
                    setBackgroundPoster(posterDrawable);
                }
                else {
                    setBackgroundColor(Color.BLACK);
                }
            }
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    @SuppressWarnings("deprecation")
    private void setBackgroundPoster(final Bitmap poster) {
        // setBackground exists only from API 16, so older versions use the deprecated
        // setBackgroundDrawable.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
            setBackgroundV16Plus(poster);
        } else {
            setBackgroundV16Minus(poster);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroundV16Plus(Bitmap poster) {
        setBackground(new BitmapDrawable(getContext().getResources(), poster));
    }

    @SuppressWarnings("deprecation")
    private void setBackgroundV16Minus(Bitmap poster) {
        setBackgroundDrawable(new BitmapDrawable(poster));
    }

    @SuppressWarnings("deprecation")
    private void setBackgroundPoster(Drawable poster) {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
            setBackgroundV16Plus(poster);
        } else {
            setBackgroundV16Minus(poster);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroundV16Plus(Drawable poster) {
        setBackground(poster);
    }

    @SuppressWarnings("deprecation")
    private void setBackgroundV16Minus(Drawable poster) {
        setBackgroundDrawable(poster);
    }



    @Override
    public void onEvent(MediaEvent event) {
        if ("jwplayerMediaLoaded".equals(event.getType())) {
            // Reset to zero so the view measures at 16:9 until the new item's metadata arrives.
            setVideoSize(0, 0);
            try{
                // Failures here are only printed. The quality button rebuild that follows still
                // runs; it reads the newly loaded item's levels and needs the full ControlBar.
                player.getModel().getMediaPlayer().setSurface(PosterVideoView.this.getHolder());

            } catch( Exception e) {
                e.printStackTrace();
            }
            ((ControlBar)player.getControlBar()).getQualityButton().setupButton();
        } else if ("jwplayerMediaMeta".equals(event.getType())) {
            MediaItem2 content = event.getMedia();
            // Only metadata items carry width and height.
            if (content instanceof MediaMeta) {
                MediaMeta meta = (MediaMeta) content;
                setVideoSize(meta.getWidth(), meta.getHeight());
            }

        }
    }



}
