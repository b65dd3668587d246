/*
 * Loads the list of media items for a category, first from LocalFileCache and otherwise over the
 * network through NetworkTask, whose completion calls back into this class. Both paths end in
 * ProcessResponse. It parses the XML with a pull parser into the shared mMediaItems list and
 * passes that list, the data source and the requestId to the caller. A server reply is written to
 * the cache only after the caller has been notified, and only when it produced at least one item.
 */
package tv.channelLive.Lib.CLiveMW;

import android.content.Context;
import android.util.Log;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import tv.channelLive.Lib.Network.NetworkTask;

public class MediaItemFeed implements NetworkTask.OnNetworkTaskCompleteListner {
	
	private static final String TAG = "MediaIetmFeed";
	private OnMediaItemLoadCompleteListner mCaller;
	protected NetworkTask mTask = null;
	private int requestId = -1;
	private Context mContext;
	private String mCatTitle;
	private LocalFileCache mLocalFileCache;
	private String mFeedURL;
	private String mOrigURL;
	/**
	 * Set to "local" when the last load came from the cache and to "server" when it went to the
	 * network.
	 */
	private String mDataSource = "";

	
	/**
	 * The same list instance is cleared and refilled on each parse and is handed to the caller, so
	 * a later load or CancelLoad empties the list the caller holds.
	 */
	public List<MediaItem> mMediaItems = new ArrayList<MediaItem>();
	
	public interface OnMediaItemLoadCompleteListner {
		public void onMediaItemLoadComplete(List<MediaItem> mediaItems, String dataSource, int requestId);
	}

	public MediaItemFeed(OnMediaItemLoadCompleteListner caller, int requestId) {
		mCaller = caller;
		this.requestId = requestId;
	}
	
	/**
	 * A cache hit is processed synchronously, so the callback runs before LoadData returns. On a
	 * miss LoadData returns at once and the callback follows when the network task completes.
	 */
	public void LoadData(String catTitle, String feedURL, Context context) {		
		if (mTask == null) {
			mTask = new NetworkTask(this);
		}
		
		mCatTitle = catTitle;
		mOrigURL = feedURL;
		mContext = context;
		mLocalFileCache = new LocalFileCache(mContext);
		
		String response = mLocalFileCache.GetLocalCache("MediaItem", mCatTitle, feedURL);
		
		if (!response.equalsIgnoreCase("")) {
			mDataSource = "local";
			ProcessResponse(response);
		}
		else {
			mDataSource = "server";			
			// The device and token parameters go only into the request URL; the cache key uses
			// mOrigURL, the URL as passed in.
			feedURL = feedURL + "&trgtDevice=" + "GoogTV";
			mFeedURL = feedURL + "&tok="+CLiveAccount.getAuthToken();
			
			mTask.execute(mFeedURL);
		}
	}
	
	public void CancelLoad () {
		if (mTask != null) {
			mTask.cancel(true);
			mMediaItems.clear();
		}		
	}
	
	@Override
	public void onNetworkTaskComplete(String resp) {
		ProcessResponse(resp);
		// Empty results, including parse failures, are never cached, so the next load asks the
		// server again.
		if (!mMediaItems.isEmpty()) {
			mLocalFileCache.PutLocalCache("MediaItem", mCatTitle, mOrigURL, resp);
		}
	}
	
	/**
	 * Any exception from parsing leaves an empty list, and the caller is notified in either case.
	 */
	private void ProcessResponse(String Xmlresp) {
		
		try {
			ParseMediaItemXML(Xmlresp);

		} catch (Exception e) {
			Log.e(TAG, "Unable to Parse Xml", e);
			mMediaItems.clear();
		}

		mCaller.onMediaItemLoadComplete(mMediaItems, mDataSource,requestId);

	}

	/**
	 * If no parser can be created, it returns with the list already cleared, so the caller gets no
	 * items.
	 */
	private void ParseMediaItemXML(String Xmlresp) throws Exception {

		mMediaItems.clear();

		XmlPullParser xpp = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();

		} catch (XmlPullParserException e) {
			Log.e(TAG, "Unable to create XmlPullParser", e);
			return;
		}

