/*
 * Shared base for the player's video surfaces. It sizes itself to the video's aspect ratio, binds
 * the surface holder to the model's media player, and carries playback across a fullscreen switch.
 * Subclasses call init to register the SurfaceHolder callbacks, and call setVideoSize once
 * dimensions are known. surfaceDestroyed and surfaceCreated work together through resumeOnCreate.
 * If the surface goes away during a fullscreen switch while playing or buffering, playback is
 * paused. When the new surface arrives, playback is resumed and the switching flag is cleared.
 */
package com.longtailvideo.jwplayer.view.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.longtailvideo.jwplayer.Player.PlaybackState;
import com.longtailvideo.jwplayer.view.BasePlayerView;

public abstract class BaseVideoView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "JWSurfaceVideoView";
    protected BasePlayerView player;
    // Video proportions
    private int videoWidth;
    private int videoHeight;
    /**
     * Set only when a fullscreen switch paused playback, so surfaceCreated resumes only what
     * surfaceDestroyed paused.
     */
    private boolean resumeOnCreate = false;
    protected boolean videoVisible;

    static  protected final int DEFAULT_VALUE = 0;
    static protected final int DEFAULT_OFFSET = 0;


    public BaseVideoView(Context context, AttributeSet attrs, BasePlayerView player) {
        super(context, attrs);
        this.player = player;
    }

    public BaseVideoView(Context context, BasePlayerView player) {
        super(context);
        this.player = player;
    }

    public abstract void init();

    public boolean isVideoVisible() {
        return videoVisible;
    }

    public abstract void setVideoVisible(boolean show);

    /**
     * Both dimensions must be at least 1, or 16 by 9 is used for both. A half-known size therefore
     * never gives a zero or infinite ratio.
     */
    private int getVideoWidth() {
        if ((videoWidth >= 1) && (videoHeight >= 1)) {
            return videoWidth;
        }
        return 16;
    }

    private int getVideoHeight() {
        if ((videoWidth >= 1) && (videoHeight >= 1)) {
            return videoHeight;
        }
        return 9;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fit the video's aspect ratio inside the available area
        int width = getVideoWidth();
        int height = getVideoHeight();
        // Example: with the 16:9 default in a 1000x1000 area, height*ar is 1777, which is not
        // below 1000. So height becomes (int)(1000/1.777) = 562 and the view measures 1000x562.
        double ar = (double) width / (double) height;
        width = getDefaultSize(width, widthMeasureSpec);
        height = getDefaultSize(height, heightMeasureSpec);
        if ((height * ar) < width) {
            width = (int) (height * ar);
        } else {
            height = (int) (width / ar);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Does nothing while the model has no media player, so surface events that come before any
     * media is loaded are ignored here.
     */
    private void setDisplay(SurfaceHolder h) {
        if (player.getModel().getMediaPlayer() != null) {
            player.getModel().getMediaPlayer().setSurface(h);
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void draw(Canvas canvas) {
        if (isInEditMode()) { //Only for design view
            Paint paint = new Paint();
            Shader s = new LinearGradient(0, 0, 0, getHeight(), Color.DKGRAY,
                    Color.BLACK, Shader.TileMode.CLAMP);
            paint.setShader(s);
            canvas.drawRect(canvas.getClipBounds(), paint);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        postInvalidate();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        setDisplay(holder);
        if (player.getSwitchingFullscreen()) {
            if (resumeOnCreate) {
                player.getController().playOrPause(true);
                resumeOnCreate = false;
            }
        }
        // Cleared on every create, not only after a switch, so a later ordinary surface loss is
        // not treated as a fullscreen switch.
        player.setSwitchingFullscreen(false);
        postInvalidate();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        setDisplay(null);
        if (player.getSwitchingFullscreen()) {
            if (player.getModel().getState() == PlaybackState.PLAYING || player.getModel().getState() == PlaybackState.BUFFERING) {
                resumeOnCreate = true;
                player.getController().setPaused(true);
            }
        }
        postInvalidate();
    }

    protected void setVideoSize(int width, int height) {

        if (videoHeight != height || videoWidth != width) {
            videoWidth = width;
            videoHeight = height;
        }

        // The video is made visible only when both dimensions are nonzero and the media player
        // reports PLAYING; otherwise visibility stays as it was.
        if (width != DEFAULT_VALUE && height != DEFAULT_VALUE) {
            if (player.getModel().getMediaPlayer().getState() == PlaybackState.PLAYING) {
                setVideoVisible(true);
            }
        }

        // requestLayout reruns onMeasure so the new aspect ratio takes effect.
        requestLayout();
        invalidate();
        postInvalidate();
    }

}
