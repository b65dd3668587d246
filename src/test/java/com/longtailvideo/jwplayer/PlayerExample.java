package com.longtailvideo.jwplayer;

import android.view.View;

import com.longtailvideo.jwplayer.events.AdEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.EventListener;
import com.longtailvideo.jwplayer.events.MediaEvent;
import com.longtailvideo.jwplayer.events.PlayerStateEvent;
import com.longtailvideo.jwplayer.media.source.SingleSource;
import com.longtailvideo.jwplayer.media.source.ad.AdBreak;
import com.longtailvideo.jwplayer.media.source.ad.Advertising;
import com.longtailvideo.jwplayer.model.AdModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.channelLive.AppHost;

/**
 * Example: play one video with the player's controls after a VAST pre-roll, printing the events,
 * what the view shows and the ad pixels the server received.
 * Run it with: mvn test -Dtest=PlayerExample
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExample {

	@Test
	public void playOneVideo() {
		PlayerHost.serveStreams();
		String url = "http://cms.vendor.example/media/sample.mp4";
		int duration = server.Middleware.streamDurations().get(url);

		JWPlayerView player = PlayerHost.createPlayer();
		show("set up", player);
		EventListener<Event> printer = new EventListener<Event>() {
			@Override
			public void onEvent(Event event) {
				String detail = "";
				if (event instanceof PlayerStateEvent) {
					detail = " " + ((PlayerStateEvent) event).getNewState();
				} else if ("jwplayerAdPlayerState".equals(event.getType())) {
					detail = " " + ((AdEvent) event).getNewState();
				} else if ("jwplayerMediaTime".equals(event.getType())) {
					detail = " " + ((MediaEvent) event).getPosition() + " ms";
				} else if ("jwplayerMediaSeek".equals(event.getType())) {
					detail = " to " + ((MediaEvent) event).getSeekOffset() + " ms";
				} else if ("jwplayerAdMediaTime".equals(event.getType()) || "jwplayerAdMediaBuffer".equals(event.getType())) {
					return;
				}
				System.out.println("  event " + event.getType() + detail);
			}
		};
		AdModel.getInstance().addGlobalListener(printer);

		SingleSource source = new SingleSource(url);
		source.setAdvertising(new Advertising(Advertising.VAST_CLIENT, "Your video will play after this ad:", -1));
		source.getAdvertising().addBreak(new AdBreak(AdBreak.PRE_ROLL, "http://cms.vendor.example/vast/preroll.xml"));
		player.load(source);
		show("loaded " + url + " with a pre-roll", player);
		player.play();
		PlayerHost.waitFor(() -> PlayerHost.adView(player).getVisibility() == View.VISIBLE);
		show("play", player);
		PlayerHost.playAd(5000);
		show("5 s of the ad", player);
		PlayerHost.playAd(7000);
		show("12 s of the ad", player);
		PlayerHost.advance(3100);
		show("end of the ad", player);
		for (int i = 0; i < 2; i++) {
			PlayerHost.advance(5000);
			show("5 s on", player);
		}
		player.pause();
		show("pause", player);
		player.seek(20000);
		show("seek to 0:20", player);
		PlayerHost.advance(duration - 20000);
		show("end of the video", player);

		AdModel.getInstance().removeGlobalListener(printer);
		System.out.println("ad pixels the server received:");
		for (String pixel : server.Middleware.pixels()) {
			System.out.println("  " + pixel);
		}
	}

	/**
	 * Lets the view's fades finish, then prints what it shows: the ad view while an ad plays,
	 * otherwise the content view.
	 */
	private static void show(String step, JWPlayerView player) {
		PlayerHost.advance(100);
		if (PlayerHost.adView(player).getVisibility() == View.VISIBLE) {
			boolean skip = AppHost.find(PlayerHost.adView(player), "Skip Ad") != null;
			System.out.println(step + ": ad \"" + PlayerHost.adText(player) + "\""
					+ (skip ? ", Skip Ad" : "") + ", Learn More, state " + AdModel.getInstance().getState());
			return;
		}
		boolean shown = PlayerHost.centerButton(player).getVisibility() == View.VISIBLE;
		System.out.println(step + ": center button " + PlayerHost.centerButton(player).getState()
				+ (shown ? "" : " (hidden)")
				+ " \"" + PlayerHost.centerText(player) + "\", time " + PlayerHost.time(player)
				+ ", state " + AdModel.getInstance().getState());
	}
}
