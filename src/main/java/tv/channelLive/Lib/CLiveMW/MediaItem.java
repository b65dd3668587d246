/*
 * Plain data record for one playable program parsed from a feed item, with its poster, ad and
 * descriptive fields kept as strings. Every string starts as "" except Genre, which starts as
 * "0.0", so tags missing from the XML leave these defaults in place.
 */
package tv.channelLive.Lib.CLiveMW;

import java.util.ArrayList;
import java.util.List;

public class MediaItem {
	
	public String ChannelID = "";
	public String ContentID = "";
	public String SDPosterURL = "";
	public String HDPosterURL = "";
	public String ImgDir = "";
	public String ResumeTime = "";

	public String Title = "";
	public String ProgDate = "";
	public String ContentProvider = "";
	public String ContentType = "";
	public String CliveContentType = "";
	public String ContentPrice = "";
	public String ContentQuality = "";
	public String Synopsis = "";
	public String Genre = "0.0";
	public String Views = "";
	public String Ratings = "";
	public String Director = "";
	public String Runtime = "";
	
	public String BifSDUrl = "";
	public String BifHDUrl = "";
	public boolean ShowAdFlag = false;
	
	/**
	 * One entry for each media element inside an item.
	 */
	public static class StreamItem {
		public String StreamFormats="";
		public String StreamQualities="";
		public String StreamBitrates="";
		public String StreamUrls ="";
	}

	public List<StreamItem> StreamItems = new ArrayList<StreamItem>();
	
	public void AddStreamItem(StreamItem streamItem) {
		StreamItems.add(streamItem);		
	}

}
