package com.longtailvideo.jwplayer;

import android.view.View;

import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.EventListener;
import com.longtailvideo.jwplayer.media.source.SingleSource;
import com.longtailvideo.jwplayer.media.source.ad.AdBreak;
import com.longtailvideo.jwplayer.media.source.ad.Advertising;
import com.longtailvideo.jwplayer.model.AdModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example: create the player, load one video with a VAST pre-roll and play it. No licence key
 * exists, so the player shows "JW Player License Key Not Found" and plays nothing; the example
 * prints the player's events, what its view shows and the ad requests the server received.
 * Run it with: mvn test -Dtest=PlayerExample
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExample {

	@Test
	public void playOneVideo() {
		server.Middleware.start();
		server.Middleware.clearPixels();
		JWPlayerView player = PlayerHost.createPlayer();
		show("set up", player);
		EventListener<Event> printer = new EventListener<Event>() {
			@Override
			public void onEvent(Event event) {
				System.out.println("  event " + event.getType());
			}
		};
		AdModel.getInstance().addGlobalListener(printer);

		String url = "http://cms.vendor.example/media/sample.mp4";
		SingleSource source = new SingleSource(url);
		source.setAdvertising(new Advertising(Advertising.VAST_CLIENT, "Your video will play after this ad:", -1));
		source.getAdvertising().addBreak(new AdBreak(AdBreak.PRE_ROLL, "http://cms.vendor.example/vast/preroll.xml"));
		System.out.println("load " + url + " with a pre-roll: " + player.load(source));
		show("load", player);
		player.play();
		PlayerHost.waitFor(() -> !server.Middleware.pixels().isEmpty(), 3000);
		show("play", player);

		AdModel.getInstance().removeGlobalListener(printer);
		System.out.println("ad requests the server received: " + server.Middleware.pixels().size());
		for (String pixel : server.Middleware.pixels()) {
			System.out.println("  " + pixel);
		}
	}

	/** Prints what the view shows: the center button, the ad view, the time, and the player's state. */
	private static void show(String step, JWPlayerView player) {
		PlayerHost.idle();
		boolean shown = PlayerHost.centerButton(player).getVisibility() == View.VISIBLE;
		System.out.println(step + ": center button " + PlayerHost.centerButton(player).getState()
				+ (shown ? "" : " (hidden)") + " \"" + PlayerHost.centerText(player) + "\", ad view "
				+ (player.getChildAt(1).getVisibility() == View.VISIBLE ? "shown" : "hidden")
				+ ", time " + PlayerHost.time(player) + ", state " + AdModel.getInstance().getState());
	}
}
