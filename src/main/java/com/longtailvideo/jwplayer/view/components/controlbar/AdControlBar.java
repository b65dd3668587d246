/*
 * Control bar shown during ads. It holds a play/pause button, a countdown text that stretches,
 * and, when controls are enabled, a fullscreen button, in that order. BaseControlBar's constructor
 * calls init, which builds the children and a Fader that starts hidden except in the layout
 * editor. updatePlayButton and updateCountdown post their changes, so the icon and text are set on
 * the UI thread. Clicks go to the player's controller or to its fullscreen toggle.
 */
package com.longtailvideo.jwplayer.view.components.controlbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.view.BasePlayerView;
import com.longtailvideo.jwplayer.view.Fader;

public class AdControlBar extends BaseControlBar implements View.OnClickListener {

    private ControlButton playButton;
    private TextView countdownText;
    /**
     * Field initializers run after the base constructor, so this is assigned only after init has
     * already built countdownText.
     */
    private String countDownMessage = getContext().getString(R.string.ad_countdown_message);
    private ControlButton fullscreenButton;

    public AdControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdControlBar(Context context, BasePlayerView playerView) {
        super(context, playerView);
    }

    @Override
    protected void init() {
        setId(10);
        setBackgroundResource(R.drawable.controlbar_back);
        setPadding(5, 3, 5, 3);
        setGravity(Gravity.CENTER_VERTICAL);

        addPlayButton();
        addCountdownText();
        addFullscreenButton();

        fader = new Fader(this);
        fader.setListener(this);
        fader.setVisible(isInEditMode());
    }

    private void addCountdownText(){
        countdownText = new TextView(getContext());
        countdownText.setText(R.string.ad_countdown_message);
        // Zero width with weight 1 makes the text fill all the space left between the buttons.
        LinearLayout.LayoutParams textViewLayout = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        textViewLayout.gravity = Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL;
        addView(countdownText, textViewLayout);
    }

    /**
     * The button is always created, so setFullScreenIcon can use it. It is added and clickable
     * only when the player shows controls, or when the bar has no player.
     */
    private void addFullscreenButton(){
        fullscreenButton = new ControlButton(getContext());
        if (player == null || player.getShowControls()) {
            fullscreenButton.setImageResource(R.drawable.controlbar_fullscreenbutton);
            fullscreenButton.setOnClickListener(this);
            addView(fullscreenButton);
        }
    }

    private void addPlayButton() {
        playButton = new ControlButton(getContext());
        addView(playButton);
        playButton.setOnClickListener(this);
        updatePlayButton();
    }

    @Override
    protected void updatePlayButton() {

        // Captured now, so the posted runnable shows the state at call time even if playing
        // changes before it runs.
        final boolean isPlaying = this.playing;
        post(new Runnable() {
            @Override
            public void run() {
                if (isPlaying) {
                    playButton.setImageResource(R.drawable.controlbar_pausebutton);
                } else {
                    playButton.setImageResource(R.drawable.controlbar_playbutton);
                }
            }
        });

    }

    @Override
    public void onVolumeChanged(int percent) {

    }

    @Override
    public void updateCountdown(final int position, final int duration) {
        post( new Runnable() {
            @Override
            public void run() {
                // Example: position 12500 and duration 30000 give (30000-12500)/1000 = 17, with
                // integer division dropping the fraction.
                int countdownValue =(duration - position) / 1000;
                countdownText.setText(countDownMessage + " " + String.valueOf(countdownValue) + " seconds.");
            }
        });
    }

    /**
     * Unlike updateCountdown, this shows the message alone with no seconds; the next countdown
     * update appends them again.
     */
    public void setCountDownMessage(String message){
        countDownMessage = message;
        countdownText.setText(message);
    }

    @Override
    public void onBufferChanged(int percent) {

    }

    @Override
    public void onClick(View view) {
        if(view == playButton) {
            player.getController().togglePlayback();
        } else if (view == fullscreenButton) {
            player.toggleFullscreen();
        }
    }

    @Override
    public void setFullScreenIcon(boolean isFullscreen) {
        if(isFullscreen){
            fullscreenButton.setImageResource(R.drawable.controlbar_normalscreenbutton);
        } else {
            fullscreenButton.setImageResource(R.drawable.controlbar_fullscreenbutton);
        }
    }
}
