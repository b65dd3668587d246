package com.longtailvideo.jwplayer.view.components.controlbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.view.BasePlayerView;

/**
 * Custom timeslider.
 * 
 * Functions like a stock Android SeekBar, but it is rendered using only
 * drawables.
 * 
 */
public class TimeSlider extends SeekBar {

	/** View of the player. **/
	private BasePlayerView playerView;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param view
	 *            View of the player.
	 */
	public TimeSlider(Context context, BasePlayerView view) {
		super(context);
		this.playerView = view;
		init();
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param attrs
	 * @param view
	 *            View of the player.
	 */
	public TimeSlider(Context context, AttributeSet attrs, BasePlayerView view) {
		super(context, attrs);
		this.playerView = view;
		init();
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 * @param view
	 *            View of the player.
	 */
	public TimeSlider(Context context, AttributeSet attrs, int defStyle,
			BasePlayerView view) {
		super(context, attrs, defStyle);
		this.playerView = view;
		init();
	}

	/** Set up drawables and listener. **/
	private void init() {
		// The padding also sets the track's horizontal inset, since draw() takes its width from
		// getWidth() minus left and right padding.
		setPadding(15, 15, 15, 15);
		this.setProgressDrawable(getResources().getDrawable(
				R.drawable.timeslider));
		this.setThumb(getResources().getDrawable(R.drawable.timeslider_thumb));
		this.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// A seek is sent only when the finger lifts, using the progress in the same units
				// as the max set by updateRange().
				playerView.getController().playAtPosition(getProgress());
				playerView.getControlBar().fadeOut();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				playerView.getControlBar().fadeOut();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					playerView.getControlBar().fadeOut();
				}
			}
		});
	}

	/** Update the sliders' progress. **/
	public void updateProgress(final int progress) {
		// Playback updates are dropped while the slider is pressed, so the thumb does not jump
		// under the user's finger. The change is posted so this can be called from any thread.
		if (!this.isPressed()) {
			post(new Runnable() {
				public void run() {
					setProgress(progress);
				}
			});
		}
	}

	/** Update the range of the slider. **/
	public void updateRange(int start, int end) {
		// The max is applied at once, while the progress is posted and applied later.
		setMax(end);
		updateProgress(start);
	}

	/** Slider UI rendering to canvas. **/
	@Override
	public void draw(Canvas c) {
		// Every translate below is undone by restore().
		c.save();
		// Track
		Drawable track = getProgressDrawable();
		int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		track.setBounds(0, 0, trackWidth, 20);
		// The 20px track is centred vertically. A 300px-wide view with 15px padding gives a 270px
		// track.
		c.translate(getPaddingLeft(), getHeight() / 2 - 10);
		track.draw(c);
		// Thumb
		if (getMax() > 0) {
			Drawable thumb = getResources().getDrawable(
					R.drawable.timeslider_thumb);
			int range = getMax() == 0 ? 1 : getMax();
			trackWidth = trackWidth - 20;
			// With 270 - 20 = 250 and progress 50 of max 100, dx = 125 - 10 = 115. This is int
			// arithmetic, so it is exact only while trackWidth * progress fits in an int.
			int dx = (trackWidth * getProgress()) / range - 10;
			// Moving up 10 centres the 40px thumb on the 20px track.
			c.translate(dx, -10);
			thumb.setBounds(0, 0, 40, 40);
			thumb.draw(c);
		}
		c.restore();
	}

}
