/*
 * Identifies the device to the server with a device type string and a short hashed ID. The type
 * string is built from the platform brand and model. The ID is an MD5 of the network MAC address
 * with separators removed and a fixed suffix appended, and it is written to SharedPreferences.
 * getInstance must be called first with a non-null Context: it stores the context that IsOnline
 * and InitUDID read, and it computes the ID once. GetUDID then returns the cached value.
 */
package tv.channelLive.Lib.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class DeviceInfo {
	private final static String PREF_UNIQUE_ID = "PREF_DEVICE_UNIQUE_ID";
	/**
	 * Fixed at class load as "And-", the brand, a colon and the model.
	 */
	public final static String TARGET_DEVICETYPEID = "And-"+Build.BRAND+":"+Build.MODEL;
	public final static String TARGET_DEVICETYPEID_CLIVE = "CLiveA1";
	
	static private DeviceInfo mDeviceInfo = null;
	static private Context mContext = null;
	static private String uniqueID = null;
	static private String netWorkstate = null;		
	/**
	 * The context is taken only on the first call. If that call passes null, the instance exists,
	 * but later calls never set a context or an ID.
	 */
	static public DeviceInfo getInstance(Context context){
		if (mDeviceInfo==null){
			mDeviceInfo = new DeviceInfo();		
			if (context != null) {
				mContext=context;
				DeviceInfo.InitUDID();
			}
		}
		return mDeviceInfo;
	}
	static public synchronized String GetDeviceTypeID(){	  
		String rTargetDeviceTypeID = TARGET_DEVICETYPEID;
		
		// Each marker is a quoted literal matched case-insensitively anywhere in the string. A
		// match on either one returns TARGET_DEVICETYPEID_CLIVE instead of the platform string.
		if ((Pattern.compile(Pattern.quote("godbox"), 
		        Pattern.CASE_INSENSITIVE).matcher(TARGET_DEVICETYPEID)).find()) {
			rTargetDeviceTypeID = TARGET_DEVICETYPEID_CLIVE;
		}
		if ((Pattern.compile(Pattern.quote("HiAndroid"), 
		        Pattern.CASE_INSENSITIVE).matcher(TARGET_DEVICETYPEID)).find()) {
			rTargetDeviceTypeID = TARGET_DEVICETYPEID_CLIVE;
		}
		
		return rTargetDeviceTypeID;
	} 
	static public synchronized String GetUDID(){	  
		return uniqueID;
	} 
	static public synchronized boolean IsOnline(){
		// Throws if getInstance has not stored a Context.
		ConnectivityManager conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if ((conMgr.getActiveNetworkInfo() != null) &&	(conMgr.getActiveNetworkInfo().isAvailable()) &&
				(conMgr.getActiveNetworkInfo().isConnected())) 
			return true;
		else
			return false;
	}    
	private static synchronized String InitUDID(){
		if (mContext==null)
			return uniqueID;
		else{
			if (uniqueID == null) {
				// The stored id is always cleared, so it is rebuilt from the MAC address
				SharedPreferences sharedPrefs = mContext.getSharedPreferences(
	                    PREF_UNIQUE_ID, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.remove(PREF_UNIQUE_ID);
				editor.commit();
				uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
	            if (uniqueID == null){
			        WifiManager wifi = (WifiManager) mContext.getSystemService (Context.WIFI_SERVICE);
			        // The Wi-Fi MAC is tried first, and the wired eth0 interface is used only when
			        // it is null.
			        String macid = wifi.getConnectionInfo().getMacAddress();
			        if (macid==null){
			        	macid = getMACAddress("eth0");
			        	if (macid=="") {
							editor.remove(PREF_UNIQUE_ID);
							editor.commit();
			        		return uniqueID;
			        	}
			        }
		            // Example: "AA:BB:CC:DD:EE:FF" and "aa-bb-cc-dd-ee-ff" both become
		            // "AABBCCDDEEFF" before hashing, so both forms give the same ID.
		            uniqueID = macid.replaceAll(":","").replaceAll("-","").toUpperCase();  
		            uniqueID = HashString(uniqueID).toUpperCase();
		            SharedPreferences.Editor editor2 = sharedPrefs.edit();
					editor2.putString(PREF_UNIQUE_ID, uniqueID);
					editor2.commit(); 
	            }
			}
		}	
		return uniqueID;
	}
	private static String HashString(String inString){
		// Salt the key a bit.
		final String SALT = "SALT_PLACEHOLDER"; 
		String saltedKey = inString + SALT;  
		String hashedKey = "";
		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			return hashedKey;
		} 
		m.update(saltedKey.getBytes());  
		byte[] digest = m.digest();
		StringBuffer hexString = new StringBuffer();
		// form the hash value from the first five bytes
		for(int i=0; i < 5; i++) {
			hexString.append(Integer.toHexString( digest[i] & 0xFF ));
		}  
		hashedKey = hexString.toString();
		return hashedKey;
	}
	public static String getMACAddress(String interfaceName) {
	    try {
	        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

	        for (NetworkInterface intf : interfaces) {
	            if (interfaceName != null && !intf.getName().equalsIgnoreCase(interfaceName)) continue;
	           
	            byte[] mac = intf.getHardwareAddress();
	            // Only the first matching interface is examined; if it has no hardware address, ""
	            // is returned without trying the others. A null interfaceName matches the first
	            // interface listed.
	            if (mac==null) return "";

	            StringBuilder buf = new StringBuilder();
	            for (int idx=0; idx<mac.length; idx++) {
	                buf.append(String.format("%02X:", mac[idx]));       
	            }
	            if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
	            return buf.toString();
	        }
	    } catch (Exception ex) { }
	    return "";
	}
}
