/*
 * String helpers that use android.net.Uri to get a URL's parent directory and to resolve a sub-URL
 * against a base.
 */
package com.longtailvideo.jwplayer.utils;

import android.net.Uri;

import java.util.Iterator;
import java.util.List;

public class UrlUtils {
	
	public static String getParentUrl(String urlString) {
		Uri url = Uri.parse(urlString);
		List<String> segments = url.getPathSegments();
		// Keeps the scheme and authority but resets the path and query. The URL needs at least one
		// path segment, or subList(0, -1) throws; a path of /a/b/c.m3u8 becomes /a/b.
		Uri.Builder parent = url.buildUpon().path("/").query("");
		Iterator<String> iter = segments.subList(0,segments.size() - 1).iterator();
		while (iter.hasNext()) {
			String segment = iter.next();
			parent.appendPath(segment);
		}
		return parent.build().toString();
	}
	
	public static String resolveUrl(String baseUrl, String subUrl) {
		String pathUrl = subUrl;
		if (!subUrl.startsWith("http:") && !subUrl.startsWith("https:")) {
			if (subUrl.startsWith("/")) {
				Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
				builder.encodedPath(subUrl);
				pathUrl = builder.build().toString();
			} else  {
				pathUrl = Uri.withAppendedPath(Uri.parse(baseUrl), subUrl).toString();
			}
		}
		
		return pathUrl;
	}

}
