package com.longtailvideo.jwplayer.view.components.controlbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/** Textview representing a playback time. **/
public class TimeLabel extends TextView {

	/** Whether the stream is live. **/
	private boolean live;

	/**
	 * Constructor.
	 * 
	 * @param context
	 */
	public TimeLabel(Context context) {
		super(context);
		init();
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param attrs
	 */
	public TimeLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public TimeLabel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/** Set styling of the label. **/
	private void init() {
		setTextColor(Color.LTGRAY);
		setTextSize(17);
		// Starts out showing "00:00".
		setTime(0);
	}

	/** Set wall time of the label **/
	public void setTime(int time) {
		// Milliseconds are cut to whole seconds. 125000 gives "02:05". Minutes do not wrap at an
		// hour, so 3725000 gives "62:05".
		time = time / 1000;
		final int minutes = time / 60;
		final int seconds = time % 60;
		post(new Runnable() {
			public void run() {
				// The live flag is read when the posted text update runs, not when setTime() is
				// called.
				if (live) {
					setText("Live broadcast");
				} else {
					setText(String.format("%02d:%02d", minutes, seconds));
				}
			}
		});
	}

	/** Set whether the stream is live for the label. **/
	public void setLive(boolean live) {
		this.live = live;
		// Refreshes the text so a change in the live flag shows at once.
		setTime(0);
	}

}
