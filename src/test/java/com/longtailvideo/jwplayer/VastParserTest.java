package com.longtailvideo.jwplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.longtailvideo.jwplayer.ads.vast.VastParser;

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

	private static final String VAST = "http://cms.vendor.example/vast/";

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
		wrapper.setWrapperParser(wrapped);
		assertTrue(wrapper.isReady());
		assertEquals(5000, wrapper.getSkipOffsetMillis());
	}

	@Test
	public void anAdWithoutAMediaFileIsRejectedAndPingsItsErrorUrlWithCode100() throws Exception {
		String xml = fetch("preroll.xml").replaceAll("(?s)<MediaFiles>.*</MediaFiles>", "");

		XmlPullParserException e = assertThrows(XmlPullParserException.class, () -> new VastParser().parse(xml, listener));

		assertEquals("No media files found", e.getMessage());
		assertTrue(PlayerHost.waitFor(() -> server.Middleware.pixels().contains("/vast/error?ad=preroll&code=100")));
	}

	@Test
	public void textThatIsNotXmlIsAParseError() {
		assertThrows(XmlPullParserException.class, () -> new VastParser().parse("Not found: /vast/none.xml", listener));
	}

	private static String fetch(String name) throws IOException {
		try (InputStream in = new URL(VAST + name).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
