/*
 * Watches the music stream volume through content-change callbacks and turns level changes into
 * mute or unmute notices for one listener. The constructor records the starting volume, and each
 * onChange compares the current level against it.
 */
package com.longtailvideo.jwplayer.events.listeners;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

public class VolumeObserver extends ContentObserver {
	public interface VolumeListener {
		public void onMuteChanged(boolean mute);
	}
	
	private int lastVolume;
	private VolumeListener listener;
	
	private Context context;
	
	public VolumeObserver(Context context, VolumeListener listener) {
		super(new Handler());
		this.context = context;
		this.listener = listener;
		AudioManager audio = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
		lastVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);

		AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	    int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

	    int delta=lastVolume-currentVolume;

	    // Only changes that leave or reach zero are reported: 5 to 0 reports mute, 0 to 3 reports
	    // unmute, 5 to 3 reports nothing but still updates lastVolume.
	    if(delta!=0){
	        if(lastVolume==0){
	        	listener.onMuteChanged(false);
	        } else if (currentVolume == 0) {
	        	listener.onMuteChanged(true);
	        }
	        lastVolume=currentVolume;
	    }
	}
}
