/*
 * Keeps one device's account session in static fields and makes gateway calls on its behalf.
 * getInstance records the device ID, and Authenticate or EmailAuthenticate then fill the auth
 * token and account ID. Later calls for subscriptions, user group, time zone, resume times, VOD
 * purchases and preferences send that token with the device ID. Every request goes through
 * Utilities.GetSyncHttpData, so each call blocks its thread until the reply arrives. Because the
 * state is static, every reference shares one session, and both authentication methods call
 * ClearAuthData before their request.
 */
package tv.channelLive.Lib.CLiveMW;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tv.channelLive.Lib.Misc.CLiveLibENums;
import tv.channelLive.Lib.Utilities.CLiveURLS;
import tv.channelLive.Lib.Utilities.DeviceInfo;
import tv.channelLive.Lib.Utilities.Utilities;
import tv.channelLive.Lib.Utilities.XMLParser;

public class CLiveAccount {
	/**
	 * Set only by the first getInstance call; a context passed to later calls is ignored.
	 */
	private static Context mContext;
	private static CLiveAccount mAcct = null;
	private static int AccountID = 0;
	private static String AuthToken = "";
	/**
	 * Filled by getInstance and sent with every gateway request in this class, so it stays empty
	 * until getInstance has run once.
	 */
	private static String DeviceID= "";
	/**
	 * Comma-separated channel codes taken verbatim from the LoadSubscriptionData reply;
	 * IsChannelSubscribed splits this string on commas.
	 */
	private static String SubChannelList = "";
	/**
	 * LoadTimeZone resets this to the same default, and no method here assigns any other value.
	 */
	private static String UserTimeZone  = "CST";
	/**
	 * Held only in memory, so it starts at 0 in each process; both incrementFreeAttemptsCount and
	 * IncrementFreeAttempts raise it.
	 */
	private static int FreeAttemptsCount = 0;

    private CLiveAccount()
    {


    }
    
    public static CLiveAccount getInstance(Context context) 
    {
    	// Only the first call builds the instance and reads the device ID, so the ID is fixed for
    	// the life of the process.
    	if (mAcct == null)
    	{
    		mAcct = new CLiveAccount();
    		DeviceID = DeviceInfo.GetUDID();
    		// A null UDID becomes an empty string, so request parameters and string comparisons
    		// never receive null.
    		DeviceID = (DeviceID == null) ? "" : DeviceID;
    		mContext = context;
    	}
    	
    	return mAcct;
    }
    
    public static int getAccountID() {
		return AccountID;
	}
	public static String getAuthToken() {
		return AuthToken;
	}
	public static CLiveAccount getmAcct() {
		return mAcct;
	}
	public static String getDeviceID() {
		return DeviceID;
	}
	public static String getSubChannelList() {
		return SubChannelList;
	}
	public static String getUserTimeZone() {
		return UserTimeZone;
	}
	
	public static int getFreeAttemptsCount() {
		return FreeAttemptsCount;
	}
	
	public static int incrementFreeAttemptsCount()
	{
		// Post-increment returns the value before the increase: with a count of 2 this returns 2
		// and leaves the field at 3.
		return FreeAttemptsCount++;
	}
	
