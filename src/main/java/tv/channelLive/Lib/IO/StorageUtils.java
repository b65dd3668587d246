package tv.channelLive.Lib.IO;

import java.io.File;

import android.content.Context;

/**
 * Cache folders of the app. The root is the folder the image loader keeps its images in, so
 * clearing the plain files of the root clears the images; the feed cache is a sub-folder of it.
 * Both are created on every call, since clearing the cache deletes them.
 */
public final class StorageUtils {

	public static File getCacheDirectory(Context context) {
		File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getIndividualCacheDirectory(context);
		cacheDir.mkdirs();
		return cacheDir;
	}

	public static File getSubCacheDirectory(Context context, String subDirName) {
		File subDir = new File(getCacheDirectory(context), subDirName);
		subDir.mkdirs();
		return subDir;
	}
}