        xpp.setInput(new StringReader(Xmlresp));
		ProcessElements(xpp);	

	}
	
	private void ProcessElements(XmlPullParser xpp) throws Exception {

		
		long startTimeMs = System.currentTimeMillis();
		Log.i("XML Parsing:", "Start:"+startTimeMs);
		
		MediaItem mediaItem = null;
		MediaItem.StreamItem streamItem = null;

		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case (XmlPullParser.START_TAG):

				// Reads one media block into a StreamItem until its closing tag brings depth to 0,
				// then attaches it to the item opened most recently; a block that comes before any
				// item is dropped.
				if ("media".equals(xpp.getName())) {
					int depth = 1;
					streamItem = new MediaItem.StreamItem();
					while (true) {
						switch (xpp.next()) {

						case (XmlPullParser.START_TAG):
							// nextText() consumes the child's end tag, so children do not change the depth
							if ("streamFormat".equals(xpp.getName())) {
								streamItem.StreamFormats = xpp.nextText();
							} else if ("streamQuality".equals(xpp.getName())) {
								streamItem.StreamQualities = xpp.nextText();
							} else if ("streamBitrate".equals(xpp.getName())) {
								streamItem.StreamBitrates = xpp.nextText();
							} else if ("streamUrl".equals(xpp.getName())) {
								streamItem.StreamUrls = xpp.nextText();
							}
							break;
						case (XmlPullParser.END_TAG):
							depth--;
							break;
						}
						if (depth == 0) {
							if (mediaItem != null) {
								mediaItem.AddStreamItem(streamItem);
								}
							break;
						}
					}
				}

				else if ("item".equals(xpp.getName())) {
					mediaItem = new MediaItem();
					mediaItem.SDPosterURL = xpp.getAttributeValue(null, "sdImg");
					mediaItem.HDPosterURL = xpp.getAttributeValue(null, "hdImg");
				}

				else if ("title".equals(xpp.getName())) {
					mediaItem.Title = xpp.nextText();
				} 
				
				else if ("channelId".equals(xpp.getName())) {
					mediaItem.ChannelID = xpp.nextText();
				} 
				
				else if ("contentId".equals(xpp.getName())) {
					mediaItem.ContentID = xpp.nextText();
				} 
				
				else if ("provider".equals(xpp.getName())) {
					mediaItem.ContentProvider = xpp.nextText();
				} 
				
				else if ("contentType".equals(xpp.getName())) {
					mediaItem.ContentType = xpp.nextText();
				} 
				
				else if ("contentPrice".equals(xpp.getName())) {
					mediaItem.ContentPrice = xpp.nextText();
				}
				
				else if ("contentQuality".equals(xpp.getName())) {
					mediaItem.ContentQuality = xpp.nextText();
				}				
				
				else if ("imgDir".equals(xpp.getName())) {
					mediaItem.ImgDir = xpp.nextText();
				} 				
				
				else if ("bifSDUrl".equals(xpp.getName())) {
					mediaItem.BifSDUrl = xpp.nextText();
				} 
	
				else if ("bifHDUrl".equals(xpp.getName())) {
					mediaItem.BifHDUrl = xpp.nextText();
				} 

				else if ("ShowAdInd".equals(xpp.getName())) {
					String showadflag = xpp.nextText();
					if ("Y".equalsIgnoreCase(showadflag)) {
						mediaItem.ShowAdFlag = true;
					}
					else {
						mediaItem.ShowAdFlag = false;
					}
				} 

				else if ("synopsis".equals(xpp.getName())) {
					mediaItem.Synopsis = xpp.nextText();
				} 
								
				else if ("programDate".equals(xpp.getName())) {
					mediaItem.ProgDate = xpp.nextText();
				} 
								
				else if ("genres".equals(xpp.getName())) {
					mediaItem.Genre = xpp.nextText();
				} 
								
				else if ("views".equals(xpp.getName())) {
					mediaItem.Views = xpp.nextText();
				} 
								
				else if ("rating".equals(xpp.getName())) {
					mediaItem.Ratings = xpp.nextText();
				} 
								
				else if ("runtime".equals(xpp.getName())) {
					mediaItem.Runtime = xpp.nextText();
				}
				
				else if ("resumetime".equals(xpp.getName())) {
					mediaItem.ResumeTime = xpp.nextText();
				}

				break;

			// An item joins the list only at its closing tag.
			case XmlPullParser.END_TAG:
				if ("item".equals(xpp.getName())) {
					mMediaItems.add(mediaItem);

				}
				break;
			}
			eventType = xpp.next();
		} // End of while	
		
		long stopTimeMs = System.currentTimeMillis();
		long taskTimeMs = stopTimeMs - startTimeMs;
		Log.i("XML Parsing Media Items:", "Task Time:"+taskTimeMs);
	}
}
