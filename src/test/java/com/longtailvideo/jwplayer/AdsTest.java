package com.longtailvideo.jwplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.longtailvideo.jwplayer.Player.PlaybackState;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.EventListener;
import com.longtailvideo.jwplayer.media.source.SingleSource;
import com.longtailvideo.jwplayer.media.source.ad.AdBreak;
import com.longtailvideo.jwplayer.media.source.ad.Advertising;
import com.longtailvideo.jwplayer.model.AdModel;
import com.longtailvideo.jwplayer.view.BasePlayerView.ButtonState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.channelLive.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private static final String CONTENT = "http://cms.vendor.example/media/sample.mp4";
	private static final String VAST = "http://cms.vendor.example/vast/";

	private JWPlayerView player;

	@Before
	public void setUp() {
		PlayerHost.serveStreams();
		server.Middleware.clearPixels();
		player = PlayerHost.createPlayer();
	}

	@After
	public void tearDown() {
		player.stop();
	}

	@Test
	public void aPreRollPlayedToTheEndPingsEachPixelOnceThenTheContentPlays() {
		loadAndPlay(new AdBreak(AdBreak.PRE_ROLL, VAST + "preroll.xml"));
		assertEquals(View.VISIBLE, PlayerHost.adView(player).getVisibility());

		PlayerHost.playAd(12000);
		assertTrue(PlayerHost.waitFor(() -> PlayerHost.adText(player).matches("Your video will play after this ad: [23] seconds.")));
		PlayerHost.advance(3500);

		List<String> expected = Arrays.asList("/vast/impression?ad=preroll", track("preroll", "creativeView"),
				track("preroll", "start"), track("preroll", "firstQuartile"), track("preroll", "progress"),
				track("preroll", "midpoint"), track("preroll", "thirdQuartile"), track("preroll", "complete"));
		assertTrue(PlayerHost.waitFor(() -> server.Middleware.pixels().size() >= expected.size()));
		PlayerHost.waitFor(() -> false, 300);
		assertEquals(expected.size(), server.Middleware.pixels().size());
		assertTrue(server.Middleware.pixels().containsAll(expected));
		assertEquals(View.GONE, PlayerHost.adView(player).getVisibility());
		assertEquals(PlaybackState.PLAYING, AdModel.getInstance().getState());
	}

	@Test
	public void skipAdShowsAtTheSkipOffsetAndSkipsToTheContent() {
		loadAndPlay(new AdBreak(AdBreak.PRE_ROLL, VAST + "preroll.xml"));
		PlayerHost.playAd(4500);
		assertNull(AppHost.find(PlayerHost.adView(player), "Skip Ad"));

		PlayerHost.playAd(600);
		AppHost.find(PlayerHost.adView(player), "Skip Ad").performClick();
		PlayerHost.advance(1000);

		assertTrue(PlayerHost.waitFor(() -> server.Middleware.pixels().contains(track("preroll", "skip"))));
		assertEquals(View.GONE, PlayerHost.adView(player).getVisibility());
		assertEquals(PlaybackState.PLAYING, AdModel.getInstance().getState());
	}

	@Test
	public void learnMorePingsClickTrackingAndOpensTheClickThrough() {
		loadAndPlay(new AdBreak(AdBreak.PRE_ROLL, VAST + "preroll.xml"));

		AppHost.find(PlayerHost.adView(player), "Learn More").performClick();

		Intent opened = shadowOf((Activity) player.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://www.vendor.example/ads/preroll", opened.getDataString());
		assertTrue(PlayerHost.waitFor(() -> server.Middleware.pixels().contains("/vast/click?ad=preroll")));
		assertEquals(PlaybackState.PAUSED, AdModel.getInstance().getState());
	}

	@Test
	public void aMidRollInterruptsTheContentAtItsOffsetAndTheContentResumesThere() {
		loadAndPlay(new AdBreak(AdBreak.MID_ROLL, 10, VAST + "midroll.xml"));
		PlayerHost.advance(9000);
		assertEquals(View.GONE, PlayerHost.adView(player).getVisibility());

		PlayerHost.advance(1500);
		assertEquals(View.VISIBLE, PlayerHost.adView(player).getVisibility());
		assertTrue(PlayerHost.waitFor(() -> server.Middleware.pixels().contains("/vast/impression?ad=midroll")));

		PlayerHost.advance(10000);
		assertEquals(View.GONE, PlayerHost.adView(player).getVisibility());
		PlayerHost.advance(2000);
		assertTrue(PlayerHost.waitFor(() -> "00:12".equals(PlayerHost.time(player))));
	}

	@Test
	public void aPostRollPlaysAfterTheContentThatFollowedAPreRollThenTheContentCompletes() {
		loadAndPlay(new AdBreak(AdBreak.PRE_ROLL, VAST + "preroll.xml"), new AdBreak(AdBreak.POST_ROLL, VAST + "postroll.xml"));
		PlayerHost.advance(15500);
		assertEquals(View.GONE, PlayerHost.adView(player).getVisibility());
		PlayerHost.advance(60000);
		assertEquals(View.VISIBLE, PlayerHost.adView(player).getVisibility());
		assertTrue(PlayerHost.waitFor(() -> server.Middleware.pixels().contains("/vast/impression?ad=postroll")));

		List<Event> completions = new CopyOnWriteArrayList<Event>();
		EventListener<Event> recorder = new EventListener<Event>() {
			@Override
			public void onEvent(Event event) {
				completions.add(event);
			}
		};
		AdModel.getInstance().addEventListener("jwplayerMediaComplete", recorder);
		PlayerHost.advance(20000);
		AdModel.getInstance().removeEventListener("jwplayerMediaComplete", recorder);
		assertEquals(1, completions.size());
		assertEquals(View.GONE, PlayerHost.adView(player).getVisibility());
		assertEquals(ButtonState.REPLAY, PlayerHost.centerButton(player).getState());
		assertTrue(PlayerHost.waitFor(() -> server.Middleware.pixels().contains(track("postroll", "complete"))));
	}

	@Test
	public void addAdBreakPlaysAnAdOnDemandAndTheContentGoesOn() {
		player.load(new SingleSource(CONTENT));
		player.play();
		PlayerHost.advance(5000);

		AdModel.getInstance().addAdBreak(VAST + "midroll.xml");
		assertTrue(PlayerHost.waitFor(() -> PlayerHost.adView(player).getVisibility() == View.VISIBLE));
		assertTrue(PlayerHost.waitFor(() -> server.Middleware.pixels().contains("/vast/impression?ad=midroll")));

		PlayerHost.advance(10000);
		assertEquals(View.GONE, PlayerHost.adView(player).getVisibility());
		PlayerHost.advance(2000);
		assertTrue(PlayerHost.waitFor(() -> "00:07".equals(PlayerHost.time(player))));
	}

	@Test
	public void anAdWhoseMediaFailsPingsItsErrorUrlWithTheCodeAndTheContentGoesOn() {
		loadAndPlay(new AdBreak(AdBreak.PRE_ROLL, VAST + "broken.xml"));

		assertTrue(PlayerHost.waitFor(() -> server.Middleware.pixels().contains("/vast/error?ad=broken&code=401")));
		assertEquals(View.GONE, PlayerHost.adView(player).getVisibility());
		assertEquals(PlaybackState.PLAYING, AdModel.getInstance().getState());
	}

	private void loadAndPlay(AdBreak... adBreaks) {
		SingleSource source = new SingleSource(CONTENT);
		source.setAdvertising(new Advertising(Advertising.VAST_CLIENT, "Your video will play after this ad:", -1,
				new ArrayList<AdBreak>(Arrays.asList(adBreaks))));
		player.load(source);
		player.play();
		assertTrue(PlayerHost.waitFor(() -> AdModel.getInstance().getState() == PlaybackState.PLAYING));
	}

	private static String track(String ad, String event) {
		return "/vast/track?ad=" + ad + "&event=" + event;
	}
}
