/*
 * Quality control for the control bar. It works either as a two-way toggle or as a popup menu of
 * levels, depending on how many levels the model has and whether adaptive streaming is supported.
 * setupButton decides the mode and the icon. onClick then either toggles the level directly or
 * opens a QualityMenu. menuLock records whether the menu is open, so a second click closes it. The
 * menu reports the chosen level through onQualityChanged, which sets it on the model.
 */
package com.longtailvideo.jwplayer.view.components.controlbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.events.QualityListener;
import com.longtailvideo.jwplayer.media.adaptive.AdaptiveUtils;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.view.BasePlayerView;
import com.longtailvideo.jwplayer.view.JWVideoPlayerView;

import java.util.concurrent.atomic.AtomicBoolean;

public class QualityButton extends ControlButton implements View.OnClickListener, QualityListener {

    private QualityMenu menu;
    private QualityLevel[] levels;
    private int levelIndex;
    /**
     * True while a menu is open; compareAndSet in onClick makes opening a single step. Also
     * reachable through getMenuLock.
     */
    private AtomicBoolean menuLock = new AtomicBoolean(false);
    private boolean hasMenu = false;
    private boolean toggleOnly = false;

    private BasePlayerView player;

    public QualityButton(Context context, AttributeSet attrs, int defStyle, BasePlayerView player) {
        super(context, attrs, defStyle);
        this.player = player;
        init();
    }

    public QualityButton(Context context, AttributeSet attrs, BasePlayerView player) {
        super(context, attrs);
        this.player = player;
        init();
    }

    public QualityButton(Context context, BasePlayerView player) {
        super(context);
        this.player = player;
        init();
    }

    private void init() {
        setOnClickListener(this);
        setupButton();
    }

    /**
     * Rebuilds the button from the model's current levels, and runs again on every media load. The
     * levels must not be null. The button is shown only with more than one level; without a player
     * there are none.
     */
    public void setupButton(){

        hasMenu = false;
        toggleOnly = false;

        levels = player == null ? new QualityLevel[0] : player.getModel().getQualityLevels();
        levelIndex = player == null ? 0 : player.getModel().getCurrentQuality();

        // Show button or not
        if (levels.length > 1) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }

        // The menu is used with more than two levels when adaptive streaming is supported,
        // otherwise with more than one. Two levels with adaptive streaming get the toggle.
        if ((AdaptiveUtils.isSupported() && levels.length > 2) || (!AdaptiveUtils.isSupported() && levels.length > 1)) {
            hasMenu = true;
            // Menu mode always shows the on icon; only toggle mode tracks the current level.
            setIconOn();
        } else if (AdaptiveUtils.isSupported() && levels.length == 2) {
            toggleOnly = true;
            updateIconState();
        }

    }

    public void hideQualityMenu(){
        ((JWVideoPlayerView)player).removeQualityMenu(menu);
    }

    private void updateIconState() {
        levelIndex = player.getModel().getCurrentQuality();
        // Level 0 shows as off, and any other index shows as on.
        switch (levelIndex) {
            case 0:
                setIconOff();
                break;
            default:
                setIconOn();
        }
    }

    public void setIconOn() {
        setImageResource(R.drawable.hd_button_on);
    }

    public void setIconOff() {
        setImageResource(R.drawable.hd_button_off);
    }

    private void toggleQuality() {

        // Example: at index 0 a click picks level 1, and at any other index it goes back to 0.
        // Playback then restarts at the media player's current position, and the icon follows the
        // model's current quality.
        if (levelIndex == 0) {
            player.getModel().setQuality(1);
        } else {
            player.getModel().setQuality(0);
        }
        player.getController().playAtPosition(player.getModel().getMediaPlayer().getPosition());
        updateIconState();
    }

    public AtomicBoolean getMenuLock() {
        return menuLock;
    }

    @Override
    public void onClick(View view) {
        if (toggleOnly) {
            toggleQuality();
        } else if (hasMenu) {
            // Opening: the lock flips from false to true, and the menu is built with the current
            // index checked.
            if (menuLock.compareAndSet(false, true)) {
                menu = new QualityMenu(getContext(), levels, levelIndex, this);
                ((JWVideoPlayerView)player).addQualityMenu(menu);
            } else {
                // Closing: removes the menu, releases the lock, then unlocks the control bar's
                // fader before fading the bar out.
                hideQualityMenu();
                menuLock.set(false);
                player.getControlBar().getFader().setLocked(false);
                player.getControlBar().fadeOut();
            }
        }
    }

    @Override
    public void onQualityChanged(int id) {
        // Updating levelIndex here means the next menu opens with this level checked.
        levelIndex = id;
        player.getModel().setQuality(id);
    }

}
