/*
 * A process-wide singleton that hands out one cached LeftNavBar per activity, making it on that
 * activity's first request. Activities are held as weak map keys.
 */
package tv.channelLive.UI;

import java.util.Map;
import java.util.WeakHashMap;

import android.app.Activity;

/**
 * Hands out one LeftNavBar per activity, made on its first request.
 */
public class LeftNavBarService {

	private static final LeftNavBarService sInstance = new LeftNavBarService();

	private final Map<Activity, LeftNavBar> mBars = new WeakHashMap<Activity, LeftNavBar>();

	public static LeftNavBarService instance() {
		return sInstance;
	}

	public LeftNavBar getLeftNavBar(Activity activity) {
		LeftNavBar bar = mBars.get(activity);
		if (bar == null) {
			bar = new LeftNavBar(activity);
			mBars.put(activity, bar);
		}
		return bar;
	}
}
