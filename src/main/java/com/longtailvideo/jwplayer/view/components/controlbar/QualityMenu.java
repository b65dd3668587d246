/*
 * Popup list of quality levels for QualityButton. setup builds a vertical panel with one radio
 * button per level. Each button's id is its index, and the current index is checked. Choosing
 * another button passes that id to the listener's onQualityChanged, so the id also serves as the
 * level index. The listener is attached after the initial check, so building the menu reports no
 * change.
 */
package com.longtailvideo.jwplayer.view.components.controlbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.events.QualityListener;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;

public class QualityMenu extends LinearLayout implements RadioGroup.OnCheckedChangeListener {

    private QualityListener listener;

    public QualityMenu(Context context, AttributeSet attrs, QualityLevel levels[], int index, QualityListener listener) {
        super(context, attrs);
    }

    public QualityMenu(Context context, QualityLevel levels[], int index, QualityListener listener){
        super(context);
        setup(levels, index, listener);
    }

    private void setup(QualityLevel levels[], int index, QualityListener listener){
        this.listener = listener;

        setBackgroundResource(R.drawable.overlay_popup);
        setPadding(5, 3, 5, 3);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);

        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        RadioGroup qualityButtonGroup = new RadioGroup(getContext());
        qualityButtonGroup.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        for (int i = 0; i < levels.length; i++) {
            RadioButton button = new QualityRadioButton(getContext());
            button.setPadding(20, 10, 20, 10);
            button.setText(levels[i].toString());
            // The id equals the array index, which onCheckedChanged passes on as the level. index
            // must lie within levels, or getChildAt below returns null.
            button.setId(i);
            qualityButtonGroup.addView(button);
        }
        ((RadioButton)qualityButtonGroup.getChildAt(index)).setChecked(true);

        addView(qualityButtonGroup);

        qualityButtonGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id){
        // The id argument is the checked button's id, which setup made equal to its level index.
        listener.onQualityChanged(id);
    }

    private class QualityRadioButton extends RadioButton{

        private Drawable icon;
        private int paddingLeft;

        public QualityRadioButton(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        public QualityRadioButton(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public QualityRadioButton(Context context) {
            super(context);
            init();
        }

        private void init(){
            // Clears the background so only the selector drawable and text show.
            setBackgroundColor(0);
            setButtonDrawable(R.drawable.quality_selector);
        }

        @Override
        public int getCompoundPaddingLeft() {
            // Leaves room left of the text for the selector: 8 plus the drawable's minimum width,
            // so a 32-wide selector gives 40. The drawable is reloaded on every call.
            paddingLeft = 8;
            icon = getContext().getResources().getDrawable(R.drawable.quality_selector);
            if (icon != null) {
                paddingLeft += icon.getMinimumWidth();
            }
            return paddingLeft;
        }

    }
}
