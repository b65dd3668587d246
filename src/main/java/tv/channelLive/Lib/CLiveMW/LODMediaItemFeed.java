/*
 * Fetches the current program of a channel from a gateway URL and turns the XML reply into a
 * MediaItem. LoadData sends the channel id, program name, auth token and a fixed device type.
 * ProcessResponse then parses the reply into mMediaItems and returns its first entry, or null when
 * the list is empty. Parse failures are caught there, so a bad reply yields null rather than an
 * exception.
 */
package tv.channelLive.Lib.CLiveMW;

import android.util.Log;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import tv.channelLive.Lib.Utilities.CLiveURLS;
import tv.channelLive.Lib.Utilities.Utilities;

public class LODMediaItemFeed {

	public List<MediaItem> mMediaItems = new ArrayList<MediaItem>();

    private static final String TAG = "MediaIetmFeed";
    
	public MediaItem LoadData(String chID, String progName) {
    	String       UrlGetLodCP         	= CLiveURLS.URL_ROKU_GATEWAY;
		Utilities	mUtilities = new Utilities();
    	
        List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();

        urlParameters.add(new BasicNameValuePair("cat", "lod_cp"));
        urlParameters.add(new BasicNameValuePair("tok", CLiveAccount.getAuthToken()));
        urlParameters.add(new BasicNameValuePair("chID", chID));
        urlParameters.add(new BasicNameValuePair("progName", progName));
        urlParameters.add(new BasicNameValuePair("trgtDevice", "GoogTV"));
        
        // The reply string goes straight to ProcessResponse, whatever it holds.
        String response = mUtilities.GetSyncHttpData(UrlGetLodCP, urlParameters);
        return ProcessResponse(response);
        
	}
	  
	 private MediaItem ProcessResponse(String resp) {

		try {
	            ParseLodMediaItemXML(resp);
	    	}catch( Exception e) {
	        	Log.e(TAG, "Unable to Parse Xml", e );
	    		mMediaItems.clear();
	    	}
			
			// Only the first program is returned, even if the reply holds several.
			return (mMediaItems != null && !mMediaItems.isEmpty()) ? mMediaItems.get(0) : null;
	}
		
		
		private void ParseLodMediaItemXML( String resp) throws Exception {
			mMediaItems.clear();
			
			// Replies equal to ERROR or TIMEOUT are not parsed, which leaves the list empty so
			// LoadData returns null.
			if (resp.equalsIgnoreCase("ERROR") || resp.equalsIgnoreCase("TIMEOUT"))
				return;
			
            XmlPullParser parser = null;
            
    		try
    		{
    		  XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    		  factory.setNamespaceAware(true);
    		  parser = factory.newPullParser();
    		}
    		catch( XmlPullParserException ex )
    		{
    		  Log.e( TAG, "Unable to create XmlPullParser", ex );
    		  return;
    		}
            
    		parser.setInput( new StringReader( resp ) );
            ProcessElements(parser);
		}
		
		
		/**
		 * LODCurrentProgram starts a new item, ChID, runtime and StartTime fill its fields, each
		 * media element adds one stream, and the LODCurrentProgram end tag stores the item. Field
		 * tags that come before any LODCurrentProgram reach a null item and throw, which
		 * ProcessResponse turns into an empty list.
		 */
		private void ProcessElements(XmlPullParser parser) throws Exception {
			MediaItem currMediaItem = null;
		     
		     long startTime = System.currentTimeMillis();
		     String SOAP_APP_LOG_TAG = "XML Parsing:";
		     
		     Log.i(SOAP_APP_LOG_TAG, "Start:" + startTime);
		     
		     // Now we can parse predefined feed.. 
		     int eventType = parser.getEventType();
		     
		     while (eventType != XmlPullParser.END_DOCUMENT) {	
		    	 if (eventType == XmlPullParser.START_TAG) {
	    			// Child names inside media are matched case-sensitively, unlike the outer
	    			// tags. A repeated child, such as two streamFormat tags, keeps only the last
	    			// value.
	    			if ("media".equalsIgnoreCase(parser.getName())) {
	    				// We have streams details, Save them    				
	                    MediaItem.StreamItem si = new MediaItem.StreamItem();
	                    // Depth is raised on the start tag of any other child, so the loop ends at
	                    // the media element's own end tag.
	                    int nodeDepth = 1; // Start with start tag
	                    // Continue until we run out of end tags.
	                    // Child values are read with nextText(), which consumes their end tags.
	                    while (nodeDepth != 0)
	                    {
	                      // Trace for
	                      // <media><streamFormat>hls</streamFormat><extra><x/></extra></media>:
	                      // depth stays 1 after streamFormat because nextText consumed its end
	                      // tag. It goes to 2 at extra and 3 at x, back to 2 and 1 on their end
	                      // tags, and reaches 0 at the media end tag, which leaves the parser
	                      // there for the outer next().
	                      switch (parser.next())
	                      {
	                        case XmlPullParser.START_TAG:
	                          if ("streamFormat".equals(parser.getName())) {
		                          si.StreamFormats = parser.nextText();
	                          }
	                          else if ("streamQuality".equals(parser.getName())) {
		                          si.StreamQualities = parser.nextText();
	                          }
	                          else if ("streamBitrate".equals(parser.getName())) {
		                          si.StreamBitrates = parser.nextText();
	                          }
	                          else if ("streamUrl".equals(parser.getName())) {
		                          si.StreamUrls = parser.nextText();
	                          }
	                          else {
		                          nodeDepth++;
	                          }
	                          
	                          break;
	                        case XmlPullParser.END_TAG:
	                          // Decrease depth on the way out, but don't process.
	                          nodeDepth--;
	                          break;
	                      }
	                    }

	                    // Add the item to our collection.
	                    if (currMediaItem != null)
	                       currMediaItem.AddStreamItem(si);
	    				
	    			}
	    			else if ("LODCurrentProgram".equalsIgnoreCase(parser.getName())) {
	    				currMediaItem = new MediaItem();
	    			}
	    			else if ("ChID".equalsIgnoreCase(parser.getName())) {
	    				// ChID fixes the content type to LOD and turns the ad flag off for this
	    				// item.
	    				currMediaItem.ChannelID = parser.nextText();
	    				currMediaItem.ContentType = "LOD";
	    				currMediaItem.ShowAdFlag = false;	// no ad required
	    			}
	    			else if ("runtime".equalsIgnoreCase(parser.getName())) {
	    				currMediaItem.Runtime = parser.nextText();
	    			}
	    			else if ("StartTime".equalsIgnoreCase(parser.getName())) {
	    				// The StartTime value is kept as the resume time, as raw text.
	    				currMediaItem.ResumeTime = parser.nextText();
	    			}
	    			
	    	     }
	    	     else if (eventType == XmlPullParser.END_TAG) {
	    	    	 if ("LODCurrentProgram".equals(parser.getName())) {
	    	    		  mMediaItems.add(currMediaItem);
	    	    	 }
	    	     }
	    	     
	    	     eventType = parser.next();
		     }
		     
		     long curTime = System.currentTimeMillis();
		     long taskTime = curTime - startTime;
		    
		     Log.i("XML Parsing LOD Media Items:", "Task Time:" + taskTime);
		}		

}
