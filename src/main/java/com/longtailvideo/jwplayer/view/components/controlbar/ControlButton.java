/*
 * Image button with the control bar's look: every constructor applies 3-pixel padding and removes
 * the background, so only the image shows.
 */
package com.longtailvideo.jwplayer.view.components.controlbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ControlButton extends ImageButton {

    public ControlButton(Context context) {
        super(context);
        applyStyle();
    }

    public ControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    public ControlButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyle();
    }

    private void applyStyle() {
        setPadding(3, 3, 3, 3);
        setBackgroundResource(0);
    }

}
