/*
 * Base for the player's control bars: a horizontal strip whose opacity a Fader drives through
 * setAlpha, which draw then applies. Subclasses build their children in init, which is called from
 * the constructor, and must create the fader there. isShowing, setVisible, fadeOut and getFader
 * all depend on it. onVisibilityChanged keeps the system UI shown while the bar is visible, and
 * always outside fullscreen.
 */
package com.longtailvideo.jwplayer.view.components.controlbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.longtailvideo.jwplayer.view.BasePlayerView;
import com.longtailvideo.jwplayer.view.Fader;
import com.longtailvideo.jwplayer.view.Fader.FadeListener;
import com.longtailvideo.jwplayer.view.Fader.FadeTarget;

public abstract class BaseControlBar extends LinearLayout implements FadeTarget, FadeListener {

    private final int defaultMode = 0;
    protected BasePlayerView player;
    protected Fader fader;
    protected boolean playing = false;
    private int alpha = 255;
    public static final int MAX_WIDTH = 1000;

    /**
     * init() runs inside the constructor, before subclass fields are initialized. This constructor
     * (a bar inflated from a layout) leaves player null, and init then adds every part it can show.
     */
    public BaseControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseControlBar(Context context, BasePlayerView playerView) {
        super(context);
        this.player = playerView;
        init();
    }

    protected abstract void init();

    public boolean isShowing(){
        return fader.isVisible();
    }

    public abstract void onVolumeChanged(int percent);

    /**
     * Stores the flag before updatePlayButton reads it.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        updatePlayButton();
    }

    protected abstract void updatePlayButton();

    public abstract void updateCountdown(int position, int duration);

    public abstract void onBufferChanged(int percent);

    public void setVisible(boolean visible) {
        fader.fadeImmediate(visible);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing into an offscreen layer with the stored alpha (0 to 255) fades every child
        // together.
        canvas.saveLayerAlpha(null, alpha, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int a) {
        // Invalidates only on a real change. The redraw happens later, so it reads the alpha
        // stored on the next line.
        if (a != alpha) {
            invalidate();
        }
        alpha = a;
    }

    public void fadeOut() {
        // Hides gradually through the fader, unlike setVisible, which switches at once.
        fader.animate(false, 3000, false);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Show the system UI while the control bar is visible or when not in fullscreen
        player.setSystemUIVisibility(visible || !player.getFullscreen());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: a measured width of 1280 becomes 1000 with the height unchanged; widths of 1000
        // or less stay as measured.
        if (this.getMeasuredWidth() > MAX_WIDTH) {
            setMeasuredDimension(MAX_WIDTH, this.getMeasuredHeight());
        }

    }

    public Fader getFader() {
        return fader;
    }

    public abstract void setFullScreenIcon(boolean isFullscreen);


}
