/*
 * Holds shared app data in one lazily created instance: category lists, media item lists, a
 * current media item, a time zone and public config fields. Setters store the given references,
 * and getters hand the same objects back, so all callers share one set of lists. Each list stays
 * null until its setter runs. Two static values are reached through static accessors that also
 * create the instance.
 */
package tv.channelLive.Lib.CLiveMW;

import java.util.List;

public class CLManager {
	/**
	 * Null until the first getInstance call.
	 */
	private static CLManager clManager=null;
	private Category ChannelLeafParent;
	private List<Category> HomeMenuCategories;
	private List<Category> HomeContentCategories;
	private List<Category> TVChannelsCategories;
	private List<Category> RecentListCategories;
	private List<Category> SettingsCategories;
	private List<Category> ChannelLeafs;
	private List<MediaItem> MediaItems;
	private List<MediaItem> LiveChannelsMediaItems;
	private MediaItem LODCurrTimeMediaItem;
	/**
	 * Used until setUserTimeZone replaces it.
	 */
	private String UserTimeZone = "CST";	
	public Boolean LoadDataFromXML =false;
	public String  XMLURL ="";
	public int FRAGMENT_ID = 0;
	public String GlobalString ="";
	public boolean DEV_MODE =false;
	/**
	 * Static, so one value exists for the class no matter which instance is used.
	 */
	private static long CLivePulseCheckTimer = 0;
	private static String GoogAdsURL = "" ;
	
	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private CLManager() {		
	}
	static public CLManager getInstance(){
		// The first call creates the instance, and later calls return that same one.
		if (clManager==null){
			clManager = new CLManager();
		}
		return clManager;
	}

	public List<Category> getHomeMenuCategories() {
		return HomeMenuCategories;
	}

	public void setHomeMenuCategories(List<Category> homeMenuCategories) {
		HomeMenuCategories = homeMenuCategories;
	}

	/**
	 * The home menu category with this ID, or null.
	 */
	public Category getHomeMenuCategory(String id) {
		// Linear scan; on duplicate IDs the first match wins. This needs setHomeMenuCategories to
		// have run, because the loop iterates the list directly.
		for (Category menu : HomeMenuCategories)
			if (menu.ID.equals(id))
				return menu;
		return null;
	}

	
	public List<Category> getHomeContentCategories() {
		return HomeContentCategories;
	}

	public void setHomeContentCategories(List<Category> homeCatetoriesCells) {
		HomeContentCategories = homeCatetoriesCells;
	}
	
	public List<Category> getTVChannelsCategories() {
		return TVChannelsCategories;
	}

	public void setTVChannelsCategories(List<Category> tvChannelsCategories) {
		TVChannelsCategories = tvChannelsCategories;
	}
	
	public List<Category> getRecentListCategories() {
		return RecentListCategories;
	}

	public void setRecentListCategories(List<Category> recentListCategories) {
		RecentListCategories = recentListCategories;
	}

	public Category getChannelLeafParent() {
		return ChannelLeafParent;
	}
	public List<Category> getChannelLeafs() {
		return ChannelLeafs;
	}

	/**
	 * The list and its parent are set in one call so the two stay paired.
	 */
	public void setChannelLeafs(List<Category> channelLeafs ,Category parentChannelLeaf) {
		ChannelLeafs = channelLeafs;
		ChannelLeafParent=parentChannelLeaf;
	}

	public List<MediaItem> getMediaItems() {
		return MediaItems;
	}
	public List<MediaItem> getLiveChannelsMediaItems() {
		return LiveChannelsMediaItems;
	}
	

	public void setMediaItems(List<MediaItem> mediaItems) {
		MediaItems = mediaItems;
	}
	public void setLiveChannelsMediaItems(List<MediaItem> mediaItems) {
		LiveChannelsMediaItems = mediaItems;
	}

	public MediaItem getLODCurrTimeMediaItem() {
		return LODCurrTimeMediaItem;
	}

	public void setLODCurrTimeMediaItem(MediaItem lodCurrMediaItem) {
		LODCurrTimeMediaItem = lodCurrMediaItem;
	}
	
	public List<Category> getSettingsCategories() {
		return SettingsCategories;
	}

	public void setSettingsCategories(List<Category> settingsCategories) {
		SettingsCategories = settingsCategories;
	}

	public String getUserTimeZone() {
		return UserTimeZone;
	}

	public void setUserTimeZone(String userTimeZone) {
		UserTimeZone = userTimeZone;
	}
	public static long getCLivePulseCheckTimer() {
		// Reads a static field through the instance, so calling this also creates the singleton if
		// it does not exist yet.
		return getInstance().CLivePulseCheckTimer;
	}

	static public void setCLivePulseCheckTimer(long clivePulseCheckTimer) {
		CLManager.getInstance().CLivePulseCheckTimer = clivePulseCheckTimer;
	}
	public static String getGoogAdsURL() {
		// Like the pulse timer, this static value defaults to the empty string until setGoogAdsURL
		// runs.
		return getInstance().GoogAdsURL;
	}

	static public void setGoogAdsURL(String googAdsURL) {
		CLManager.getInstance().GoogAdsURL = googAdsURL;
	}
	
}
