/*
 * Downloads a poster bitmap off the UI thread and hands it to the player view. onPreExecute flags
 * the view as downloading, doInBackground decodes the image at the first URL parameter, and
 * onPostExecute sets the result and clears the flag. The view must be a JWVideoPlayerView, or the
 * casts throw.
 */
package com.longtailvideo.jwplayer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.longtailvideo.jwplayer.view.BasePlayerView;
import com.longtailvideo.jwplayer.view.JWVideoPlayerView;

import java.net.URL;

public class PosterImageLoader extends AsyncTask<String, Void, Bitmap> {

	private BasePlayerView view;
	
	public PosterImageLoader(BasePlayerView view) {
		this.view = view;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		((JWVideoPlayerView)view).setDownloading(true);
	}
	@Override
	protected Bitmap doInBackground(String... params) {
		String imagePath = params[0];
		Bitmap bm = null;
		try {
			bm = BitmapFactory.decodeStream(new URL(imagePath).openStream());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is null when opening or decoding fails, and onPostExecute still passes it on.
		return bm;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		((JWVideoPlayerView)view).setPosterImage(result);
		((JWVideoPlayerView)view).setDownloading(false);
	}

}
