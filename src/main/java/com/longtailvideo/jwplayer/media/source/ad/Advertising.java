package com.longtailvideo.jwplayer.media.source.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * A class used to define the ad breaks in the video.
 */
public class Advertising {
	
	/**
	 * Defines the VAST client as the one to use.
	 */
	public final static int VAST_CLIENT = 1;
	
    /**
     * Defines the client used to handle the ads.
     */
	private int client;
	
    /**
     * Defines the message to be shown while the ad is playing.
     */
	private String adMessage;
	
    /**
     * Defines the offset from the beginning of the ad after which the user can skip.
     */
	private int skipOffset;
	

    /**
     * List of ad breaks.
     */
	private List<AdBreak> listOfBreaks;
	

    /**
     * Class constructor
     */
	public Advertising() {
		listOfBreaks = new ArrayList<AdBreak>();
	}
	
    /**
     * Class constructor with specified params.
     * 
     * @param clientType clientType defines the client to be used 
     * @param adMessage adMessage defines the message to be shown while the ad is playing.
     * @param skipOffest skipOffset defines the offset from the beginning of the ad after which the user can skip.
     */
	public Advertising(int clientType, String adMessage, int skipOffest) {
		client = clientType;
		this.adMessage = adMessage;
		skipOffset = skipOffest;
		listOfBreaks = new ArrayList<AdBreak>();
	}
	
    /**
     * Class constructor with specified params.
     * 
     * @param clientType clientType defines the client to be used 
     * @param adMessage adMessage defines the message to be shown while the ad is playing.
     * @param skipOffest skipOffset defines the offset from the beginning of the ad after which the user can skip.
     * @param listBreaks listBreaks is a list of ad breaks.
     */
	public Advertising(int clientType, String adMessage, int skipOffest, List<AdBreak> listBreaks) {
		this(clientType,adMessage,skipOffest);
		listOfBreaks = listBreaks;
	}
	
    /**
     * Adds one ad break to the breaks list.
     * 
     * @param adBreak adBreak the new ad break
     */
	public void addBreak(AdBreak adBreak) {
		listOfBreaks.add(adBreak);
	}
	
    /**
     * Returns the currently used client.
     *  
     * @return client the client being used
     */
	public int getClient() {
		return client;
	}
	
    /**
     * Sets the client being used
     * 
     * @param client The new client
     */
	public void setClient(int client) {
		this.client = client;
	}
	
    /**
     * Returns the message to be shown while the ad is playing. 
     * 
     * @return the message
     */
	public String getAdMessage() {
		return adMessage;
	}
	
    /**
     * Sets the message to be shown while the ad is playing. 
     * 
     * @param adMessage The new message
     */
	public void setAdMessage(String adMessage) {
		this.adMessage = adMessage;
	}
	
    /**
     * Returns the offset from the beginning of the ad after which the user can skip. 
     * 
     * @return the skip offset
     */
	public int getSkipoffest() {
		return skipOffset;
	}
	
    /**
     * Sets the offset from the beginning of the ad after which the user can skip. 
     * 
     * @param skipoffest The new skip offset
     */
	public void setSkipoffest(int skipoffest) {
		skipOffset = skipoffest;
	}
	
    /**
     * Returns the ad breaks. 
     * 
     * @return a list with the ad breaks
     */
	public List<AdBreak> getListOfBreaks() {
		return listOfBreaks;
	}
	
    /**
     * Sets the ad breaks. 
     * 
     * @param listBreaks The new ad breaks
     */
	public void setListOfBreaks(List<AdBreak> listBreaks) {
		listOfBreaks = listBreaks;
	}
	

}
