/*
 * Downloads and parses one VAST tag per ad break of a source's advertising, collecting the parsed
 * ads in a map keyed by break. Progress goes to an AdBreakListener and to the static loadStatus.
 * Lookups by break type or by ad read that map. Calling load starts a fresh map, and the callbacks
 * of an earlier load check their own map against the current one so their results are dropped.
 */
package com.longtailvideo.jwplayer.media;

import android.os.Handler;
import android.os.Message;

import com.longtailvideo.jwplayer.ads.model.AbstractAd;
import com.longtailvideo.jwplayer.ads.model.VastAd;
import com.longtailvideo.jwplayer.ads.vast.VastDownloadTask;
import com.longtailvideo.jwplayer.ads.vast.VastListener;
import com.longtailvideo.jwplayer.ads.vast.VastParser;
import com.longtailvideo.jwplayer.media.source.JWMediaSource;
import com.longtailvideo.jwplayer.media.source.ad.AdBreak;
import com.longtailvideo.jwplayer.media.source.ad.Advertising;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AdBreakManager {
	public interface AdBreakListener {
		public void onLoadStarted();
		public void onLoadError(String url, String message);
		public void onLoadComplete();
	}
	
	public static final int TYPE_PRE = 1;
	public static final int TYPE_MIDROLL = 2;
	public static final int TYPE_POST = 3;
	public static final int TYPE_OVERLAY = 4;
	
	/**
	 * Set to 2 when loading starts, 3 when every break has an ad, and 4 on any error. It is
	 * static, so it is shared by all callers.
	 */
	public static int loadStatus = 1;
	
	private static final String TAG = "AdMediaProvider";
	
	private static AdBreakManager instance = null;
	private HashMap<AdBreak, AbstractAd> adsByBreak = new HashMap<AdBreak, AbstractAd>();
	private JWMediaSource source;
	
	private AdBreakManager() {
		
	}
	
	/**
	 * Lazily created single instance; load on it replaces the ads for every caller.
	 */
	public static AdBreakManager getInstance() {
		if (instance == null) {
			instance = new AdBreakManager();
		}
		return instance;
	}
	
	public void load(JWMediaSource source, AdBreakListener listener) {
		this.source = source;
		this.adsByBreak = new HashMap<AdBreak, AbstractAd>();
		loadAds(listener);
	}
	
	private void loadAds(final AdBreakListener listener) {
		Advertising ads = source.getAdvertising();
		if (ads != null) {
			VastParser parser = new VastParser();
			final List<AdBreak> breaks = ads.getListOfBreaks();
			// Results that arrive after a later load replaced the map belong to an earlier source.
			final HashMap<AdBreak, AbstractAd> loading = adsByBreak;
			// With an empty break list, neither onLoadStarted nor onLoadComplete fires and
			// loadStatus keeps its old value.
			if (breaks.size() > 0) {
				loadStatus = 2;
				listener.onLoadStarted();
			}
			for (final AdBreak adBreak : breaks) {
								downloadVast(adBreak.getTag(), new VastListener() {

									@Override
									public void onAdParsed(AbstractAd ad) {
										if (loading != adsByBreak)
											return;
										((VastAd) ad).setSequence(adBreak.getType());
										((VastAd) ad).setAdTitle(adBreak.getTag());
										adsByBreak.put(adBreak, ad);
										// Completion needs one parsed ad per break. For example,
										// with three breaks of which two parse and one fails,
										// loadStatus ends at 4 and onLoadComplete never fires.
										if (adsByBreak.keySet().size() == breaks.size()) {											
											loadStatus = 3;
											listener.onLoadComplete();
										}
									}

									@Override
									public void onEvent(String url,
											String message) {
										if (loading != adsByBreak)
											return;
										loadStatus = 4; 
										listener.onLoadError(url, message);
									}
					
								});
			}
		}
	}
	
	private void downloadVast(final String url, final VastListener listener) {
		// A no-argument Handler binds to the calling thread's Looper, so these results are handled
		// on the thread that called load.
		new VastDownloadTask(new Handler() {
			@Override
	  	    public void handleMessage(Message msg) {
				if (msg.what == VastDownloadTask.STATUS_SUCCESS) {
					String xml = (String) msg.obj;
    	            // Null or empty XML is reported as a failed download, like an HTTP error.
    	            if (xml != null && !xml.isEmpty()) {
		            	VastParser vastParser = new VastParser();
		                try {
		                    // A wrapper's ad tag URI found during parsing is reported through
		                    // onEvent with that URI.
		                    AbstractAd ad = vastParser.parse(xml, new VastParser.AdTagUriListener() {
		     	                @Override
		    			        public void onAdTagUri(String adTagUri)
		    			        {
		     	                	listener.onEvent(adTagUri, "VAST Wrapper tag is not supported yet.");
		     	                }
		                     });
		                     listener.onAdParsed(ad);
		                } catch (Exception e) {
		                     e.printStackTrace();
		                     listener.onEvent(url, e.getMessage());
		                }
	            	} else {
	            		listener.onEvent(url, "Failed downloading VAST URL: "+url);
	            	}
				} else {
					listener.onEvent(url, "Failed downloading VAST URL: "+url);
				}
	        }
		}).execute(url);
	}
	
	/**
	 * Returns the ad of the first pre-roll break met in HashMap iteration order, which is
	 * unspecified, or null if none was parsed. The other type getters below work the same way.
	 */
	public AbstractAd getPreRollAd() {
		for (AdBreak adBreak : adsByBreak.keySet()) {
			if (adBreak.getType() == TYPE_PRE)
				return adsByBreak.get(adBreak);
		}
		return null;
	}
	
	public AbstractAd getMidRollAd() {
		for (AdBreak adBreak : adsByBreak.keySet()) {
			if (adBreak.getType() == TYPE_MIDROLL)
				return adsByBreak.get(adBreak);
		}
		return null;
	}
	
	public AbstractAd getPostRollAd() {
		for (AdBreak adBreak : adsByBreak.keySet()) {
			if (adBreak.getType() == TYPE_POST)
				return adsByBreak.get(adBreak);
		}
		return null;
	}
	
	public AbstractAd getOverlayAd() {
		for (AdBreak adBreak : adsByBreak.keySet()) {
			if (adBreak.getType() == TYPE_OVERLAY)
				return adsByBreak.get(adBreak);
		}
		return null;
	}
	
	/**
	 * Only breaks whose ad was parsed count, not every configured mid-roll break.
	 */
	public boolean hasMidRoll() {
		for (AdBreak adBreak : adsByBreak.keySet()) {
			if (adBreak.getType() == TYPE_MIDROLL)
				return true;
		}
		return false;
	}
	
	/**
	 * Reverse lookup by equals on the stored ads. It scans every entry and returns null when the
	 * ad isn't in the map.
	 */
	public AdBreak getBreakForAd(AbstractAd ad) {
		AdBreak breakObj = null;
		for (Iterator<AdBreak> iterator = adsByBreak.keySet().iterator(); iterator.hasNext();) {
		    breakObj = iterator.next();
		    if (adsByBreak.get(breakObj).equals(ad))
		    	return breakObj;
		}
		return null;
	}

	/**
	 * Returns false when the ad has no break, because removing a missing key yields null.
	 */
	public boolean removeAd(AbstractAd ad) {
		return adsByBreak.remove(getBreakForAd(ad)) != null;
	}
}
