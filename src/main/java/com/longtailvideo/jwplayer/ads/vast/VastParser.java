/*
 * Parses a VAST XML string with an XmlPullParser into VastAd objects, descending Ad, then InLine
 * or Wrapper, then Creatives, Creative and Linear. Each parse method requires its own start tag
 * and leaves the parser on its end tag, so the caller's loop can continue. All per-ad data goes
 * into the shared currentAd field, which parseAd replaces for each Ad element. A Wrapper's
 * VASTAdTagURI is handed to the AdTagUriListener, and once a parser is attached with
 * setWrapperParser, getSkipOffsetMillis and isReady block until that chain reports ready.
 */
package com.longtailvideo.jwplayer.ads.vast;

import android.util.Xml;

import com.longtailvideo.jwplayer.ads.model.AbstractAd;
import com.longtailvideo.jwplayer.ads.model.MediaFile;
import com.longtailvideo.jwplayer.ads.model.TrackingClick;
import com.longtailvideo.jwplayer.ads.model.TrackingEvent;
import com.longtailvideo.jwplayer.ads.model.VastAd;
import com.longtailvideo.jwplayer.utils.ErrorReporter;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * VAST XML parser
 *
 */
public class VastParser {
    private static final String TAG_VAST_AD_TAG_URI = "VASTAdTagURI";
    private static final String TAG_VAST = "VAST";
    private static final String TAG_AD = "Ad";
    private static final String TAG_IN_LINE = "InLine";
    private static final String TAG_AD_SYSTEM = "AdSystem";
    private static final String TAG_WRAPPER = "Wrapper";
    private static final String TAG_IMPRESSION = "Impression";
    private static final String TAG_CREATIVES = "Creatives";
    private static final String TAG_CREATIVE = "Creative";
    private static final String TAG_LINEAR = "Linear";
    private static final String TAG_DURATION = "Duration";
    private static final String TAG_TRACKING_EVENTS = "TrackingEvents";
    private static final String TAG_TRACKING = "Tracking";
    private static final String TAG_MEDIA_FILES = "MediaFiles";
    private static final String TAG_MEDIA_FILE = "MediaFile";
    private static final String TAG_VIDEO_CLICKS = "VideoClicks";
    private static final String TAG_CLICK_THROUGH = "ClickThrough";
    private static final String TAG_CLICK_TRACKING = "ClickTracking";
    private static final String TAG_ERROR = "Error";
    private static final String ATTR_TYPE = "type";

    public static final String TAG = "VASTXmlParser";

    public static final int ERROR_LOAD_FAILED = 900;
    public static final int ERROR_UNKNOWN = 901;

    // General parse error
    public static final int ERROR_PARSE = 100;

    // Ad tag errors
    public static final int ERROR_NO_DURATION = 101;
    public static final int ERROR_NO_MEDIA_FILES = 102;


    /*
     * Wrapper errors
     */
    public static final int ERROR_WRAPPER_PARSE = 200;
    public static final int ERROR_WRAPPER_IO = 201;
    public static final int ERROR_WRAPPER_LIMIT = 202;
    public static final int ERROR_WRAPPER_EMPTY = 203;

    /*
     * InLine errors
     */
    public static final int ERROR_INLINE_PARSE = 300;
    public static final int ERROR_INLINE_IO = 301;
    public static final int ERROR_INLINE_LIMIT = 302;
    public static final int ERROR_INLINE_EMPTY = 303;

    /*
     * VASTAdTagURI errors
     */
    public static final int ERROR_TAG_PARSE = 400;
    public static final int ERROR_TAG_IO = 401;
    public static final int ERROR_TAG_LIMIT = 402;
    public static final int ERROR_TAG_EMPTY = 403;
    public static final int ERROR_TAG_UNKNOWN = 405;


    /*
     * MediaFile errors
     */
    public static final int ERROR_MEDIA_PARSE = 500;
    public static final int ERROR_MEDIA_IO = 501;
    public static final int ERROR_MEDIA_LIMIT = 502;
    public static final int ERROR_MEDIA_EMPTY = 503;

    /*
     * Tracking event errors
     */
    public static final int ERROR_TRACK_PARSE = 600;
    public static final int ERROR_TRACK_IO = 601;
    public static final int ERROR_TRACK_LIMIT = 602;
    public static final int ERROR_TRACK_EMPTY = 603;
    public static final int ERROR_TRACK_UNKNOWN = 604;

