/*
 * Exercises account login, the local feed cache, file IO and downloads inside Robolectric, against
 * the local test server. The account and download tests first construct AppHost and the DeviceInfo
 * and CLiveURLS singletons, then make their calls.
 */
package tv.channelLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import tv.channelLive.Lib.CLiveMW.CLiveAccount;
import tv.channelLive.Lib.CLiveMW.LocalFileCache;
import tv.channelLive.Lib.IO.FileIO;
import tv.channelLive.Lib.Utilities.CLiveURLS;
import tv.channelLive.Lib.Utilities.DeviceInfo;
import tv.channelLive.Lib.Utilities.Utilities;

@RunWith(RobolectricTestRunner.class)
public class AccountAndCacheTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void registrationResultIsReadAndABodyThatIsNotXmlLeavesTheDeviceLoggedOut() {
		new AppHost();
		DeviceInfo.getInstance(context);
		CLiveURLS.getInstance(false);
		CLiveAccount account = CLiveAccount.getInstance(context);

		// Before any login, device authentication fails and the account ID stays 0.
		assertFalse(account.Authenticate());
		assertEquals(0, CLiveAccount.getAccountID());
		assertTrue(account.EmailAuthenticate("asha@example.com", "asha123"));
		assertTrue(CLiveAccount.getAccountID() > 0);
		assertFalse(CLiveAccount.getAuthToken().isEmpty());

		String registration = CLiveURLS.URL_GET_REGRESULT;
		// Points the static registration URL at the EULA URL, whose body is not XML, to check that
		// such a reply logs the device out.
		CLiveURLS.URL_GET_REGRESULT = CLiveURLS.URL_EULA;
		try {
			assertFalse(account.Authenticate());
		} finally {
			CLiveURLS.URL_GET_REGRESULT = registration;
		}
		assertEquals(0, CLiveAccount.getAccountID());
		assertEquals("", CLiveAccount.getAuthToken());
	}

	@Test
	public void feedsAreCachedAgainAfterTheWholeCacheIsClearedAndReadOnlyUnderTheirOwnName() {
		String url = "http://stb.vendor.example/stb/roku/Lib/RokuGateway.aspx?cat=Channels&lang=Tamil";
		// Empties the whole cache first, so the put below has to work on a freshly cleared cache.
		new LocalFileCache(context).ClearCacheAll();
		LocalFileCache cache = new LocalFileCache(context);
		assertTrue(cache.PutLocalCache("CategoryFeed", "TVSHOWS_Tamil", url, "<categories/>"));
		assertEquals("<categories/>", cache.GetLocalCache("CategoryFeed", "TVSHOWS_Tamil", url));
		// A prefix of the stored name must not match, so lookups compare the whole name.
		assertEquals("", cache.GetLocalCache("CategoryFeed", "TVSHOWS_Tam", url));
	}

	@Test
	public void filesAreReadBackWithTheirLineBreaksAndAWriteToAFullDiskIsNotReportedAsDone() {
		FileIO file = new FileIO();
		assertTrue(file.writeFileToStorage("line 1\nline 2", new File(context.getFilesDir(), "notes.txt").getPath()));
		assertEquals("line 1\nline 2", file.readFileFromStorage(context.getFilesDir(), "notes.txt"));
		// On Linux, /dev/full fails every write with no space left, so the call must report
		// failure.
		assertFalse(file.EncryptFile(new File("/dev"), "full", "<categories/>"));
	}

	@Test
	public void aDownloadIsSavedInTheGivenFolderUnderTheGivenName() {
		new AppHost();
		DeviceInfo.getInstance(context);
		File folder = context.getFilesDir();
		// Downloads from the test server into the app's files folder.
		assertTrue(new Utilities().GetHTTPBinaryFile("http://cms.vendor.example/stb/app/android/tv.channellive.googtv.apk",
				folder.getPath(), "update.apk"));
		// A non-empty file shows that bytes were actually written, not only that the call returned
		// true.
		assertTrue(new File(folder, "update.apk").length() > 0);
	}
}
