/*
 * Checks, through AppHost, the app's background side: after the licence is accepted the periodic
 * service empties the feed cache once the server's cache-clear constant changes, and the
 * manifest's receivers answer package-replaced and connectivity broadcasts.
 */
package tv.channelLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import android.content.Intent;
import android.net.Uri;

import tv.channelLive.activities.HomeActivity;

/** Jobs 12 and 13: the periodic service and the receivers the manifest declares. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BackgroundTest {

	@Test
	public void periodicServiceClearsTheFeedCacheWhenTheDataFlagChanges() {
		AppHost host = new AppHost().launch().step("Accept");
		assertTrue("the channel list is in the feed cache", SettingsTest.feedCache().length > 0);
		server.Middleware.setConstant("Android_Data_Cache_Clear_Flag", "2");
		// Twelve thousand 100 ms ticks of the app's clock, then a settle, give the periodic
		// service that AppHost started time to see the new flag.
		host.step("wait:1200");
		assertEquals(0, SettingsTest.feedCache().length);
	}

	@Test
	public void packageReplacedForThisAppStartsHomeAndConnectivityChangesAreLogged() {
		AppHost host = new AppHost();
		// A fresh host has an empty stack, so top() stays null unless a receiver starts an
		// activity.
		host.broadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.other")));
		assertNull("another app's update starts nothing", host.top());
		host.broadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:tv.channelLive.googtv")));
		// broadcast() settles afterwards, so the activity the receiver starts is already pushed.
		assertTrue(host.top() instanceof HomeActivity);

		host.broadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		assertEquals(1, ShadowLog.getLogsForTag("CLiveNetworkStatusReceiver").size());
	}
}