	public boolean Authenticate()
	{
		boolean success = false;
		
		// Clearing first means an HTTP or parse failure leaves the session empty instead of
		// holding the previous token and ID.
		ClearAuthData();
		DeleteTimeZone();
		
		String UrlRegResult = CLiveURLS.URL_GET_REGRESULT;
		List<NameValuePair> urlParameters= new ArrayList<NameValuePair>();
        urlParameters.add(new BasicNameValuePair("deviceTypeID", DeviceInfo.GetDeviceTypeID()));
        urlParameters.add(new BasicNameValuePair("deviceID", DeviceID));
        urlParameters.add(new BasicNameValuePair("regCode","token"));

			    
		Utilities util = new Utilities();
		String response =  util.GetSyncHttpData(UrlRegResult, urlParameters);
		// An empty, ERROR or TIMEOUT reply counts as a transport failure, and the method returns
		// false with the auth data cleared.
		if(response.equalsIgnoreCase("") || response.equalsIgnoreCase("ERROR") || response.equalsIgnoreCase("TIMEOUT")) {
			Log.d("CLiveAccount:","HTTP get failed with Error or Timeout"); 
		}
		else
		{
			//parse xml for status, device token and account ID
			XMLParser parser = new XMLParser(); 
			Document doc = parser.getDomElement(response);
			NodeList nl = doc.getElementsByTagName("result");
			if(nl.getLength() == 0)
			{
				Log.d("CLiveAccount:","XML didnot cotain any result element");
			}
			else
			{
		
				// Only the first result element is read; any further ones are ignored.
				Element elm = (Element) nl.item(0);	
				String status = parser.getValue(elm, "status");
				// The token and account ID are stored whatever the status says, so a failure
				// status can still leave values from the reply in place.
				AuthToken = parser.getValue(elm, "deviceToken");

				String customerId = parser.getValue(elm, "customerId");	
				try
				{
					// A missing or non-numeric customerId leaves the account ID at 0, which later
					// makes StoreTimeZone skip its request.
					AccountID = Integer.parseInt(customerId);
				}
				catch(Exception e)
				{
					AccountID = 0;
				}
				
				// A status other than success or failure also leaves the result false.
				if(status.equalsIgnoreCase("success"))
					success = true;
				else if(status.equalsIgnoreCase("failure"))
					success = false;

			}
		}		
		
		return success;
	}
	
	public boolean EmailAuthenticate(String uid, String pwd)
	{		
		boolean success = false;
		String UrlGateway = "";
		
		ClearAuthData();
		DeleteTimeZone();
		
		UrlGateway = CLiveURLS.URL_ROKU_GATEWAY;
		    
		List<NameValuePair> urlParameters= new ArrayList<NameValuePair>();
        urlParameters.add(new BasicNameValuePair("cat", "auth"));
        urlParameters.add(new BasicNameValuePair("deviceType", DeviceInfo.GetDeviceTypeID()));
        urlParameters.add(new BasicNameValuePair("deviceID", DeviceID));
        urlParameters.add(new BasicNameValuePair("uid",uid));
        urlParameters.add(new BasicNameValuePair("pswd",pwd));
			    
		Utilities util = new Utilities();
		String response =  util.GetSyncHttpData(UrlGateway, urlParameters);
		
		// Unlike Authenticate, this check does not include an empty reply, which reaches the else
		// branch; an empty string does not start with ERROR, so it is stored as the token.
		if(response.equalsIgnoreCase("ERROR") || response.equalsIgnoreCase("TIMEOUT")) {
			Log.d("CLiveAccount:","HTTP get failed with Error or Timeout"); 
		}
		else{
			if(response.startsWith("ERROR")) {
				Log.d("CLiveAccount:","Login Failed - "+response); 
			}
			else{
				// The login reply is stored as the token, and then Authenticate runs, clears it
				// and fills the token from the registration-result reply; the value returned here
				// is Authenticate's result.
				AuthToken = response;
				success = Authenticate();				
			}			
		}
		
		return success;
	}
	