	/**
	 * The ad being filled by the parse methods. It is replaced at each Ad tag and read by parse's
	 * catch block for error URLs.
	 */
	private VastAd currentAd;
	/**
	 * Skip offset in milliseconds from the most recent Linear. It is -1 when that Linear has none,
	 * or only a percentage that no Duration resolved.
	 */
	private int skipOffsetMillis;
	/**
	 * Inline ads that passed parse's duration and media checks, in document order.
	 */
	private List<VastAd> ads;
	/**
	 * Set once any Ad holds a Wrapper and never cleared. It is volatile so the polling in
	 * waitForWrapper sees it across threads.
	 */
	private volatile boolean wrapper;
	/**
	 * Attached through setWrapperParser; getSkipOffsetMillis and isReady defer to it. It is
	 * volatile because waitForWrapper polls it while another thread may assign it.
	 */
	private volatile VastParser wrapperParser;
	/**
	 * True only after parse has finished without throwing.
	 */
	private boolean loaded;
    private boolean wrapped; // Set when the current Ad contains a Wrapper
    /**
     * Supplied to parse and may be null.
     */
    private AdTagUriListener adTagListener;

    /**
     * Parses the VAST XML
     *
     * @param xml
     *            the VAST XML response as a String
     * @param listener
     *            parser listener
     * @return the parsed Ad
     * @throws Exception
     *             if parsing fails, possibly due to malformed XML
     */
    public AbstractAd parse(String xml, AdTagUriListener listener) throws Exception {
        // Stays null when the document holds only wrapper ads, since those are never added to ads.
        AbstractAd parsedAd = null;

        try {
            adTagListener = listener;
            // A fresh list on each call, so ads from an earlier parse do not carry over.
            ads = new ArrayList<VastAd>();
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, tags are compared by their raw names as written.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(xml));
            // Moves to the root element; require then throws XmlPullParserException unless the
            // root is VAST.
            parser.nextTag();

            parser.require(XmlPullParser.START_TAG, null, TAG_VAST);

            boolean foundAd = false;
            // Text and other non-start events between children are skipped; parseAd consumes each
            // Ad up to its end tag.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals(TAG_AD)) {
                    parseAd(parser);
                    // A wrapper ad counts as found but is not stored. An inline ad is kept only
                    // when both Duration text and at least one MediaFile were read; otherwise the
                    // branches below throw, and the catch turns that into ERROR_PARSE pings.
                    if (wrapped) { // Found wrapper tag
                        foundAd = true;
                    } else if (currentAd.getDurationText() != null && currentAd.getMediaFiles().size() > 0) {
                        // New ad
                        ads.add(currentAd);
                        foundAd = true;
                    } else if (currentAd.getDurationText() == null) {
                        // Parse error - missing duration
                        throw new XmlPullParserException("No Duration found");
                    } else if (currentAd.getMediaFiles().size() == 0) {
                        // Parse error - no media files
                        throw new XmlPullParserException("No media files found");
                    }
                }
            }

            // A VAST root with no Ad child is a parse error, not an empty result.
            if (!foundAd)
                throw new XmlPullParserException("No Ad TAG found");
            // isReady requires this flag, so readiness is only ever reported after a successful
            // parse.
            loaded = true;
            // With several inline ads, the first in document order is returned either way; the
            // others stay only in ads.
            if (ads.size() == 1)
                parsedAd = ads.get(0);
            else if (ads.size() > 1)
                // playlist
                parsedAd = ads.get(0);
        } catch (Exception e) {
            // Pings every Error URL collected so far on the ad being parsed when the failure hit.
            // XmlPullParserException maps to ERROR_PARSE (100) and any other exception to
            // ERROR_LOAD_FAILED (900). Error tags after the failure point were never read, so
            // their URLs get no ping.
            if (currentAd != null) {
                if (e instanceof XmlPullParserException) {
                    for (String url : currentAd.getErrorUrls()) {
                        logError(url, ERROR_PARSE);
                    }
                } else if (e instanceof IOException) {
                    for (String url : currentAd.getErrorUrls()) {
                        logError(url, ERROR_LOAD_FAILED);
                    }
                } else {
                    for (String url : currentAd.getErrorUrls()) {
                        logError(url, ERROR_LOAD_FAILED);
                    }
                }
            }
            // The original exception is rethrown, so callers still see the failure after the
            // pings.
            throw e;
        }


        return parsedAd;
    }

    private void logError(String url, int code) {
        ErrorReporter.sendPingWithErrorCode(TAG, url, code);
    }

    /**
     * Parses an Ad tag
     *
     * @param parser
     *            the parser
     */
    private void parseAd(XmlPullParser parser) throws Exception,
            XmlPullParserException {
        // Cleared for each Ad so parse's checks look at this ad alone; wrapper, by contrast, stays
        // set for the life of the parser.
        wrapped = false;
        parser.require(XmlPullParser.START_TAG, null, TAG_AD);
        // Each Ad starts a fresh VastAd, replacing the previous one.
        currentAd = new VastAd();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals(TAG_IN_LINE)) {
                parseInLine(parser);
            } else if (name.equals(TAG_WRAPPER)) {
                wrapper = true;
                wrapped = true;
                parseWrapper(parser);
            }
        }
    }

    /**
     * Parses the MediaFiles tag, with each MediaFile tag added to mediaFiles
     *
     * @param parser
     *            the parser
     */
    private void parseMediaFiles(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, TAG_MEDIA_FILES);
        String url;
        String type;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name != null && name.equals(TAG_MEDIA_FILE)) {
                parser.require(XmlPullParser.START_TAG, null, TAG_MEDIA_FILE);

                // The type attribute must be read while the parser is still on the start tag,
                // because readText moves it to the end tag.
                type = parser.getAttributeValue(null, ATTR_TYPE);
                url = readText(parser);

                MediaFile file = new MediaFile(url, type);

                currentAd.addMediaFile(file);

                // Confirms readText stopped on this MediaFile's end tag; a MediaFile with child
                // elements fails here or inside readText.
                parser.require(XmlPullParser.END_TAG, null, TAG_MEDIA_FILE);
            } else {
                skipTag(parser);
            }
        }
    }

    /**
     * Transforms a time string into a number of milliseconds
     *
     * @param time
     *            in the form of HH:MM:SS or HH:MM:SS.mmm
     * @return number of milliseconds, or -1 if invalid
     */
    private int parseTimeToMillis(String time) {
        // Stays -1 when the pattern is not found.
        int millis = -1;
        // Uses find rather than matches, so the time may sit anywhere in the string and extra text
        // is ignored. The fraction is zero to three digits after an optional dot.
        Matcher m = Pattern.compile(
                "([0-9]{2}):([0-9]{2}):([0-9]{2})\\.?([0-9]{0,3})").matcher(time);
        if (m.find()) {
            int hours = Integer.parseInt(m.group(1));
            int minutes = Integer.parseInt(m.group(2));
            int seconds = Integer.parseInt(m.group(3));
            millis = ((hours * 3600) + (minutes * 60) + seconds) * 1000;
            // Pads the fraction to three digits, so .5 means 500 ms and .05 means 50 ms. For
            // example, 00:01:30.5 gives (0 + 60 + 30) * 1000 = 90000, plus 500, for 90500.
            millis += m.group(4).length() > 0 ? Integer.parseInt((m.group(4) + "00").substring(0, 3))
					: 0;
		}
		return millis;
	}

	/**
	 * Parses the tracking events, adding the tracking events to trackingEvents
	 *
	 * @param parser
	 *            the parser
	 */
	private void parseTrackingEvents(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, TAG_TRACKING_EVENTS);

		String event;
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name != null && name.equals(TAG_TRACKING)) {
				// Read on the start tag, before readText moves past it.
				event = parser.getAttributeValue(null, "event");
				parser.require(XmlPullParser.START_TAG, null, TAG_TRACKING);
				String url;
				int offset;
				// The event named at index 18 of TrackingEvent.EVENT_NAMES must carry an offset
				// attribute, given either as a percentage of the duration or as a clock time.
				if (event.equals(TrackingEvent.EVENT_NAMES[18])) {
					String offsetValue = parser.getAttributeValue(null, "offset");
                    if (offsetValue == null) {
                        throw new XmlPullParserException("Tracking tag for event '" + TrackingEvent.EVENT_NAMES[18]
                                + "' does not contain 'offset' attribute");
					} else if (offsetValue.contains("%")) {
						// Scales the duration set so far on currentAd, so the result is 0 if no
						// Duration has been read yet. For example, 25% of 90500 ms gives 22625 ms.
						offset = (int) ((Float.parseFloat(offsetValue
								.substring(0, offsetValue.length() - 1)) / 100f) * currentAd
                                .getDuration());
					} else {
						// A clock offset goes through parseTimeToMillis, whose -1 signals that no
						// time pattern matched.
						offset = parseTimeToMillis(offsetValue);
						if (offset < 0) {
                            throw new XmlPullParserException("Tracking offset formatted incorrectly (should be HH:MM:SS, HH:MM:SS.mmm, or n%)");
                        }
                    }

                    url = readText(parser);

					currentAd.addTrackingEvent(new TrackingEvent(event, url, offset));

				} else if (event.equals(TrackingEvent.EVENT_NAMES[2])) {
					// Events at indexes 2, 3 and 4 get fixed offsets of a quarter, a half and
					// three quarters of the duration. With 90500 ms that is 22625, 45250 and 67875
					// ms; the division happens before the multiplication by 3.
					url = readText(parser);
					currentAd.addTrackingEvent(new TrackingEvent(event, url, currentAd.getDuration() / 4));
				} else if (event.equals(TrackingEvent.EVENT_NAMES[3])) {
					url = readText(parser);
					currentAd.addTrackingEvent(new TrackingEvent(event, url, currentAd.getDuration() / 2));
				} else if (event.equals(TrackingEvent.EVENT_NAMES[4])) {
					url = readText(parser);
					currentAd.addTrackingEvent(new TrackingEvent(event, url, currentAd.getDuration() / 4 * 3));
				} else {
					url = readText(parser);
                    // Any other event uses TrackingEvent's two-argument constructor, without an
                    // offset.
                    currentAd.addTrackingEvent(new TrackingEvent(event, url));
                }

                parser.require(XmlPullParser.END_TAG, null, TAG_TRACKING);
			} else {
				skipTag(parser);
			}
		}
	}

    /**
     * Turns ClickThrough and ClickTracking children into TrackingClick entries of the matching
     * type; other children are skipped whole.
     */
    private void parseVideoClicks(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, TAG_VIDEO_CLICKS);
        String url;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name != null && name.equals(TAG_CLICK_THROUGH)) {
                parser.require(XmlPullParser.START_TAG, null, TAG_CLICK_THROUGH);
                url = readText(parser);
                TrackingClick clickEvent = new TrackingClick(TrackingClick.TYPE_CLICK_THROUGH, url);
                currentAd.addClickEvent(clickEvent);

                parser.require(XmlPullParser.END_TAG, null, TAG_CLICK_THROUGH);
            } else if (name != null && name.equals(TAG_CLICK_TRACKING)) {
                parser.require(XmlPullParser.START_TAG, null, TAG_CLICK_TRACKING);
                url = readText(parser);
                TrackingClick clickEvent = new TrackingClick(TrackingClick.TYPE_CLICK_TRACKING, url);
                currentAd.addClickEvent(clickEvent);

                parser.require(XmlPullParser.END_TAG, null, TAG_CLICK_TRACKING);
            } else {
                skipTag(parser);
            }
        }
    }

	private void parseLinear(XmlPullParser parser) throws IOException,
			XmlPullParserException {

        // Read on Linear's start tag, before the loop below moves off it.
        String offsetStr = parser.getAttributeValue(null, "skipoffset");
        // Reset for each Linear; -1 means no usable offset, and getSkipOffsetMillis treats that as
        // missing.
        skipOffsetMillis = -1;
        float skipOffsetPercent = -1;

        if (offsetStr != null) {
            // A percentage cannot be converted yet, so it is kept as a fraction and applied once
            // Duration is read.
            if (offsetStr.contains("%")) {
                skipOffsetPercent = Float.parseFloat(offsetStr.substring(0,
                        offsetStr.length() - 1)) / 100f;
            } else {
                skipOffsetMillis = parseTimeToMillis(offsetStr);
                if (skipOffsetMillis < 0)
                    throw new XmlPullParserException("Linear skipoffset formatted incorrectly (should be HH:MM:SS or n%)");
                // VastAd stores whole seconds, truncating: 00:00:05.900 is 5900 ms and becomes 5.
                currentAd.setSkipOffset(skipOffsetMillis / 1000);
            }
        }

		parser.require(XmlPullParser.START_TAG, null, TAG_LINEAR);
		while (parser.next() != XmlPullParser.END_TAG) {
			String name = parser.getName();
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			if (name != null && name.equals(TAG_DURATION)) {
                parser.require(XmlPullParser.START_TAG, null, TAG_DURATION);
				String durationText = readText(parser);
				// parse checks the raw text for presence, while the millisecond value feeds the
				// quartile and percentage offsets.
				currentAd.setDurationText(durationText);
				int duration = parseTimeToMillis(durationText);
				if (duration < 0)
					throw new XmlPullParserException(
							"Duration formatted incorrectly (should be HH:MM:SS or HH:MM:SS.mmm)");
				currentAd.setDuration(duration);
                // Resolves a pending percentage: 10% of 90500 ms gives 9050 ms and a skip offset
                // of 9 s. A 0% value fails this test, leaving the -1 set above.
                if (skipOffsetPercent > 0) {
                    skipOffsetMillis = (int) (skipOffsetPercent * duration);
                    currentAd.setSkipOffset(skipOffsetMillis / 1000);
                }

				parser.require(XmlPullParser.END_TAG, null, TAG_DURATION);
			} else if (name != null && name.equals(TAG_TRACKING_EVENTS)) {
				// Quartile and percentage offsets use the duration set so far, so they depend on
				// Duration coming before TrackingEvents.
				parseTrackingEvents(parser);
			} else if (name != null && name.equals(TAG_MEDIA_FILES)) {
				parseMediaFiles(parser);
			} else if (name != null && name.equals(TAG_VIDEO_CLICKS)) {
				parseVideoClicks(parser);
			} else {
				skipTag(parser);
			}
		}
	}

	/**
	 * Extracts information from the creative
	 *
	 * @param parser
	 */
	private void parseCreative(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// Only Linear creatives are parsed; any other kind is skipped as a whole subtree.
		parser.require(XmlPullParser.START_TAG, null, TAG_CREATIVE);
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name != null && name.equals(TAG_LINEAR)) {
				parseLinear(parser);
			} else {
				skipTag(parser);
			}
		}
    }

    /**
     * Parses the creatives section, adding them to currentAd
     *
     * @param parser the parser
     */
    private void parseCreatives(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, TAG_CREATIVES);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name != null && name.equals(TAG_CREATIVE)) {
                parseCreative(parser);
            } else {
                skipTag(parser);
            }
        }
    }

    private void parseError(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Each Error tag adds one URL to currentAd, for parse's catch block to ping on failure;
        // readText leaves the parser on the end tag, which the caller's loop relies on.
        parser.require(XmlPullParser.START_TAG, null, TAG_ERROR);
        String errorUrl = readText(parser);
        currentAd.addErrorUrl(errorUrl);
    }

    /**
     * Hands the URL to the listener synchronously on the parsing thread; with no listener the URL
     * is dropped.
     */
    private void parseAdTagUri(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, TAG_VAST_AD_TAG_URI);
        String url = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, TAG_VAST_AD_TAG_URI);
        if (adTagListener != null)
            adTagListener.onAdTagUri(url);
    }

    /**
     * Collects impressions and creatives as InLine does and forwards VASTAdTagURI to the listener.
     * Error tags here fall to skipTag, so wrapper ads get no error URLs.
     */
    private void parseWrapper(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, TAG_WRAPPER);
        String url;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name != null && name.equals(TAG_IMPRESSION)) {
                parser.require(XmlPullParser.START_TAG, null, TAG_IMPRESSION);
                url = readText(parser);

                // Reject impression urls that are exact duplicates
                for (String impressionUrl : currentAd.getImpressions()) {
                    // Equality is exact after readText's trim and covers only this ad's
                    // impressions; the exception ends the whole parse.
                    if (url.equals(impressionUrl)) {
                        throw new XmlPullParserException("Two or more Impression tags " +
                                "contain the same tracking URL, this will cause duplicate impression tracking events for a single impression.");
                    }
                }

                currentAd.addImpression(url);
                parser.require(XmlPullParser.END_TAG, null, TAG_IMPRESSION);
            } else if (name != null && name.equals(TAG_CREATIVES)) {
                parseCreatives(parser);
            } else if (name != null && name.equals(TAG_VAST_AD_TAG_URI)) {
                parseAdTagUri(parser);
            } else {
                skipTag(parser);
            }
        }

    }

    /**
     * Parses the InLine tag into currentAd
     *
     * @param parser
     *            the parser
     */
    private void parseInLine(XmlPullParser parser) throws Exception {
        // Reads AdSystem, Impression, Creatives and Error into currentAd; AdTitle and every other
        // child are skipped here.
        parser.require(XmlPullParser.START_TAG, null, TAG_IN_LINE);
        String url;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name != null && name.equals(TAG_AD_SYSTEM)) {
                parser.require(XmlPullParser.START_TAG, null, TAG_AD_SYSTEM);
                String adSystem = readText(parser);
                currentAd.setAdSystem(adSystem);
                parser.require(XmlPullParser.END_TAG, null, TAG_AD_SYSTEM);
            }
            else if (name != null && name.equals(TAG_IMPRESSION)) {
                parser.require(XmlPullParser.START_TAG, null, TAG_IMPRESSION);
                url = readText(parser);

                // Reject impression urls that are exact duplicates
                for (String impressionUrl : currentAd.getImpressions()) {
                    // As in parseWrapper, a duplicate ends the whole parse, and parse's catch
                    // pings whatever Error URLs this ad has collected so far.
                    if (url.equals(impressionUrl)) {
                        throw new XmlPullParserException("Two or more Impression tags " +
                                "contain the same tracking URL, this will cause duplicate impression tracking events for a single impression.");
                    }
                }

                currentAd.addImpression(url);
                parser.require(XmlPullParser.END_TAG, null, TAG_IMPRESSION);
            } else if (name != null && name.equals(TAG_CREATIVES)) {
                parseCreatives(parser);
            } else if (name != null && name.equals(TAG_ERROR)) {
                parseError(parser);
            } else {
                skipTag(parser);
            }
        }
    }

    /**
     * Skip to the end of this XML Tag
     *
     * @param parser
     *            the parser
     * @throws XmlPullParserException
     * @throws IOException
     */
    private void skipTag(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Depth counting stops on the matching end tag. For example, <A><B/></A> goes 1, 2, 1, 0
        // and leaves the parser on </A> for the caller's next().
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Extract text from this XML tag
     *
     * @param parser the parser
     * @return the text
     * @throws IOException
     * @throws XmlPullParserException
     */
    private String readText(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        // For an empty element, next() returns the end tag at once, so the result is an empty
        // string with the parser already on that end tag.
        String result = "";
        // next() reports CDATA content as TEXT, so CDATA-wrapped values are read too. nextTag then
        // moves to the end tag and throws if a child element follows the text.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result.trim();
    }

    /**
     * Interface for listening to AdTagURI events generated by VastParser instances.
     *
     * Note that the listener method is run on the same thread as the parser.
     *
     */
    public interface AdTagUriListener {
        public void onAdTagUri(String url);
    }

    /**
     * Blocks while a wrapper is pending, then defers to the attached parser when this one has no
     * positive offset, recursing down the chain. A value of 0 also counts as missing.
     */
    public int getSkipOffsetMillis() {
        waitForWrapper();
        return (skipOffsetMillis <= 0 && wrapperParser != null)
                ? wrapperParser.getSkipOffsetMillis()
                : skipOffsetMillis;
    }

    /**
     * Holds this parser's lock for the whole call, including the blocking wait, so concurrent
     * callers queue behind it.
     */
    public synchronized boolean isReady() {
        waitForWrapper();

        // After waitForWrapper returns, a wrapper always has a ready wrapperParser; the !wrapper
        // branch covers plain inline parsers.
        return loaded && ((wrapperParser != null) ? wrapperParser.isReady() : !wrapper);
    }

    /**
     * Polls every 750 ms, yielding between checks. It returns only when no wrapper was seen or the
     * attached parser reports ready, so the caller is held until another thread supplies that
     * parser. Sleep interruptions are swallowed and the loop keeps going.
     */
    private void waitForWrapper() {
        if (wrapper) {
            // ad is waiting for wrapper to load
            while (wrapper && (wrapperParser == null || !wrapperParser.isReady())) {
                try {
                    Thread.sleep(750);
                } catch (Exception x) { }
                Thread.yield();
            }
        }
    }

    /**
     * Assigning this is what lets a blocked waitForWrapper on another thread finish.
     */
    public void setWrapperParser(VastParser wrapperParser) {
        this.wrapperParser = wrapperParser;
    }

    public VastParser getWrapperParser() {
        return wrapperParser;
    }

    public boolean isWrapper() {
        return wrapper;
    }
}
