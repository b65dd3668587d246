/*
 * Holds the app's version details fetched from server-side constants, and reports the installed
 * version back to a gateway. GetVersionFromServer fills the server version code, the version name,
 * the download URL and the APK file name, and AppUpdate reads the URL and file name.
 * UpdateVerionToServer sends the installed version with the auth token and device type, then
 * records in default shared preferences whether the gateway answered SUCCESS.
 */
package tv.channelLive.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tv.channelLive.Lib.CLiveMW.CLiveAccount;
import tv.channelLive.Lib.CLiveMW.CLiveConstants;
import tv.channelLive.Lib.Utilities.CLiveURLS;
import tv.channelLive.Lib.Utilities.DeviceInfo;
import tv.channelLive.Lib.Utilities.Utilities;
import tv.channelLive.googtv.R;

public class AppVersion {

	private static final String TAG = "AppVersion";
	public int mServerVersionCode =0;
	public String mServerVersionName="";
	public String APK_URL_PATH;
	public String ApkName ="";
	private String AppName ="";
	public Context mContext;
	public String PackageName;



	public AppVersion(Context context){
		mContext = context;
		AppName = context.getResources().getString(R.string.app_name);
		PackageName = "package:"+context.getResources().getString(R.string.packageName);
			 
	}

	public void  GetVersionFromServer()
	{
	    String code = CLiveConstants.GetConstant("ANDROID-tv.channellive.googtv-version-code");
		// Empty or TIMEOUT leaves the code at 0; any other non-numeric text makes parseInt throw.
		if(code.equalsIgnoreCase("")||code.equalsIgnoreCase("TIMEOUT"))
		{
			mServerVersionCode = 0;
		}
		else
		{
			mServerVersionCode = Integer.parseInt(code);
		}
		
		mServerVersionName = CLiveConstants.GetConstant("ANDROID-tv.channellive.googtv-version-name");
		
		APK_URL_PATH = CLiveConstants.GetConstant("ANDROID-tv.channellive.googtv-path");
		// Derives the file name when a URL came back, or when the version code timed out. For
		// "dir/app.apk" the last slash gives "app.apk"; with no slash, -1 + 1 = 0 keeps the whole
		// string.
		if(!APK_URL_PATH.equalsIgnoreCase("")||code.equalsIgnoreCase("TIMEOUT"))
		{
			try
			{
				ApkName = APK_URL_PATH.substring(APK_URL_PATH.lastIndexOf("/")+1);
			}
			catch(Exception ex)
			{
				ApkName ="";
			}
		}
	}
	
	public void UpdateVerionToServer() {
		 
		String UrlGateway = CLiveURLS.URL_ROKU_GATEWAY;
		String AuthToken = CLiveAccount.getAuthToken();
		PackageInfo pi = Utilities.getPackageInfo(mContext);
		// For example, versionName 1.2 with versionCode 5 gives "1.2 - 5".
		String appVersion = pi.versionName+" - "+pi.versionCode;
			
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
			
		urlParameters.add(new BasicNameValuePair("cat", "uver"));
		urlParameters.add(new BasicNameValuePair("deviceTypeID", DeviceInfo.GetDeviceTypeID()));
		urlParameters.add(new BasicNameValuePair("tok", AuthToken));
		urlParameters.add(new BasicNameValuePair("ver", appVersion));
			
        Utilities util = new Utilities();
        
        try{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        	SharedPreferences.Editor editor = prefs.edit();
           	String message = util.GetSyncHttpData(UrlGateway, urlParameters);
           	// True only for a case-insensitive SUCCESS reply; an exception before commit leaves
           	// the stored flag unchanged.
           	editor.putBoolean("versionUpdateFlag",(message.equalsIgnoreCase("SUCCESS")));
            editor.commit();
        }
        catch(Exception e)
        {
        	
        }
		
	}

}
