/*
 * Shared helpers for network fetches, stream handling, time and number formatting, day parsing,
 * alert dialogs and image URL rewriting. The three network methods start a task and block the
 * caller for up to NETWORK_TIMEOUT waiting for its result. They report failure as "ERROR",
 * "TIMEOUT" or false, which callers such as the URL broker lookup test for.
 */
package tv.channelLive.Lib.Utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import tv.channelLive.Lib.Network.NetworkDownloadBinaryFile;
import tv.channelLive.Lib.Network.NetworkTaskSync;

public class Utilities {
	public Utilities(){
	}
	/**
	 * In milliseconds, so each blocking network call waits at most 20 seconds.
	 */
	private static final long NETWORK_TIMEOUT = 20000;


	public static String convertStreamToString(InputStream is) {
		// Reads with a default-charset reader and adds "\n" after each line, so "\r\n" endings
		// become "\n". On a read error, the text read so far is returned, and the stream is still
		// closed.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
		StringBuilder sb = new StringBuilder();
	    String line = null;
		try {
	        while ((line = reader.readLine()) != null) {
	            sb.append(line + "\n");
	        }
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}	
	/**
	 * Copies in 1024-byte chunks until read returns -1. Any exception ends the copy without
	 * reaching the caller, and neither stream is closed here.
	 */
	static public void CopyStream(InputStream is, OutputStream os)
	{
	    try {
	        byte[] bytes = new byte[1024];
	        for (;;) {
	            int count = is.read(bytes, 0, 1024);
	            if (count == -1) {
	                break;
	            }
	            os.write(bytes, 0, count);
	        }
	    }
	    catch (Exception ex) { }
	}
	public static void StoreData(String keyName, String dataToStore) {
	}
	public static void StoreToFile(String FILENAME, String dataToStore) 
	{
	}
	public String GetSyncHttpData(String URL, List<NameValuePair> params) {
		String paramString = URLEncodedUtils.format(params, "utf-8");
		String fullURL = URL;
		// The "?" is added only when there are parameters; for example, a=1 and b=2 give
		// "URL?a=1&b=2".
		if (!paramString.equals(""))
			fullURL += "?" + paramString;
 		Log.d("GetSyncHttpData:", "Get URL, " + fullURL);
		NetworkTaskSync syncTask = new NetworkTaskSync();
		// Stays "ERROR" when the wait is interrupted or the task throws; only a timeout changes it
		// to "TIMEOUT".
		String  response="ERROR";
		try {
			response = syncTask.execute(fullURL).get(NETWORK_TIMEOUT,
					TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
		} catch (ExecutionException e) {
		} catch (TimeoutException e) {
			response = "TIMEOUT";
		}
		
		return response;

	}
	public String GetTextFileFromURL(String url) {
		Log.d("GetSyncHttpData:", "Get URL, " + url);
		NetworkTaskSync syncTask = new NetworkTaskSync();
		String  response="ERROR";
		try {
			response = syncTask.execute(url).get(NETWORK_TIMEOUT,
					TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
		} catch (ExecutionException e) {
		} catch (TimeoutException e) {
			response = "TIMEOUT";
		}
		
		return response;		
	}
	public Boolean GetHTTPBinaryFile(String URL, String filePath, String fileName){
		Log.d("GetHTTPBinaryFile:", "Get URL, " + URL);
		NetworkDownloadBinaryFile syncTask = new NetworkDownloadBinaryFile();
		// Stays false on interruption, task failure or timeout, so the caller cannot tell these
		// cases apart.
		Boolean bRtn = false;
		try {
			bRtn = syncTask.execute(URL, filePath, fileName).get(NETWORK_TIMEOUT,
					TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
		} catch (ExecutionException e) {
		} catch (TimeoutException e) {
		}
		return bRtn;		
	}
	public static String GetDisplayTime(int ms){
		String dt = "0 s";
		// Example: 3725000 ms gives h=1, m=2, s=5 and "1:02:05"; 65000 gives "01:05", 15000 gives
		// "00:15" and 5000 gives "00:05". Under 1000 ms the "0 s" default stays, and hours wrap at
		// 24.
		int s = (ms/1000)%60;
		int m = ((ms/1000)/60)%60;
		int h = (((ms/1000)/60)/60)%24;
		String strS = Integer.toString(s);
		String strM = Integer.toString(m);
		if (s<10) 
			if ((m>0)||(h>0)) strS = "0"+s;
			else strS = "00:0"+s;
		if (m<10) strM = "0" + m;
		if (h>0) dt = ""+h + ":" + strM + ":" + strS;
		else if (m>0) dt = "" + strM + ":" + strS;
		else if (s>0) dt = (m==0 && s>=10)?"00:"+strS:strS;
		return dt;
	}
	public static double roundToDouble(double unrounded, int precision, int roundingMode)
	{
	    // new BigDecimal(double) keeps the exact binary value, so 2.675, which is stored just
	    // below that, rounds HALF_UP to 2.67 at precision 2. NaN or infinity throws
	    // NumberFormatException.
	    BigDecimal bd = new BigDecimal(unrounded);
	    BigDecimal rounded = bd.setScale(precision, roundingMode);
	    return rounded.doubleValue();
	}


	public static float roundToFloat(double unrounded, int precision, int roundingMode)
	{
	    BigDecimal bd = new BigDecimal(unrounded);
	    BigDecimal rounded = bd.setScale(precision, roundingMode);
	    return rounded.floatValue();
	}
	public static PackageInfo getPackageInfo(Context context) {
	    PackageInfo pi = null;
	    try {
	        // Returns null when the package is not found.
	        pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES); 
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace(); 
	    }
	    return pi;
	}
	public static int getIntDayOfWeek(String dayOfWeek){
		// Only the text before the first comma is read, numbered Sunday=1 to Saturday=7; for
		// example, "Tue, 10:00" gives 3. No comma or a leading comma gives -1, and a full name
		// such as "Tuesday," gives 0.
		int indexHour = dayOfWeek.indexOf(",");
		if (indexHour <= 0) return -1;
		else {
			String dayOfWeekStr = dayOfWeek.substring(0,indexHour).trim();
			if (dayOfWeekStr.equalsIgnoreCase("Sun"))
				return 1;
			else if (dayOfWeekStr.equalsIgnoreCase("Mon"))
				return 2;
			else if (dayOfWeekStr.equalsIgnoreCase("Tue"))
				return 3;
			else if (dayOfWeekStr.equalsIgnoreCase("Wed"))
				return 4;
			else if (dayOfWeekStr.equalsIgnoreCase("Thu"))
				return 5;
			else if (dayOfWeekStr.equalsIgnoreCase("Fri"))
				return 6;
			else if (dayOfWeekStr.equalsIgnoreCase("Sat"))
				return 7;
			else
				return 0;
		}		
	}
	public void ShowAlertBox( Context context, String title, String message, String buttonText1, String buttonText2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The dialog cannot be dismissed by back press or an outside touch, so it closes only
		// through its buttons, each of which cancels it.
		builder.setTitle(title)
		       .setMessage(message)
		       .setCancelable(false)
		       .setPositiveButton( buttonText1 ,
		       		new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
							  dialog.cancel();
						 }
		});
		// An empty second label gives a one-button dialog; buttonText2 must not be null.
		if (!buttonText2.equalsIgnoreCase(""))
			builder.setNegativeButton(buttonText2,
				    new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
								  dialog.cancel();						
						}
			});

