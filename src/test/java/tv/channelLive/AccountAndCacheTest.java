package tv.channelLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import tv.channelLive.Lib.CLiveMW.CLiveAccount;
import tv.channelLive.Lib.CLiveMW.LocalFileCache;
import tv.channelLive.Lib.Utilities.CLiveURLS;
import tv.channelLive.Lib.Utilities.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class AccountAndCacheTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void registrationResultIsReadAndABodyThatIsNotXmlLeavesTheDeviceLoggedOut() {
		new AppHost();
		DeviceInfo.getInstance(context);
		CLiveURLS.getInstance(false);
		CLiveAccount account = CLiveAccount.getInstance(context);

		assertFalse(account.Authenticate());
		assertEquals(0, CLiveAccount.getAccountID());
		assertTrue(account.EmailAuthenticate("asha@example.com", "asha123"));
		assertTrue(CLiveAccount.getAccountID() > 0);
		assertFalse(CLiveAccount.getAuthToken().isEmpty());

		String registration = CLiveURLS.URL_GET_REGRESULT;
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
	public void feedsAreCachedAgainAfterTheWholeCacheIsCleared() {
		String url = "http://stb.vendor.example/stb/roku/Lib/RokuGateway.aspx?cat=Channels&lang=Tamil";
		new LocalFileCache(context).ClearCacheAll();
		LocalFileCache cache = new LocalFileCache(context);
		assertTrue(cache.PutLocalCache("CategoryFeed", "TVSHOWS_Tamil", url, "<categories/>"));
		assertEquals("<categories/>", cache.GetLocalCache("CategoryFeed", "TVSHOWS_Tamil", url));
	}
}
