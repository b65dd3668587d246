/*
 * Stores a feed URL given to the constructor, and offers lookups by city name or by zip code that
 * currently have empty bodies, return nothing and leave the CityName and CityZip fields unchanged.
 */
package tv.channelLive.Lib.ExtIntegration;

public class WeatherProvider 
{
	private String mProviderAPIFeedURL = "";
	private String CityName = "";
	private int CityZip;
	
	//Weather Provider Init
	public WeatherProvider(String aProviderAPIFeedURL)
	{
		mProviderAPIFeedURL = aProviderAPIFeedURL;
	}
	
	public void GetWeather(String aCityName)
	{
		
	}
	
	public void GetWeather(int aCityZip)
	{
		
	}
}
