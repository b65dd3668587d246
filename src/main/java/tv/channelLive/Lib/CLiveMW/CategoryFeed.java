/*
 * Loads a category feed and hands the parsed list to a listener. LoadData tries the local file
 * cache first and otherwise runs a NetworkTask, whose completion caches the reply. Both paths end
 * in ProcessResponse, which parses the XML into mCategories and then calls onCategoryLoadComplete
 * with the request id given at construction. mCategories is shared with callers and is cleared at
 * the start of every parse and by CancelLoad.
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

public class CategoryFeed implements NetworkTask.OnNetworkTaskCompleteListner {

	  public interface OnCategoryLoadCompleteListner {
		    public void onCategoryLoadComplete(List<Category> listCategory, int reqId);
	  }
	  
	  private OnCategoryLoadCompleteListner mCaller;
	  protected NetworkTask			mTask = null;
	  private int requestId = -1;
	  private String mCatTitle;	
	  private String mOrigURL;
	  private LocalFileCache mLocalFileCache;
	  private Context mContext;
	  
      private static final String TAG = "CLive-Util-CategoryFeed";
      
      public List<Category> mCategories = new ArrayList<Category>();

	  /**
	   * reqId is passed back unchanged in the callback, so one listener can tell several feeds
	   * apart.
	   */
	  public CategoryFeed(OnCategoryLoadCompleteListner caller, int reqId) {
		    mCaller = caller;
		    requestId = reqId;
	  }
	  
	  /**
	   * The context is set here before either completion path runs, since both use
	   * mLocalFileCache. The NetworkTask is created only on the first call.
	   */
	  public void LoadData(String catTitle, String feedURL, Context context) {
		  if ( mTask == null ) {
	        mTask = new NetworkTask(this);
	      }
		  
		  mContext = context;	// set context..
		  mLocalFileCache = new LocalFileCache(mContext);
		  mCatTitle = catTitle;
		  mOrigURL = feedURL;
		  
		  Log.d("CLive-Util-CategoryFeed", "URL: " + feedURL);
		  
		  // Except for the title XML, in any letter case, the auth token is appended, so a feed of
		  // news?id=5 is requested as news?id=5&tok= followed by the token. An empty string from
		  // GetLocalCache means a miss and sends the request to the network instead.
		  if (!catTitle.equalsIgnoreCase("XML"))
			  feedURL = feedURL + "&tok=" + CLiveAccount.getAuthToken();
		  // Check local cache first
		  String response = mLocalFileCache.GetLocalCache("CategoryFeed", mCatTitle, feedURL);
		  
		  // Did we find the item in the local cache
		  if (!response.equalsIgnoreCase("")) 
		  	  ProcessResponse(response);
		  else
			  mTask.execute(feedURL);
		  
	  }
	  
	  /**
	   * Cancels the running request and empties the list. No callback is made, and nothing happens
	   * if no load was ever started.
	   */
	  public void CancelLoad() {
		  if (mTask != null) {
			  mTask.cancel(true);
			  mCategories.clear();
		  }
	  }

	@Override
	public void onNetworkTaskComplete( String resp ) {
		// The reply is cached under the URL as passed to LoadData, without the token suffix,
		// before it is parsed.
		mLocalFileCache.PutLocalCache("CategoryFeed", mCatTitle, mOrigURL, resp);
		ProcessResponse(resp);
	}	  
	
	
	/**
	 * The listener is called even when parsing throws, and then gets an empty list, so callers
	 * must treat an empty list as failure or no data.
	 */
	private void ProcessResponse(String resp) {
		try {
            ParseCategoryXML(resp);
        }catch( Exception e) {
          Log.e( "CLive-Util-CategoryFeed", "Unable to Parse Xml", e );
          Log.d( "CLive-Util-CategoryFeed", "Resp: " + resp, e );
          mCategories.clear();
        }
		
		mCaller.onCategoryLoadComplete(mCategories, requestId);
	}
	
	
	/**
	 * Clearing first keeps results from an earlier load from piling up. If no parser can be made,
	 * the method returns with the list left empty.
	 */
	private void ParseCategoryXML( String resp) throws Exception {
		mCategories.clear();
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
	 * A category or specialCategory start tag begins a new current category, each categoryLeaf
	 * start tag is added as its child, and the matching end tag appends it to mCategories. Leaves
	 * seen before any category are dropped. Missing attributes come back null and overwrite the
	 * empty-string and normal defaults. Example: <category title="A"><categoryLeaf
	 * title="x"/></category> yields one category A with one child x.
	 */
	private void ProcessElements(XmlPullParser parser) throws Exception {
	     Category currCategory = null;
	     
	     long startTime = System.currentTimeMillis();
	     String SOAP_APP_LOG_TAG = "XML Parsing:";
	     
	     Log.i(SOAP_APP_LOG_TAG, "Start:" + startTime);
	     
	     // Now we can parse predefined feed.. 
	     int eventType = parser.getEventType();
	     
	     while (eventType != XmlPullParser.END_DOCUMENT) {	
	    	 if (eventType == XmlPullParser.START_TAG) {
    			if ("categoryLeaf".equals(parser.getName())) {
    				// this is a leaf
    				Category leafCategory = new Category();
	    			leafCategory.Title = parser.getAttributeValue(null, "title");
	    			leafCategory.Description = parser.getAttributeValue(null, "description");
	    			leafCategory.Feed = parser.getAttributeValue(null, "feed");
	    			
	    			if (currCategory != null) {
	    				currCategory.AddKid(leafCategory);
	    			}
    			}
    			else if ("specialCategory".equals(parser.getName()) || "category".equals(parser.getName())) {
    	    		  currCategory = new Category();
    	    		  currCategory.Title = parser.getAttributeValue(null, "title");
    	    		  currCategory.ID = parser.getAttributeValue(null, "id");
    	    		  currCategory.Type = parser.getAttributeValue(null, "type");
    	    		  currCategory.Description = parser.getAttributeValue(null, "description");
    	    		  currCategory.SDPosterURL = parser.getAttributeValue(null, "sd_img");
    	    		  currCategory.HDPosterURL = parser.getAttributeValue(null, "hd_img");
    			}
    	     }
    	     else if (eventType == XmlPullParser.END_TAG) {
    	    	 if ("specialCategory".equals(parser.getName()) || "category".equals(parser.getName())) {
    	    		  mCategories.add(currCategory);
    	    	 }
    	     }
    	     
    	     eventType = parser.next();
	     }
	     
	     long curTime = System.currentTimeMillis();
	     long taskTime = curTime - startTime;
	    
	     Log.i(SOAP_APP_LOG_TAG, "Task Time:" + taskTime);
	}	

}
