/*
 * Tests VAST parsing, ad-break loading and pings against the local test server. The server serves
 * the VAST files and records each request it receives as a pixel. setUp starts the server and
 * clears its pixels before each test, so pixel assertions see only that test's requests. Tag URIs
 * reported by wrappers are collected through the shared listener.
 */
package com.longtailvideo.jwplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.longtailvideo.jwplayer.ads.vast.VastParser;
import com.longtailvideo.jwplayer.media.AdBreakManager;
import com.longtailvideo.jwplayer.media.source.SingleSource;
import com.longtailvideo.jwplayer.media.source.ad.AdBreak;
import com.longtailvideo.jwplayer.media.source.ad.Advertising;
import com.longtailvideo.jwplayer.utils.ErrorReporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VastParserTest {

	/**
	 * Base URL of the served VAST files; fetch and source append file names to it.
	 */
	private static final String VAST = "http://cms.vendor.example/vast/";

	/**
	 * JUnit makes a new instance for each test, so this list starts empty every time.
	 */
	private final List<String> adTagUris = new ArrayList<String>();
	private final VastParser.AdTagUriListener listener = new VastParser.AdTagUriListener() {
		@Override
		public void onAdTagUri(String url) {
			adTagUris.add(url);
		}
	};

	@Before
	public void setUp() {
		server.Middleware.start();
		server.Middleware.clearPixels();
	}

	@Test
	public void aWrapperGivesNoAdAndHandsOnTheTagItWraps() throws Exception {
		// A wrapper yields no ad and reports the tag it wraps exactly once.
		assertNull(new VastParser().parse(fetch("wrapper.xml"), listener));

		assertEquals(1, adTagUris.size());
		assertEquals(VAST + "preroll.xml", adTagUris.get(0));
	}

	@Test
	public void aWrapperIsReadyWithTheSkipOffsetOfTheAdItWrapsOnceThatIsParsed() throws Exception {
		VastParser wrapper = new VastParser();
		wrapper.parse(fetch("wrapper.xml"), listener);
		VastParser wrapped = new VastParser();
		wrapped.parse(fetch("preroll.xml"), listener);

		assertTrue(wrapped.isReady());
		// The wrapped parser is parsed before it is attached. Only then does the wrapper report
		// ready and take over the wrapped ad's skip offset.
		wrapper.setWrapperParser(wrapped);
		assertTrue(wrapper.isReady());
		assertEquals(5000, wrapper.getSkipOffsetMillis());
	}

	@Test
	public void loadingAnotherSourceKeepsTheAdsOfTheEarlierOneOut() {
		final int[] completions = {0};
		AdBreakManager.AdBreakListener breaks = new AdBreakManager.AdBreakListener() {
			public void onLoadStarted() { }
			public void onLoadError(String url, String message) { }
			public void onLoadComplete() {
				completions[0]++;
			}
		};
		AdBreakManager manager = AdBreakManager.getInstance();
		manager.load(source(AdBreak.MID_ROLL, "midroll.xml"), breaks);
		// Loads a second source right after the first, to check that the earlier mid-roll never
		// lands in the manager.
		manager.load(source(AdBreak.PRE_ROLL, "preroll.xml"), breaks);

		// Polls the main looper until the first completion and the pre-roll ad are both in place.
		// After that, exactly one completion is expected.
		assertTrue(PlayerHost.waitFor(() -> completions[0] > 0 && manager.getPreRollAd() != null));
		assertNull(manager.getMidRollAd());
		assertEquals(1, completions[0]);
	}

	@Test
	public void anAdWithoutAMediaFileIsRejectedAndPingsItsErrorUrlWithCode100() throws Exception {
		// Removes the MediaFiles block across lines; (?s) lets the dot match newlines.
		String xml = fetch("preroll.xml").replaceAll("(?s)<MediaFiles>.*</MediaFiles>", "");

		// The parse must throw rather than return an ad that has nothing to play.
		XmlPullParserException e = assertThrows(XmlPullParserException.class, () -> new VastParser().parse(xml, listener));

		assertEquals("No media files found", e.getMessage());
		// The error ping arrives asynchronously, so the test polls the server's pixels for it.
		assertTrue(PlayerHost.waitFor(() -> server.Middleware.pixels().contains("/vast/error?ad=preroll&code=100")));
	}

	@Test
	public void aPingSendsEachParameterOfItsQuery() {
		// A query made of bare names with no values must reach the server unchanged.
		ErrorReporter.sendPing("test", VAST + "impression?preroll&start");

		assertTrue(PlayerHost.waitFor(() -> server.Middleware.pixels().contains("/vast/impression?preroll&start")));
	}

	@Test
	public void textThatIsNotXmlIsAParseError() {
		// Plain text must throw XmlPullParserException rather than yield an ad or null.
		assertThrows(XmlPullParserException.class, () -> new VastParser().parse("Not found: /vast/none.xml", listener));
	}

	private static SingleSource source(int type, String ad) {
		SingleSource source = new SingleSource("http://cms.vendor.example/media/sample.mp4");
		source.setAdvertising(new Advertising(Advertising.VAST_CLIENT, "Ad", -1));
		source.getAdvertising().addBreak(new AdBreak(type, VAST + ad));
		return source;
	}

	private static String fetch(String name) throws IOException {
		// try-with-resources closes the stream even when reading fails; the body is decoded as
		// UTF-8.
		try (InputStream in = new URL(VAST + name).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
