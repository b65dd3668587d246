/*
 * Tests Settings through AppHost against server.Middleware. The tests set that server's state
 * (accounts, constants such as the version code) and read it back, for example the stored time
 * zone. Steps starting "type:" enter text, D-pad steps move between fields, and labels pick
 * buttons or menu entries. The tests cover a failed then a successful login, the account and
 * system pages, the update check and download, and Clear cache. They also cover the development
 * server for admin accounts, rebuilding after recreate, and late or empty server lists. feedCache
 * lets tests compare the on-disk feed files before and after Clear cache.
 */
package tv.channelLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.CLiveAccount;
import tv.channelLive.Lib.CLiveMW.Category;
import tv.channelLive.Lib.IO.StorageUtils;
import tv.channelLive.Lib.Utilities.CLiveURLS;
import tv.channelLive.activities.HomeActivity;
import tv.channelLive.activities.SettingsActivity;

/** Job 11: Settings, opened from the home menu's "Settings" tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingsTest {

	@Test
	public void loginShowsTheAccountThenTimeZoneAndSystemInformationWork() {
		AppHost host = new AppHost().launch().step("Accept");
		// Launching has already written at least one feed file, so Clear cache later has something
		// to delete.
		assertTrue("the channel list is in the feed cache", feedCache().length > 0);
		// Settings pages come from the settings list, whatever the last channel list held
		CLManager.getInstance().setHomeContentCategories(new ArrayList<Category>());
		host.step("Settings");
		assertTrue(host.top() instanceof SettingsActivity);

		// The password is one character short, so login fails with a toast and the account ID
		// stays 0; the next "type:" step adds the missing character.
		host.step("type:asha@example.com").step("DPAD_DOWN").step("type:asha12").step("Login");
		assertEquals("Login Failed", ShadowToast.getTextOfLatestToast());
		assertEquals(0, CLiveAccount.getAccountID());
		host.step("type:3").step("Login");
		String account = host.texts();
		assertTrue(account, account.contains("Asha Raman | Email: | asha@example.com"));
		// The account page shows this device's ID next to an Active status.
		assertTrue(account, account.contains(CLiveAccount.getDeviceID() + " | ") && account.contains("Active"));

		host.step("User Preference");
		assertFalse("only admin groups get the development server", host.texts().contains("Development"));
		host.step("Time zone").step("Pacific Time (US)");
		// The chosen zone is stored on the server for this account as its abbreviation.
		assertEquals("PST", server.Middleware.timeZone("asha@example.com"));

		host.step("System Information");
		assertTrue(host.texts(), host.texts().contains("Version: | 1.0 - 1 | Device ID: | " + CLiveAccount.getDeviceID()));
		host.step("Check for updates");
		// sentOut records intents the app sends out; it stays empty while the server's version
		// code is not above the app's.
		assertTrue("no update while the server has this version", host.sentOut().isEmpty());
		// Raising the server's version code above the app's makes the next check download the APK
		// and send it out as an ACTION_VIEW with the package-archive type.
		server.Middleware.setConstant("ANDROID-tv.channellive.googtv-version-code", "2");
		host.step("Check for updates");
		assertEquals(1, host.sentOut().size());
		Intent install = host.sentOut().get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data points at a local file that the download filled.
		assertTrue("the APK was downloaded", new File(install.getData().getPath()).length() > 0);

		host.step("Clear cache");
		// After Clear cache the xdata folder is empty or gone; feedCache returns an empty array in
		// both cases.
		assertEquals(0, feedCache().length);
	}

	@Test
	public void developmentServerIsOfferedToAdminsAndSwitchingItEndsHome() {
		AppHost host = new AppHost().launch().step("Accept").step("Settings");
		host.step("type:dev@example.com").step("DPAD_DOWN").step("type:dev123").step("Login").step("User Preference");
		host.step("Development");
		assertTrue(host.texts(), host.texts().contains("[dialog] Notification | Changed server to DEV"));
		host.step("OK");
		// Confirming the notice finishes both Settings and Home, so no activity is left on top.
		assertNull("Settings and Home have ended", host.top());
	}

	@Test
	public void theAccountIsMadeAnewAfterAConfigurationChange() {
		AppHost host = new AppHost().launch().step("Accept").step("Settings");
		host.step("type:asha@example.com").step("DPAD_DOWN").step("type:asha123").step("Login");
		// With the cache cleared, the account page is made anew before the settings menu has loaded again
		host.step("System Information").step("Clear cache").step("Account Information").step("recreate");
		assertTrue(host.texts(), host.texts().contains("Asha Raman | Email: | asha@example.com"));
		host.step("User Preference");
		// The settings menu loaded again after recreate, so User Preference lists Time zone once
		// more.
		assertTrue(host.texts(), host.texts().contains("Time zone"));
	}

	@Test
	public void settingsLeftEarlyAndEmptyListsFromTheServerStillShowAndTheEulaDownloadsOffTheUiThread() {
		AppHost host = new AppHost().launch().step("Accept");
		// Back before the settings menu arrives returns home
		host.holdFeeds().step("Settings").step("BACK").feedsArrive();
		assertTrue(host.top() instanceof HomeActivity);

		host.step("Settings").step("type:asha@example.com").step("DPAD_DOWN").step("type:asha123").step("Login");
		// The server forgets the device's link, and the time zones come as an empty list (its
		// answer for nothing watched)
		server.Middleware.reset();
		String timeZones = CLiveURLS.MENU_TIMEZONE_XML;
		// Points the static time-zone URL at the Recent feed, which answers with an empty list;
		// the finally restores it so later tests get the real list.
		CLiveURLS.MENU_TIMEZONE_XML = CLiveURLS.URL_ROKU_GATEWAY + "?cat=Recent";
		try {
			host.step("User Preference");
		} finally {
			CLiveURLS.MENU_TIMEZONE_XML = timeZones;
		}
		// The EULA shows once downloaded, the screen meanwhile free
		host.click("Show EULA");
		// No dialog exists yet right after the click because the download runs off the main
		// thread; settle lets it finish and post the dialog.
		assertNull(host.dialog());
		host.settle();
		assertTrue(host.texts(), host.texts().contains("[dialog] ChannelLive v1.0 | END USER LICENCE AGREEMENT"));
		host.step("OK").step("Account Information");
		// After the server reset, the account page still shows its labels with empty values.
		assertTrue(host.texts(), host.texts().contains("Account Information | Name: | Email: |"));
	}

	/** The feed files in the app's cache. */
	static File[] feedCache() {
		// listFiles returns null when xdata is missing or not a directory; that case becomes an
		// empty array.
		File[] files = new File(StorageUtils.getCacheDirectory(RuntimeEnvironment.getApplication()), "xdata").listFiles();
		return files == null ? new File[0] : files;
	}
}
