package com.longtailvideo.jwplayer;

import android.view.View;

import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.EventListener;
import com.longtailvideo.jwplayer.events.MediaEvent;
import com.longtailvideo.jwplayer.events.PlayerStateEvent;
import com.longtailvideo.jwplayer.media.source.SingleSource;
import com.longtailvideo.jwplayer.model.AdModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example: play one video with the player's controls, printing the events and what the view shows.
 * Run it with: mvn test -Dtest=PlayerExample
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExample {

	@Test
	public void playOneVideo() {
		server.Middleware.start();
		String url = "http://cms.vendor.example/media/sample.mp4";
		int duration = server.Middleware.streamDurations().get(url);
		PlayerHost.addStream(url, duration, 0);

		JWPlayerView player = PlayerHost.createPlayer();
		show("set up", player);
		EventListener<Event> printer = new EventListener<Event>() {
			@Override
			public void onEvent(Event event) {
				String detail = "";
				if (event instanceof PlayerStateEvent) {
					detail = " " + ((PlayerStateEvent) event).getNewState();
				} else if ("jwplayerMediaTime".equals(event.getType())) {
					detail = " " + ((MediaEvent) event).getPosition() + " ms";
				} else if ("jwplayerMediaSeek".equals(event.getType())) {
					detail = " to " + ((MediaEvent) event).getSeekOffset() + " ms";
				}
				System.out.println("  event " + event.getType() + detail);
			}
		};
		AdModel.getInstance().addGlobalListener(printer);

		player.load(new SingleSource(url));
		show("loaded " + url, player);
		player.play();
		show("play", player);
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
	}

	/**
	 * Lets the view's fades finish, then prints what it shows.
	 */
	private static void show(String step, JWPlayerView player) {
		PlayerHost.advance(100);
		boolean shown = PlayerHost.centerButton(player).getVisibility() == View.VISIBLE;
		System.out.println(step + ": center button " + PlayerHost.centerButton(player).getState()
				+ (shown ? "" : " (hidden)")
				+ " \"" + PlayerHost.centerText(player) + "\", time " + PlayerHost.time(player)
				+ ", state " + AdModel.getInstance().getState());
	}
}
