/*
 * Builds a horizontal player control bar and keeps it in step with playback. init() adds a play
 * button, an elapsed-time label, a seek slider, a second time label, a quality button and a
 * fullscreen button, in that order. Each child is created even when a player flag keeps it out of
 * the layout, so later updates never meet a null field. Playback callbacks push times, buffer and
 * live state into the children, mostly through post() so the views change on the UI thread. Clicks
 * on the play and fullscreen buttons are passed back to the player.
 */
package com.longtailvideo.jwplayer.view.components.controlbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.view.BasePlayerView;
import com.longtailvideo.jwplayer.view.Fader;

/** ControlBar view. **/
public class ControlBar extends BaseControlBar implements OnClickListener {

	/** Play / pause button. **/
	private ControlButton playButton;
	/** Fullscreen button. **/
	private ControlButton fullScreenButton;
	/** Elapsed time label. **/
	private TimeLabel timeLabel;
	/** Duration label. **/
	private TimeLabel liveLabel;
	/** TimeSlider. **/
	private TimeSlider timeSlider;
	/** Quality button/menu. **/
	private QualityButton qualityButton;

	public ControlBar(Context context, BasePlayerView player) {
		super(context, player);
	}

	public ControlBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Build the controlbar's children and fader. **/
	@Override
	protected void init() {
		setId(10);
		setBackgroundResource(R.drawable.controlbar_back);
		this.setPadding(5, 3, 5, 3);
		this.setGravity(Gravity.CENTER_VERTICAL);
		// The call order fixes the left-to-right order of the children, because each create method
		// appends with addView.
		createPlayButton();
		createTimeLabel();
		createTimeSlider();
		createLiveLabel();
		createQualityButton();
		createFullScreenButton();
		// The fader is built only after all children exist. It starts visible only in the layout
		// editor, so at runtime the bar starts hidden.
		fader = new Fader(this);
		fader.setListener(this);
		fader.setVisible(isInEditMode());
	}

	/** Create play button. **/
	private void createPlayButton() {
		playButton = new ControlButton(getContext());
		addView(playButton);
		playButton.setOnClickListener(this);
		updatePlayButton();
	}

	/** Create counter label **/
	private void createTimeLabel() {
		timeLabel = new TimeLabel(getContext());
		// A null player means every optional child is shown.
		if (player == null || player.getShowBuffer()) {
			addView(timeLabel);
		}
	}

	/** Create timeslider. **/
	private void createTimeSlider() {
		timeSlider = new TimeSlider(getContext(), player);
		// When the seekbar flag is off, the slider is still added and keeps its space, but it is
		// disabled.
		timeSlider.setEnabled(player == null || player.getShowSeekbar());
		// A width of 0 with weight 1 lets the slider take whatever width the other children leave.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lp.gravity = Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL;
		addView(timeSlider, lp);
	}

	/** Create duration label **/
	private void createLiveLabel() {
		liveLabel = new TimeLabel(getContext());
		if (player == null || player.getShowCenterButton()) {
			addView(liveLabel);
		}
	}

	/** Create quality icon menu. **/
	private void createQualityButton() {
		qualityButton = new QualityButton(getContext(), player);
		qualityButton.setId(250);
		if (player == null || player.getShowPoster()) {
			addView(qualityButton);
		}
	}

	/** Create fullscreen icon. **/
	private void createFullScreenButton() {
		fullScreenButton = new ControlButton(getContext());
		fullScreenButton.setImageResource(R.drawable.controlbar_fullscreenbutton);
		fullScreenButton.setOnClickListener(this);
		if (player == null || player.getShowControls()) {
			addView(fullScreenButton);
		}
	}

	/** Ensures the correct play/pause button state. **/
	@Override
	protected void updatePlayButton() {
		// Copying the field into a final local means the posted task uses the state at call time,
		// not the state when it runs.
		final boolean playing = this.playing;
		post(new Runnable() {
			public void run() {
				if (playing) {
					playButton.setImageResource(R.drawable.controlbar_pausebutton);
				} else {
					playButton.setImageResource(R.drawable.controlbar_playbutton);
				}
			}
		});
	}

	/** Update time counter. **/
	@Override
	public void onVolumeChanged(int percentage) {
		// The same value goes to both the elapsed label and the slider progress. TimeLabel reads
		// its argument as milliseconds.
		timeLabel.setTime(percentage);
		timeSlider.updateProgress(percentage);
	}

	/** Handle countdown update. **/
	@Override
	public void updateCountdown(int position, int duration) {
		// For position 65000 and duration 120000, this label shows 02:00, the elapsed label shows
		// 01:05, and the slider gets max 120000 and progress 65000.
		liveLabel.setTime(duration);
		timeLabel.setTime(position);
		// The slider's max becomes the duration and its progress becomes the position.
		timeSlider.updateRange(position, duration);
	}

	/** Handle buffer percentage change. **/
	@Override
	public void onBufferChanged(int percentage) {
		// secondaryProgress indicates buffer position
		timeSlider.setSecondaryProgress(timeSlider.getMax() * percentage / 100);
	}

	/** Hide quality menu when controlbar is hidden. **/
	@Override
	public void setVisible(boolean visible) {
		// compareAndSet lets only the call that clears a held menu lock hide the menu and unlock
		// the fader. Later hides skip this step.
		if (!visible && qualityButton.getMenuLock().compareAndSet(true, false)) {
			qualityButton.hideQualityMenu();
			fader.setLocked(false);
		}
		// The menu is closed before the bar itself is hidden.
		super.setVisible(visible);
	}

	/** Expose quality menu. **/
	public QualityButton getQualityButton() {
		return qualityButton;
	}

	/** Handle live-flag. **/
	public void setLive(final boolean live) {
		// Posted, so it can be called from any thread. TimeLabel.setLive also rewrites the label,
		// to "Live broadcast" or 00:00.
		post(new Runnable() {
			public void run() {
				timeLabel.setLive(live);
				if (live) {
					// INVISIBLE keeps the slider's space in the row, while GONE removes the second
					// label from the layout.
					timeSlider.setVisibility(View.INVISIBLE);
					liveLabel.setVisibility(View.GONE);
				} else {
					timeSlider.setVisibility(View.VISIBLE);
					liveLabel.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/** Handle play and normalscreen/fullscreen button clicks. **/
	@Override
	public void onClick(View v) {
		if (v == playButton) {
			// Requires a non-null player; the listener is attached even when the bar was built
			// without one.
			player.getController().togglePlayback();
		} else if (v == fullScreenButton) {
			player.toggleFullscreen();
		}
	}

	/** Handle fullscreen button state. **/
	@Override
	public void setFullScreenIcon(boolean fullscreen){
		if(fullscreen){
			fullScreenButton.setImageResource(R.drawable.controlbar_normalscreenbutton);
		} else {
			fullScreenButton.setImageResource(R.drawable.controlbar_fullscreenbutton);
		}
	}

}
