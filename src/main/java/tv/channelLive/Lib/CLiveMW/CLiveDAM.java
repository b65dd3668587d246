/*
 * Sends per-content usage calls to the gateway for view counts, ratings and watched duration, and
 * reads rental terms from an XML URL. Each of these is a static method that takes the auth token
 * as an argument instead of reading shared session state, so callers do not need the instance from
 * getInstance. Each request blocks on Utilities.GetSyncHttpData until the reply arrives.
 */
package tv.channelLive.Lib.CLiveMW;

import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tv.channelLive.Lib.Utilities.CLiveURLS;
import tv.channelLive.Lib.Utilities.Utilities;
import tv.channelLive.Lib.Utilities.XMLParser;

public class CLiveDAM {

	private static CLiveDAM mDAM = null;
	
    private CLiveDAM()
    {

    }
    
    public static CLiveDAM getInstance() 
    {
    	if (mDAM == null) 
    	{
    		mDAM = new CLiveDAM();
    	}
    	return mDAM;
    }
		
	 public static void IncrementViewCount(String authToken, String contID, String contType)
	 {
		 // An empty token skips the request silently; the reply is never examined, so callers
		 // learn nothing about the outcome.
		 if(!authToken.equals(""))
		 {
             String UrlGateway  = CLiveURLS.URL_ROKU_GATEWAY;
                 
             List<NameValuePair> urlParameters= new ArrayList<NameValuePair>();
             urlParameters.add(new BasicNameValuePair("cat", "poll"));
             urlParameters.add(new BasicNameValuePair("tok",authToken));
             urlParameters.add(new BasicNameValuePair("contentID",contID));
             urlParameters.add(new BasicNameValuePair("contentType", contType));

             Utilities util = new Utilities();
             util.GetSyncHttpData(UrlGateway, urlParameters); 
		 }
	 }
		 
	 public static float PollRating(String authToken, String contID, String contType, String rating)
	 {
           String UrlGateway = CLiveURLS.URL_ROKU_GATEWAY;
               
           List<NameValuePair> urlParameters= new ArrayList<NameValuePair>();
           urlParameters.add(new BasicNameValuePair("cat", "pollRate"));
           urlParameters.add(new BasicNameValuePair("tok",authToken));
           urlParameters.add(new BasicNameValuePair("contentID",contID));
           urlParameters.add(new BasicNameValuePair("contentType", contType));
           urlParameters.add(new BasicNameValuePair("rateNbr", rating));

           Utilities util = new Utilities();
           String response =  util.GetSyncHttpData(UrlGateway, urlParameters);
		   
		   // This method has no token check. The reply must be numeric, or Double.parseDouble
		   // throws NumberFormatException to the caller. The parsed value is rounded to two
		   // decimals in half-up mode by Utilities.roundToFloat.
		   double ratingObtained =  Double.parseDouble(response);
		   return Utilities.roundToFloat(ratingObtained, 2, BigDecimal.ROUND_HALF_UP);
	 }	   

	 public static void UpdateVideoDuration(String authToken, String contID, String contType, int duration_ms)
	 {
		 // As with IncrementViewCount, an empty token skips the request, and the reply is ignored.
		 if(!authToken.equals(""))
		 {
             String UrlGateway  = CLiveURLS.URL_ROKU_GATEWAY;
                 
             List<NameValuePair> urlParameters= new ArrayList<NameValuePair>();
             urlParameters.add(new BasicNameValuePair("cat", "rate"));
             urlParameters.add(new BasicNameValuePair("tok",authToken));
             urlParameters.add(new BasicNameValuePair("contentID",contID));
             urlParameters.add(new BasicNameValuePair("contentType", contType));
             // The duration is sent as a decimal string of milliseconds, for example "90000" for
             // ninety seconds.
             urlParameters.add(new BasicNameValuePair("time", Integer.toString(duration_ms)));

             Utilities util = new Utilities();
             util.GetSyncHttpData(UrlGateway, urlParameters); 
		 }
	 }
	 
	public static String GetRentalTerms()
	{
		String UrlRentalTerms = CLiveURLS.RENTAL_TERMS_XML;
		   
		Utilities util = new Utilities();
		// The rental terms XML is fetched with no parameters, from a URL separate from the
		// gateway.
		String response =  util.GetSyncHttpData(UrlRentalTerms, null);
		
		if(response.equalsIgnoreCase(""))
		{	
			 response = "";
		}
		else
		{   
		    XMLParser parser = new XMLParser(); 
	        Document doc = parser.getDomElement(response);
	        
	        // Only the description of the first rentalTerms element is used; an empty reply or a
	        // missing element yields an empty string.
	        NodeList nl = doc.getElementsByTagName("rentalTerms");
	        if(nl.getLength() == 0)
	        {
	            Log.d("CLiveAccount:","XML didnot cotain any rentalTerms element");
	            response = "";
	        }
	        else
	        {
		    Element elm = (Element) nl.item(0);	
		    response = parser.getValue(elm, "description");
	        }
		}
		
		return response;
	}	
}
