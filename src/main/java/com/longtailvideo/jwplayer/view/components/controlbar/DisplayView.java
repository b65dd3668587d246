/*
 * Overlay that shows an icon for the player's button state, with optional text to its right.
 * setState stores the state, and updateIcon posts the matching drawable. For BUFFERING, it also
 * starts a spinner loop. The loop advances the drawable's level every 100 ms while the view stays
 * buffering, attached and visible through its Fader. Opacity comes from the Fader through setAlpha
 * and is applied to the whole layer in draw.
 */
package com.longtailvideo.jwplayer.view.components.controlbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.view.BasePlayerView;
import com.longtailvideo.jwplayer.view.Fader;
import com.longtailvideo.jwplayer.view.Fader.FadeTarget;
import com.longtailvideo.jwplayer.view.BasePlayerView.ButtonState;

public class DisplayView extends RelativeLayout implements FadeTarget {

    private ButtonState state = ButtonState.PLAY;
    private TextView textView;
    private ImageView iconView;
    private Fader fader;
    private int alpha = 255;

    private BasePlayerView player;

    private boolean spinning = false;

    public ButtonState getState() {
        return state;
    }

    public DisplayView(Context context, AttributeSet attrs, int defStyle, BasePlayerView player) {
        super(context, attrs, defStyle);
        this.player = player;
        init();
    }

    public DisplayView(Context context, AttributeSet attrs, BasePlayerView player) {
        super(context, attrs);
        this.player = player;
        init();
    }

    public DisplayView(Context context, BasePlayerView player) {
        super(context);
        this.player = player;
        init();
    }

    /**
     * The player must not be null, because initLogo is called on it. The fader is created last;
     * the spinner only reads it from runnables that run after init returns.
     */
    private void init() {
        state = ButtonState.PLAY;
        setBackgroundResource(R.drawable.display_back);
        createIcon();
        createText();
        player.initLogo();
        updateIcon();
        fader = new Fader(this);
    }

    private void createIcon() {
        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setImageResource(R.drawable.display_play);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Id 1 lets createText place the text RIGHT_OF the icon.
        iconView.setId(1);
        addView(iconView, params);
    }

    private void createText() {
        textView = new TextView(getContext());
        textView.setTextColor(Color.LTGRAY);
        textView.setMaxLines(3);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setTextSize(17);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        // Hidden until setText gives it a non-empty string.
        textView.setVisibility(GONE);
        addView(textView, params);
    }


    private void updateIcon() {
        // Captures the state, so the posted runnable draws the state at call time; the spinner
        // loop instead reads the live field.
        final ButtonState currentState = state;
        post(new Runnable() {
            public void run() {
                switch (currentState) {
                    case PLAY:
                        iconView.setImageResource(R.drawable.display_play);
                        break;
                    case BUFFERING:
                        iconView.setImageResource(R.drawable.display_buffer_rotate);
                        // The spinning flag keeps repeated BUFFERING updates from starting a
                        // second loop.
                        if (!spinning) {
                            spinning = true;
                            animateSpinner();
                        }
                        break;
                    case REPLAY:
                        iconView.setImageResource(R.drawable.display_replay);
                        break;
                    case ERROR:
                    case KEY_FAILED:
                        iconView.setImageResource(R.drawable.display_error);
                        break;
                    // States not listed keep whatever icon is showing.
                    default:
                }
            }
        });
    }

    private void animateSpinner() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = iconView.getDrawable();
                if (state == ButtonState.BUFFERING && getParent() != null && fader.isVisible()) {
                    // Adds 1250 to the level on each 100 ms tick; the drawable decides how its
                    // level maps to what it draws.
                    drawable.setLevel(drawable.getLevel() + 1250);
                    animateSpinner();
                } else {
                    // Clearing the flag lets the next BUFFERING update start a new loop.
                    spinning = false;
                }
            }
        }, 100);
    }

    public void setState(final ButtonState st) {
        state = st;
        updateIcon();
    }

    public void setText(String text) {
        // Null is treated as empty, which hides the text view.
        if (text == null) {
            text = "";
        }
        textView.setText(text);
        textView.setVisibility(text.isEmpty() ? GONE : VISIBLE);
    }

    public void setVisible(boolean visible) {
        fader.fadeImmediate(visible);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayerAlpha(null, alpha, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int a) {
        // Same as the control bar: a changed alpha schedules a redraw, and draw applies it to the
        // whole layer.
        if (a != alpha) {
            invalidate();
        }
        alpha = a;
    }

}
