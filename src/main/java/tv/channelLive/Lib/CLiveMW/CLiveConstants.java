/*
 * Fetches server-side configuration labels through the gateway's gconst request and caches them in
 * static fields. The first getInstance call, made directly or through any static getter, issues
 * one blocking request per label and stores the replies. Later calls return the cached values
 * without contacting the server. Because getInstance is synchronized, concurrent first callers
 * trigger only one round of fetching.
 */
package tv.channelLive.Lib.CLiveMW;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tv.channelLive.Lib.Utilities.CLiveURLS;
import tv.channelLive.Lib.Utilities.Utilities;

public class CLiveConstants {
	
	private static CLiveConstants mCLiveConstants = null;
	
	private static String mCoPhoneNumber;
	private static String mSupportPhoneNumber;
	private static String mVODRentalDays;
	private static String mYuMeAdsURL;
	private static String mGoogAdsURL;
	
	private static String mNonSimulatedLive = "";
	private static String mAndroidELUA_URL;

	private CLiveConstants()
	{

	}
	
	public static synchronized CLiveConstants getInstance() {
		if (mCLiveConstants == null) {
			mCLiveConstants = new CLiveConstants();
			
			mCoPhoneNumber = GetConstant("CoPhone");
			mSupportPhoneNumber =  GetConstant("SupportPhone");
			mVODRentalDays =  GetConstant("RentalDays");
			mYuMeAdsURL = GetConstant("YuMeAds");
			mGoogAdsURL = GetConstant("GoogAds");
			mNonSimulatedLive = GetConstant("NonSimulatedLive");	
		}
		return mCLiveConstants;
	}

	public static String getCoPhoneNumber() {
		// Triggers the one-time load, so the field is filled before it is read.
		getInstance();
		return mCoPhoneNumber;
	}

	public static String getSupportPhoneNumber() {
		getInstance();
		return mSupportPhoneNumber;
	}

	public static String getYuMeAdsURL() {
		getInstance();
		return mYuMeAdsURL;
	}

	public static String getVODRentalDays() {
		getInstance();
		return mVODRentalDays;
	}
	
	public static String getGoogAdsURL() {
		getInstance();
		return mGoogAdsURL;
	}
	
	public static String getNonSimulatedLive() {
		getInstance();
		return mNonSimulatedLive;
	}
	
	/**
	 * An empty label returns an empty string without a request. Otherwise the reply is returned
	 * unparsed, so whatever text the HTTP helper returns becomes the cached value.
	 */
	public static String GetConstant(String labelName) {
		String value = "";
		
		if(labelName.equals(""))
		{
			return "";
		}
		else
		{
			  String UrlGateway = CLiveURLS.URL_ROKU_GATEWAY;
			  
		       List<NameValuePair> urlParameters= new ArrayList<NameValuePair>();
		       urlParameters.add(new BasicNameValuePair("cat", "gconst"));
		       urlParameters.add(new BasicNameValuePair("lblName", labelName));

		       Utilities util = new Utilities();
		       value =  util.GetSyncHttpData(UrlGateway, urlParameters);			
		}	
		
		return value;
	}
}
