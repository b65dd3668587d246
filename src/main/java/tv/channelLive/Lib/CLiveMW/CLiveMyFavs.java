/*
 * Sends a preference command for one media item to the gateway, using the item's title, channel,
 * content ID and type, and a fixed target-device string. For the imfs command the raw reply is
 * kept in mIMFS_Response for later reading, and any reply counts as success. Other commands
 * succeed only on a success reply.
 */
package tv.channelLive.Lib.CLiveMW;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tv.channelLive.Lib.Utilities.CLiveURLS;
import tv.channelLive.Lib.Utilities.Utilities;

public class CLiveMyFavs {
	
	/**
	 * Raw reply of the most recent imfs command; only ProcessMyPref sets it, and it stays null
	 * until then.
	 */
	protected String mIMFS_Response;
	
	/**
	 * Does nothing with the media item and always returns true.
	 */
	public boolean StartMyPrefChanges(MediaItem media)
	{
		return true;
	}	
	
	public boolean ProcessMyPref(String authToken, MediaItem media, String prefType, String commandType)
	{
		boolean success = false;
		// An empty token returns false without sending a request.
		if (!authToken.equals(""))
		{
			  String UrlGateway = CLiveURLS.URL_ROKU_GATEWAY; 
		      List<NameValuePair> urlParameters= new ArrayList<NameValuePair>();
		      urlParameters.add(new BasicNameValuePair("cat", commandType));
		      urlParameters.add(new BasicNameValuePair("tok",authToken));
		      urlParameters.add(new BasicNameValuePair("progName",media.Title));
		      urlParameters.add(new BasicNameValuePair("chID",media.ChannelID));
		      urlParameters.add(new BasicNameValuePair("contentID",media.ContentID));
		      urlParameters.add(new BasicNameValuePair("contentType", media.ContentType));
		      urlParameters.add(new BasicNameValuePair("prefType", prefType));
		      urlParameters.add(new BasicNameValuePair("trgtDevice", "GoogTV"));
			   
			  Utilities util = new Utilities();
			  String response =  util.GetSyncHttpData(UrlGateway, urlParameters);
			  
			  // For imfs, success does not depend on the reply text, so callers must inspect
			  // mIMFS_Response themselves.
			  if("imfs".equals(commandType))
		      {
		    	  mIMFS_Response = response;
		    	  success = true;
		      }
			  else if(response.equalsIgnoreCase("success"))
		      {
		    	  success = true;
		      }
		}
		
		return success;
	}
}
