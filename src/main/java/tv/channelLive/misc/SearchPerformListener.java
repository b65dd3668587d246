/*
 * Callback through which a caller hands a search URL to its implementer.
 */
package tv.channelLive.misc;

public interface SearchPerformListener {
	
	public void performSearch(String Url);
}