	public boolean LoadSubscriptionData()
	{		
		boolean success = false;
		
		String UrlGateway  = CLiveURLS.URL_ROKU_GATEWAY;
		
		List<NameValuePair> urlParameters= new ArrayList<NameValuePair>();
        urlParameters.add(new BasicNameValuePair("cat", "gsub"));
        urlParameters.add(new BasicNameValuePair("deviceID", DeviceID));
        urlParameters.add(new BasicNameValuePair("tok",AuthToken));
        			    
		Utilities util = new Utilities();
		String response =  util.GetSyncHttpData(UrlGateway, urlParameters);

		// Only these two replies, compared case-insensitively, count as failure; any other reply,
		// including an empty string, is stored as the channel list and reported as success.
		if(response.equalsIgnoreCase("Device unidentified")){
			SubChannelList = "";							
		}
		else if(response.equalsIgnoreCase("Device Not Linked")){	
			SubChannelList = "";			
		}
		else{
			SubChannelList = response;	
			success = true;
		}
		
		return success;
	}
	
	
	public String GetUserGroup()
	{
		String UrlGateway = CLiveURLS.URL_ROKU_GATEWAY;
	
		List<NameValuePair> urlParameters= new ArrayList<NameValuePair>();
        urlParameters.add(new BasicNameValuePair("cat", "ugrp"));
        urlParameters.add(new BasicNameValuePair("deviceID", DeviceID));
        urlParameters.add(new BasicNameValuePair("tok",AuthToken));
		
		Utilities util = new Utilities();
		String response =  util.GetSyncHttpData(UrlGateway, urlParameters);	 

		// Transport errors and server ERROR replies both become an empty string, so callers test
		// for emptiness to detect any failure.
		if(response.equalsIgnoreCase("ERROR") || response.equalsIgnoreCase("TIMEOUT")) {
			Log.d("CLiveAccount:","HTTP get failed with Error or Timeout"); 
			response = "";
		}
		else{
			if(response.startsWith("ERROR")) {
				Log.d("CLiveAccount:","Error while getting user group - " +response);
				response = "";
			}
		 }
		
		return response;		
	}
	
	
	/**
	 * Returns true without any request or check.
	 */
	public boolean IsCountryAuthorised()
	{
		boolean Authed = true;
		
		return Authed;
	}
	
	public boolean IsChannelSubscribed(String channelID, String contType)
	{
		boolean subscribed = true;
		String delimiter = ",";
		// Example: list "12,ar,15", channel "15", content type "VOD": the outer loop matches "15",
		// the type is not LOD, and the inner scan finds "ar", so the result is true; with "12,15"
		// the inner scan fails and the result is false.
		String [] subChannels  = SubChannelList.trim().split(delimiter);
		
		for (int i=0 ; i < subChannels.length; i++){
			String chnl = subChannels[i];
			if(chnl.equalsIgnoreCase(channelID))
			{
				// For content types other than LOD, a channel match alone is not enough; the list
				// must also contain the code "ar". An LOD match returns true at once.
				if(!contType.equalsIgnoreCase("LOD"))
				{
					for(int j= 0; j<subChannels.length; j++)
					{
						chnl = subChannels[j];
						if(chnl.equalsIgnoreCase("ar"))
							return subscribed;
					}					
				}
				else
					return subscribed;
			}			
		}
		
		// Reached when the channel is absent, or when it is present for a non-LOD type and the
		// list has no "ar" entry.
		return false;
	}

	/**
	 * Leaves the device ID, the time zone and the free-attempts count untouched.
	 */
	public void ClearAuthData()
	{
		AccountID = 0;
		AuthToken = "";
		SubChannelList = "";
	}
	
	/**
	 * Makes no network or storage read and always returns the CST default.
	 */
	public String LoadTimeZone()
	{
		UserTimeZone = "CST";
		
		return UserTimeZone;
	}	
	
	public boolean StoreTimeZone(String tz)
	{		
		boolean success = false;
		
		// Requires a nonzero account ID, which only a numeric customerId from Authenticate
		// provides.
		if (AccountID != 0)
		{
			//store time zone on server as preference
			String UrlGateway = CLiveURLS.URL_ROKU_GATEWAY;

			List<NameValuePair> urlParameters= new ArrayList<NameValuePair>();
	        urlParameters.add(new BasicNameValuePair("cat", "stzn"));
	        urlParameters.add(new BasicNameValuePair("deviceID", DeviceID));
	        urlParameters.add(new BasicNameValuePair("tok",AuthToken));
	        urlParameters.add(new BasicNameValuePair("tz",tz));
			
			Utilities util = new Utilities();
			String response =  util.GetSyncHttpData(UrlGateway, urlParameters);
			
			// Only the reply "Success", compared case-insensitively, counts as stored; any other
			// text yields false.
			if(response.equalsIgnoreCase("Success"))
				success = true;
		}
		
		return success;
	}

	/**
	 * Empty body, although both authentication methods call it.
	 */
	public void DeleteTimeZone()
	{
	}
	
	public void IncrementFreeAttempts() {
    	FreeAttemptsCount++;
    }
	
