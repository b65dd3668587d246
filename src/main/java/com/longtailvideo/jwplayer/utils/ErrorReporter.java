/*
 * Sends one-off HTTP GET pings for tracking and error URLs, starting a new background thread for
 * each call. Both methods ignore a null or empty URL and re-encode the query string through
 * encodeQuery before sending. They read and discard the response body and print any failure
 * instead of reporting it to the caller.
 */
package com.longtailvideo.jwplayer.utils;

import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ErrorReporter {

	private static final String ERROR_CODE_PLACEHOLDER = "[ERRORCODE]";

	public static void sendPing(final String logTag, final String url) {
		if (url != null && url.length() > 0) {
			new Thread(new Runnable() {

				public void run() {
										
					// Each ping builds its own DefaultHttpClient, so no client state is shared
					// between threads.
					HttpClient httpClient = new DefaultHttpClient();
			
					try {
						String encodedUrl = encodeQuery(url);
						HttpGet get = new HttpGet(encodedUrl);
							
						HttpResponse response = httpClient.execute(get);
							
						HttpEntity responseEntity = response.getEntity();
						// Reading the entity to a string consumes it fully; the string itself is
						// dropped.
						EntityUtils.toString(responseEntity);
					} catch  (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	public static void sendPingWithErrorCode(final String logTag, final String url, final int errorCode) {
		if (url != null && url.length() > 0) {
			new Thread(new Runnable() {

				public void run() {
										
					HttpClient httpClient = new DefaultHttpClient();
			
					try {
						String urlWithErrorCode = url;
						// Every placeholder occurrence is replaced with the decimal error code, so
						// "e.gif?c=[ERRORCODE]" with 402 becomes "e.gif?c=402". A URL without the
						// placeholder is sent unchanged apart from encoding.
						if (url.contains(ERROR_CODE_PLACEHOLDER)) {
							urlWithErrorCode = url.replace(ERROR_CODE_PLACEHOLDER, String.valueOf(errorCode));
						}
						String encodedUrl = encodeQuery(urlWithErrorCode);
						HttpGet get = new HttpGet(encodedUrl);
							
						HttpResponse response = httpClient.execute(get);
							
						HttpEntity responseEntity = response.getEntity();
						EntityUtils.toString(responseEntity);
					} catch  (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}	
	
	/**
	 * Encodes each name and value after the first "?" again, keeping the "=" and "&" between them.
	 * For example, "a?x=1&y=[A]" becomes "a?x=1&y=%5BA%5D". A URL without "?", or starting with it,
	 * is returned as is.
	 */
	private static String encodeQuery(String url) {
		int idx = url.indexOf("?");
		if (idx > 0) {
			String query = url.substring(idx + 1);
			url = url.substring(0, idx + 1) + URLEncodedUtils.format(
					URLEncodedUtils.parse(query, Charset.forName("UTF-8"), '&'), "UTF-8");
		}
		return url;
	}
}
