package com.longtailvideo.jwplayer.media.source.ad;

/**
 * A class used to define the ad breaks in the video.
 */
public class AdBreak {
	
    /**
     * Pre-roll ad break.
     */
	public final static int PRE_ROLL = 1;
	
    /**
     * Mid-roll ad break.
     */
	public final static int MID_ROLL = 2;
	
    /**
     * Post-roll ad break.
     */
	public final static int POST_ROLL = 3;
	
    /**
     * Play-ad break.
     */
	public final static int PLAY_AD = 4;
	
    /**
     * Defines the break to run as {@link PRE_ROLL}, {@link MID_ROLL}, {@link POST_ROLL}, or {@link PLAY_AD}.
     */
	private int type;
	
    /**
     * Defines the time where this break should run (for {@link MID_ROLL} breaks).
     */
	private int offset;
	
    /**
     * A tag to be played at the specified break.
     */
	private String tag;
	
    /**
     * Class constructor
     */
	public AdBreak() {
		//empty
	}
	
    /**
     * Class constructor with specified params
     * 
     * @param type ad break type
     * @param tag Ad tag URL
     */
	public AdBreak(int type, String tag) {
		this.type = type;
		this.tag = tag;
	}
	
    /**
     * Class constructor with specified params
     * 
     * @param type ad break type
     * @param offset for midroll ads only.
     * @param tag Ad tag URL
     */
	public AdBreak(int type, int offset, String tag) {
		this(type, tag);
		this.offset = offset;
	}
	
    /**
     * Returns the current type for the ad break.
     * 
     * @return type {@link PRE_ROLL}, {@link MID_ROLL}, {@link POST_ROLL}, or {@link PLAY_AD}.
     */
	public int getType() {
		return type;
	}
	

    /**
     * Sets the ad break type to: {@link PRE_ROLL}, {@link MID_ROLL}, {@link POST_ROLL}, or {@link PLAY_AD}.
     * 
     * @param type {@link PRE_ROLL}, {@link MID_ROLL}, {@link POST_ROLL}, or {@link PLAY_AD}.
     */
	public void setType(int type) {
		this.type = type;
	}
	
    /**
     * Returns the break offset, used for {@link MID_ROLL} breaks.
     * 
     * @return the specified offset
     */
	public int getOffset() {
		return offset;
	}
	

    /**
     * Sets the break offset. 
     * 
     * @param offset the offset, used for {@link MID_ROLL} breaks
     */
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
    /**
     * Returns the tag for this ad break
     * 
     * @return the tag 
     */
	public String getTag() {
		return tag;
	}
	

    /**
     * Sets the tag for this ad break
     * 
     * @param tag for this ad break
     */
	public void setTag(String tag) {
		this.tag = tag;
	}
}