	public void StoreResumeTime(String contID, String contType, String resTime)
	{
		String UrlGateway = CLiveURLS.URL_ROKU_GATEWAY;
		
	      List<NameValuePair> urlParameters= new ArrayList<NameValuePair>();
	      urlParameters.add(new BasicNameValuePair("cat", "srt"));
	      urlParameters.add(new BasicNameValuePair("deviceID", DeviceID));
	      urlParameters.add(new BasicNameValuePair("tok",AuthToken));
	      urlParameters.add(new BasicNameValuePair("contentID",contID));
	      urlParameters.add(new BasicNameValuePair("contentType", contType));
	      urlParameters.add(new BasicNameValuePair("rt", resTime));
		
		Utilities util = new Utilities();
		// The reply is discarded, so the caller gets no indication of whether the resume time was
		// saved.
		util.GetSyncHttpData(UrlGateway, urlParameters);
	}
	
	public int GetResumeTime(String contID, String contType)
	{
		int resumeTimeValue = 0;
		
		// Without a token, 0 is returned and no request is made.
		if(AuthToken.equals(""))
			resumeTimeValue = 0;
		else
		{
	           String UrlGateway = CLiveURLS.URL_ROKU_GATEWAY;
	           
	           List<NameValuePair> urlParameters= new ArrayList<NameValuePair>();
	           urlParameters.add(new BasicNameValuePair("cat", "grt"));
	           urlParameters.add(new BasicNameValuePair("deviceID", DeviceID));
	           urlParameters.add(new BasicNameValuePair("tok",AuthToken));
	           urlParameters.add(new BasicNameValuePair("contentID",contID));
	           urlParameters.add(new BasicNameValuePair("contentType", contType));
			   
			   Utilities util = new Utilities();
			   String response =  util.GetSyncHttpData(UrlGateway, urlParameters);
			   
			   // An empty reply, a missing VODSession element or a non-numeric resumeTime all
			   // yield 0. A first VODSession with resumeTime 120 yields 120.
			   if(response.equalsIgnoreCase(""))
				   resumeTimeValue = 0;
			   else 
			   {
				   XMLParser parser = new XMLParser(); 
				   Document doc = parser.getDomElement(response);
				   NodeList nl = doc.getElementsByTagName("VODSession");
				   if(nl.getLength() == 0)
				   {
				       Log.d("CLiveAccount:","XML didnot cotain any result element");
				       resumeTimeValue = 0;
				   }
				   else
				   {			
					   Element elm = (Element) nl.item(0);	
					   String resumeTime = parser.getValue(elm, "resumeTime");	
					   try
					   {
						   resumeTimeValue = Integer.parseInt(resumeTime);
					   }
					   catch(Exception e)
					   {
						   resumeTimeValue = 0;
					   }			   								
				   }			   
			   }
		}
		
		return resumeTimeValue;
	}
	
	public CLiveLibENums.CLiveVODPurchaseStatus purchaseVOD(String contID, String contType, String contPrice)
	{	
		// ERROR is the default, so any reply not matched below, including transport errors, is
		// reported as ERROR.
		CLiveLibENums.CLiveVODPurchaseStatus status = CLiveLibENums.CLiveVODPurchaseStatus.ERROR;
		
		if(AuthToken.equals(""))
				status = CLiveLibENums.CLiveVODPurchaseStatus.AUTH_TOKEN_MISSING;
		else
		{
	          String UrlGateway  = CLiveURLS.URL_ROKU_GATEWAY;
	          List<NameValuePair> urlParameters= new ArrayList<NameValuePair>();
	          urlParameters.add(new BasicNameValuePair("cat", "purVod"));
	          urlParameters.add(new BasicNameValuePair("deviceID", DeviceID));
	          urlParameters.add(new BasicNameValuePair("tok",AuthToken));
	          urlParameters.add(new BasicNameValuePair("contentID",contID));
	          urlParameters.add(new BasicNameValuePair("pr",contPrice));
	          urlParameters.add(new BasicNameValuePair("contentType", contType));
	           
		  	  Utilities util = new Utilities();
		  	  String response =  util.GetSyncHttpData(UrlGateway, urlParameters);
		  	  
		  	  // Replies are matched case-insensitively: success, Device Not Linked and CC Missing
		  	  // each map to their own status, and everything else maps to ERROR.
		  	  if(response.equalsIgnoreCase("success"))
		  	  {
		  		  status = CLiveLibENums.CLiveVODPurchaseStatus.SUCESS;
		  	  }
		  	  else if(response.equalsIgnoreCase("Device Not Linked")){	
				  status = CLiveLibENums.CLiveVODPurchaseStatus.DEVICE_NOT_LINKED;
			  }
			  else if(response.equalsIgnoreCase("CC Missing")){	
				 status = CLiveLibENums.CLiveVODPurchaseStatus.PAYMENT_INFO_MISSING;
			  }
			  else if(response.equalsIgnoreCase("Failure")){	
				status = CLiveLibENums.CLiveVODPurchaseStatus.ERROR;
			  }			
			  else{
				status = CLiveLibENums.CLiveVODPurchaseStatus.ERROR;
			  }
		}
		
		return status;
	}

