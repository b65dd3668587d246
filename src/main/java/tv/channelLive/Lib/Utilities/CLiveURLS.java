/*
 * Resolves the server base address at run time and rebuilds the endpoint URLs from it. getInstance
 * stores the dev flag and calls Initialize, which gets a base from GetTheURLBase and rewrites the
 * public static URL fields. GetTheURLBase reads a text file from a primary broker, then a
 * secondary broker, and falls back to URL_BASE_DFLT. These fields are shared mutable state, so
 * getInstance must run before any of them are read.
 */
package tv.channelLive.Lib.Utilities;

public class CLiveURLS {
	public final static String URL_BROKER = "http://cms.vendor.example/stb/gw.txt";
	public final static String URL_BROKER_DEV = "http://cms.vendor.example/stb/gwDEV.txt";
	
	public final static String URL_BROKER2 = "http://img.vendor.example/stb/app/android/app-a1/gw.txt";
	public final static String URL_BROKER2_DEV = "http://img.vendor.example/stb/app/android/app-a1/gwDEV.txt";

	public final static String URL_BASE_DFLT ="http://stb.vendor.example/stb/roku";
	/**
	 * Starts empty, so until getInstance runs, each field built from it below holds only a path
	 * such as "/PreReg.aspx".
	 */
	public static String URL_BASE = "";
	
	public static String URL_GET_REGCODE = URL_BASE+"/PreReg.aspx";    
	public static String URL_GET_REGRESULT = URL_BASE+"/RegResponse.aspx";
		
	public static String URL_ROKU_GATEWAY = URL_BASE+"/Lib/RokuGateway.aspx";

	public static String MENU_HOME_XML = URL_BASE+"/XML/GoogTV/categories_1_1_16.xml";
	public static String MENU_SETTINGS_XML = URL_BASE+"/XML/GoogTV/settings.xml";
	public static String MENU_TIMEZONE_XML = URL_BASE+"/XML/GoogTV/timezone.xml";
	public static String RENTAL_TERMS_XML = URL_BASE+"/XML/GoogTV/rentalTerms.xml";
	public static String URL_EULA = URL_BASE+"/XML/GoogTV/eula.txt";
	
	public static String URL_WEBSITE = "www.vendor.example/Roku";
	
	public final static String TARGET_DEVICEID = "GoogTV"; 
	private static boolean DEVFLAG = false;

	static private CLiveURLS cliveUrls = null;
	private CLiveURLS(){
	}
	/**
	 * Every call, not just the first, re-runs Initialize. That makes up to two blocking broker
	 * requests through Utilities, each waiting up to 20 seconds.
	 */
	static public CLiveURLS getInstance(boolean devFlag){
		if (cliveUrls==null){
			cliveUrls = new CLiveURLS();
		}
		DEVFLAG = devFlag;
		Initialize(DEVFLAG);
		return cliveUrls;
	}
	private static void Initialize(boolean devFlag){
		URL_BASE = GetTheURLBase(devFlag);
		URL_GET_REGCODE = URL_BASE+"/PreReg.aspx";    
		URL_GET_REGRESULT = URL_BASE+"/RegResponse.aspx";
			
		URL_ROKU_GATEWAY = URL_BASE+"/Lib/RokuGateway.aspx";

		MENU_HOME_XML = URL_BASE+"/XML/GoogTV/categories_1_1_16.xml";
		MENU_SETTINGS_XML = URL_BASE+"/XML/GoogTV/settings.xml";
		MENU_TIMEZONE_XML = URL_BASE+"/XML/GoogTV/timezone.xml";
		RENTAL_TERMS_XML = URL_BASE+"/XML/GoogTV/rentalTerms.xml";
		URL_EULA = URL_BASE+"/XML/GoogTV/eula.txt";
		
		URL_WEBSITE = "www.vendor.example/Roku";
	}
	public static String GetTheURLBase(boolean devFlag){
		// Ask the broker for the URL base, fall back to the second broker, then to the default
		String url_broker = URL_BROKER;
	    String url_broker2 = URL_BROKER2;
	    	
		if (devFlag){
			url_broker = URL_BROKER_DEV;
			url_broker2 = URL_BROKER2_DEV;
		}
		String rtnUrlBase = "";
		Utilities util = new Utilities();
	    rtnUrlBase = util.GetTextFileFromURL(url_broker);
	    // A reply counts as failed when it is empty or equals, in any case, the "ERROR" or
	    // "TIMEOUT" values that GetTextFileFromURL returns. Any other text is used as the base
	    // exactly as received.
	    if (rtnUrlBase.equalsIgnoreCase("") || rtnUrlBase.equalsIgnoreCase("ERROR") || rtnUrlBase.equalsIgnoreCase("TIMEOUT")) {	
		    rtnUrlBase = util.GetTextFileFromURL(url_broker2);
		    if (rtnUrlBase.equalsIgnoreCase("") || rtnUrlBase.equalsIgnoreCase("ERROR") || rtnUrlBase.equalsIgnoreCase("TIMEOUT")) {	
		    	rtnUrlBase = URL_BASE_DFLT;
		    }	    	
	    }
		return rtnUrlBase;
	}
}