		final AlertDialog alert = builder.create();
		alert.show();
	}
	public String CLiveImageURLSwaper(String contType, String imgDir, String inURL, String width, String height,
			String orientation){
		String imageURL = "";
		// contType picks a set of case-insensitive regex host rewrites. Channel logos also swap
		// the orientation token, and only the final branch uses imgDir and orientation.
		if (contType.equalsIgnoreCase("ChLogo")){
			imageURL = inURL.replaceAll("(?i)http://stbdev.vendor.example/STB/Roku/Images/","http://img.vendor.example/Images/Assets/");
			imageURL = imageURL.replaceAll("(?i)http://stb.vendor.example/STB/Roku/Images/","http://img.vendor.example/Images/Assets/");
			imageURL = imageURL.replaceAll("(?i)Landscape_HD","Portrait_HD");
		} else if (contType.equalsIgnoreCase("ChLogoLand")){
			imageURL = inURL.replaceAll("(?i)http://stbdev.vendor.example/STB/Roku/Images/","http://img.vendor.example/Images/Assets/");
			imageURL = imageURL.replaceAll("(?i)http://stb.vendor.example/STB/Roku/Images/","http://img.vendor.example/Images/Assets/");
			imageURL = imageURL.replaceAll("(?i)Portrait_HD","Landscape_HD");
		} else if (contType.equalsIgnoreCase("MOVIES")){
			imageURL = inURL.replaceAll("(?i)http://www.vendor.example/Media/Images/Movies/", "http://img.vendor.example/Images/Movies/Potrait/");
		} else if (contType.equalsIgnoreCase("LOD") || contType.equalsIgnoreCase("LOD")){
			imageURL = inURL.replaceAll("(?i)http://www.vendor.example/Media/Images/ProgramImages/", "http://img.vendor.example/Images/ProgramImages/");
		} else {
			imageURL = inURL.replaceAll("(?i)http://www.vendor.example/Media/Images/ArchiveImages/", "http://img.vendor.example/Images/" + imgDir + "/" + orientation + "/");
			imageURL = imageURL.replaceAll("(?i)http://www.vendor.example/Media/Images/ProgramImages/", "http://img.vendor.example/Images/" + imgDir + "/" + orientation + "/");
		}
		// The resize query is always appended after "?"; for example, width 200 and height 300
		// give "?width=200&height=300&mode=crop&scale=both".
		return imageURL+"?"+"width=" + width+"&"+"height=" + height+"&"+"mode=crop&scale=both";
	}
}