	public boolean IsVODPurchased(String contID, String contType)
	{
		boolean purchased = false;
		
		if(!AuthToken.equals(""))
		{
       	  String UrlGateway = CLiveURLS.URL_ROKU_GATEWAY;
			
       	  List<NameValuePair> urlParameters= new ArrayList<NameValuePair>();
       	  urlParameters.add(new BasicNameValuePair("cat", "isVod"));
       	  urlParameters.add(new BasicNameValuePair("deviceID", DeviceID));
       	  urlParameters.add(new BasicNameValuePair("tok",AuthToken));
       	  urlParameters.add(new BasicNameValuePair("contentID",contID));
       	  urlParameters.add(new BasicNameValuePair("contentType", contType));
			   
		  Utilities util = new Utilities();
		  String response =  util.GetSyncHttpData(UrlGateway, urlParameters);
		  
		  // Only a success reply marks the content as purchased; an empty token skips the request
		  // and returns false.
		  if(response.equalsIgnoreCase("success"))
		  {
			  purchased = true;
		  }

		}
		
		return purchased;
	}
	
	public String ProcessMyPref(String chID, String progName, String contID, String contType, String prefType, String commandType)
	{	
		String response = "";
		// Without a token, fail is returned and no request is made.
		if(AuthToken.equals(""))
			response = "fail";
		else
		{
		      String UrlGateway = CLiveURLS.URL_ROKU_GATEWAY; 
		      List<NameValuePair> urlParameters= new ArrayList<NameValuePair>();
		      urlParameters.add(new BasicNameValuePair("cat", commandType));
		      urlParameters.add(new BasicNameValuePair("deviceID", DeviceID));
		      urlParameters.add(new BasicNameValuePair("tok",AuthToken));
		      urlParameters.add(new BasicNameValuePair("progName",progName));
		      urlParameters.add(new BasicNameValuePair("contentID",contID));
		      urlParameters.add(new BasicNameValuePair("chID",chID));
		      urlParameters.add(new BasicNameValuePair("contentType", contType));
		      urlParameters.add(new BasicNameValuePair("prefType", prefType));
		      urlParameters.add(new BasicNameValuePair("trgtDevice", DeviceInfo.GetDeviceTypeID()));
			   
			  Utilities util = new Utilities();
			  response =  util.GetSyncHttpData(UrlGateway, urlParameters);
			  
			  // For the ifms command the raw reply is passed through. Other commands are reduced
			  // to the literal "Sucess" or "fail", so callers must compare against that exact
			  // spelling.
			  if(!"ifms".equals(commandType))
			  {
		    	  if(response.equalsIgnoreCase("success"))
		    	  {
		    		  response = "Sucess";
		    	  }
		    	  else  {
		    		  response = "fail";
		    	  }
		      }

		}
		
		return response;
	}

	/**
	 * Ignores its argument and always returns true.
	 */
	public boolean ChangeFavPrefs(MediaItem mediItem)
	{
		return true;
	}
	
}
