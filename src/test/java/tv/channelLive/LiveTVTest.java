package tv.channelLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.channelLive.Lib.CLiveMW.CLiveAccount;
import tv.channelLive.activities.HomeActivity;
import tv.channelLive.activities.MediaPlayerActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTVTest {

	@Test
	public void guestWatchesLiveChannelsAsThreeMinutePreviewsUntilMoreThanThreeShowTheGuestLimitAlert() throws Exception {
		// The count of used previews lives in memory: a new process starts from none
		Field used = CLiveAccount.class.getDeclaredField("FreeAttemptsCount");
		used.setAccessible(true);
		used.setInt(null, 0);
		AppHost host = new AppHost().launch();
		host.step("Accept").step("Live TV").step("DPAD_RIGHT").step("DPAD_DOWN");
		for (int preview = 1; preview <= 4; preview++) {
			host.step("DPAD_CENTER");
			assertTrue(host.top() instanceof MediaPlayerActivity);
			assertTrue(host.top().getIntent().getBooleanExtra("preview", false));
			host.idle(180);
			host.settle();
			assertTrue(host.top() instanceof HomeActivity);
		}
		assertEquals(4, CLiveAccount.getFreeAttemptsCount());

		host.step("DPAD_CENTER");
		assertTrue(host.top() instanceof HomeActivity);
		assertTrue(host.texts(), host.texts().contains("You have used all your free previews."));
	}
}
