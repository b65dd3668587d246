package com.longtailvideo.jwplayer.tracking;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over one SharedPreferences file that holds the tracking version and the time of
 * the last check.
 */
public class TrackingPrefs {
	public static final String PREFS_NAME = "tracking_preferences";
	public static final String TAG = TrackingPrefs.class.getSimpleName().replace("Tracking", "jwsrv");
	
	// Keys for saved preferences
	public static final String KEY_VERSION = "version";
	public static final String KEY_LAST_CHECK = "last_check";
	
	/**
	 * Clears all preferences from SharedPreferences
	 * @param ctx - context
	 */
	public static void clear(Context ctx) {
		// commit() writes synchronously. Any exception is printed and swallowed, so callers never
		// see a failure.
		try {
		SharedPreferences.Editor preferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		preferences.clear();
		preferences.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Gets the version id from SharedPreferences
	 * @param ctx - context
	 * @return String version id from SharedPreferences
	 */
	public static String getVersion(Context ctx) {
		// Returns "" when no version has been stored.
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_APPEND).getString(KEY_VERSION, "");
	}
	
	/**
	 * Sets up the version id in SharedPreferences
	 * @param ctx - context
	 * @param	version String
	 */
	public static void setVersion(Context ctx, String version) {
		try {
		SharedPreferences.Editor preferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		preferences.putString(KEY_VERSION, version);		
		preferences.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Gets the timestamp of the last check from SharedPreferences
	 * @param ctx - context
	 * @return Long timestamp of the last check
	 */
	public static Long getLastCheck(Context ctx) {
		// Returns 0 when no check has been recorded yet.
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_APPEND).getLong(KEY_LAST_CHECK, 0L);
	}
	
	/**
	 * Sets up the timestamp of the last check in SharedPreferences
	 * @param ctx - context
	 * @param lastCheck - Long
	 */
	public static void setLastCheck(Context ctx, Long lastCheck) {
		// lastCheck is unboxed by putLong, so a null argument throws inside this try and the
		// stored value stays unchanged.
		try {
		SharedPreferences.Editor preferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		preferences.putLong(KEY_LAST_CHECK, lastCheck);		
		preferences.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
