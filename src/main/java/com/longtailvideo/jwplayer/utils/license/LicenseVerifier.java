package com.longtailvideo.jwplayer.utils.license;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import com.longtailvideo.jwplayer.tracking.RemoteTracker;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Reads a license key from manifest meta-data or an internal file, decrypts it, and reports the
 * result through a callback. The callback and context are static, so each verify call replaces
 * those of the previous call.
 */
public class LicenseVerifier {
	
	// The secret used to decrypt the license with
	private static final String SECRET_KEY = "YOUR_LICENSE_SECRET_KEY";
	
	// The different license editions
	private static final String EDITION_ADS = "ads";
	private static final String EDITION_ENTERPRISE = "enterprise";
	private static final String EDITION_PRO = "pro";
	private static final String EDITION_FREE = "free";
	private static final String EDITION_PREMIUM = "premium";
	
	// The meta tag to read the license key from
	private static final String LICENSE_KEY_META = "JW_LICENSE_KEY";
	
	// Messages to be passed on validation
	private static final String ERR_INVALID_EDITION = "Invalid JW Player License Edition";
	private static final String ERR_INVALID_KEY = "Invalid JW Player License Key";
	private static final String ERR_EXPIRED_KEY = "Expired JW Player License Key";
	private static final String ERR_KEY_NOT_FOUND = "JW Player License Key Not Found";
	
	private static final String LICENSE_FILE_NAME = "jw_license.txt";
	
	private static LicenseCallback callback;
	private static Context context;
	
	/**
	 * Interface used for reporting the result of license verification
	 */
	public interface LicenseCallback {
		public void onLicenseResult(boolean success, String message);
	}
	
	/**
	 * Looks up a provided license and verifies that it is valid
	 * @param c The Context used to look up the license
	 * @param cb A LicenseCallback that will return the result of the verification
	 */
	public static boolean verify(Context c, LicenseCallback cb) {
		callback = cb;
		context = c;
		boolean success = false;
		String licenseKey = readLicenseKey(context);
		if (licenseKey != null) {
			success = validateKey(licenseKey);
		} else {
			// callback must be non-null. It receives exactly one result on every path through
			// verify.
			callback.onLicenseResult(false, ERR_KEY_NOT_FOUND);
		}
		
		return success;
	}
	
	/**
	 * Reads the the license from either the manifest or a text file stored in internal storage
	 * @param c The Context used to look up the license
	 * @return The license string obtained, or null if no license is found
	 */
	private static String readLicenseKey(Context c) {
		String licenseKey;

		try
		{
			licenseKey = null;
			// NameNotFoundException or NullPointerException here yields null, which verify reports
			// as key not found.
			ApplicationInfo applicationInfo = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
			// Try manifest first
			Bundle aBundle = applicationInfo.metaData;
			if (aBundle != null) {
				licenseKey = aBundle.getString(LICENSE_KEY_META);
			}
			
			// Then try the text file
			if (licenseKey == null) {
				// The manifest value wins. The file is read only when the meta-data key is absent,
				// and a read failure leaves licenseKey null.
				try {
					FileInputStream file = c.openFileInput(LICENSE_FILE_NAME);
					byte[] buffer = new byte[256];
					file.read(buffer);
					file.close();
					// The string is built from all 256 buffer bytes. Bytes past the end of the
					// file stay zero and become NUL characters.
					licenseKey = new String(buffer);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			licenseKey = null;
		} catch (NullPointerException e) {
			licenseKey = null;
		}
		
		return licenseKey;
	}
	
	/**
	 * Validates a given license
	 * @param licenseKey A raw, encoded, license key
	 * @return A boolean indicating whether the key is valid
	 */
	private static boolean validateKey(String licenseKey) {
		boolean valid = false;
		String message = ERR_INVALID_KEY;
		String cipher = "";
		
		// Try and decode license
		try {
			// Any decode or decrypt exception leaves cipher empty, which fails the "/" check below
			// and reports an invalid key.
			byte[] rawData = Base64.decode(licenseKey, Base64.DEFAULT);
			cipher = new String(LicenseCipher.decrypt(rawData, SECRET_KEY.getBytes()));
		} catch (Exception e) {
			cipher = "";
		}

		// If we had a successful decode...
		if (cipher.contains("/")){
			// Expected layout is edition/account/expiry. For example, "enterprise/42/0" gives
			// edition "enterprise", account "42" and expiry "0". A cipher made only of slashes
			// splits into an empty array.
			String[] pieces = cipher.split("/");
			if (pieces.length > 0) {
				String edition = pieces[0];
				String datePortion = "";
				
				// Grab unix timestamp from string
				if (pieces.length > 2) {
					datePortion = pieces[2].trim();
				}
				
				// Ensure license edition is valid
				if (edition.equalsIgnoreCase(EDITION_ADS)||
					edition.equalsIgnoreCase(EDITION_ENTERPRISE)) {
					String accountId = pieces[1];
					// We've got the account ID and edition down, guess we should track it
					RemoteTracker.getInstance(context).setAnalyticsToken(accountId);
					// Expiry is in milliseconds since the epoch, as Date(long) takes it. Values of
					// 6 characters or fewer, and values of zero or below, count as no expiry.
					if (!datePortion.isEmpty() && datePortion.length() > 6) {
						long expTime = Long.parseLong(datePortion);
						if (expTime > 0) {
							Date licenseDate = new Date(Long.parseLong(datePortion));
							// If the license date is still valid...
							if (isNotExpired(licenseDate)) {
								// Then the license is valid
								valid = true;
							} else {
								message = ERR_EXPIRED_KEY;
							}
						} else {
							// License key without an expiry date is valid
							valid = true;
						}
					} else {
						// License key without an expiry date is valid
						valid = true;
					}
				} else {
					message = ERR_INVALID_EDITION;
				}
			} else {
				message = ERR_INVALID_KEY;
			}
		} else {
			message = ERR_INVALID_KEY;
		}
		
		callback.onLicenseResult(valid, message);

		return valid;
	}
	
	/**
	 * Checks whether a passed date is still valid
	 * @param expiryDate the expiry date of the license
	 * @return A boolean indicating whether the date is still valid
	 */
	private static boolean isNotExpired(Date expiryDate) {
		Date now = new Date();
		// Valid only while the expiry is strictly later than now.
		return expiryDate.getTime() > now.getTime();
	}
	
}
