/*
 * Keeps feed XML as encrypted files in an "xdata" cache folder, one file per feed, and decides
 * when a saved copy is still fresh. GetLocalCache and PutLocalCache turn a category title and feed
 * URL into a file name of the form "<key>-<epoch ms>". The timestamp written at save time is read
 * back later to judge the file's age. On a read, ClearCache deletes expired files for the key and
 * returns a surviving name, which FileIO then decrypts; on a write a new timestamped name is
 * always made. The Clear and Delete methods remove cached data, images or single files.
 */
package tv.channelLive.Lib.CLiveMW;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Calendar;

import tv.channelLive.Lib.IO.FileIO;
import tv.channelLive.Lib.IO.StorageUtils;

public class LocalFileCache {

	/**
	 * Time units in milliseconds for the freshness limits: ONE_MIM_MS is 60,000 and ONE_HOUR_MS is
	 * 3,600,000.
	 */
	private static final long ONE_MIM_MS = 1 * 60 * 1000;
	private static final long ONE_HOUR_MS = 1 * 60 * ONE_MIM_MS;
	private static final long ONE_DAY_MS = 24 * 1 * ONE_HOUR_MS;	
	
	private File mCacheDir;
	private File mCacheDirXData;
	
	public LocalFileCache (Context context) {
		
		mCacheDir = StorageUtils.getCacheDirectory(context);
		mCacheDirXData = StorageUtils.getSubCacheDirectory(context, "xdata");
		
	}
	
	/**
	 * Returns the decrypted cached text, but returns "" at once for the LiveTV, Recent and Search
	 * titles, which PutLocalCache also never stores. The "MediaItem" and "CategoryFeed" types get
	 * a looked-up file name; any other type uses the title itself as the file name.
	 */
	public String GetLocalCache(String dataType, String catTitle, String inURL) {
		if (catTitle.equalsIgnoreCase("LiveTV") || catTitle.equalsIgnoreCase("Recent")|| catTitle.equalsIgnoreCase("Search")) {
			return "";
		}
		
		String xmlFileName = catTitle;
		if (dataType.equalsIgnoreCase("MediaItem")) {
			xmlFileName = ParseURLToFileName(catTitle,inURL,true);
		}
		else if (dataType.equalsIgnoreCase("CategoryFeed")) {
			xmlFileName = ParseCategoryURLToFileName(catTitle, inURL, true);
		}
		
		FileIO file = new FileIO();
		return file.DecryptFile(mCacheDirXData, xmlFileName);
	}
	
	/**
	 * Writes stringToCache under a fresh timestamped name and returns FileIO's result. The LiveTV,
	 * Recent and Search titles, and empty text, are skipped but still report true, so a skip looks
	 * the same as a save to the caller.
	 */
	public boolean PutLocalCache(String dataType, String catTitle, String inURL, String stringToCache) {
		
		if (catTitle.equalsIgnoreCase("LiveTV") || catTitle.equalsIgnoreCase("Recent")|| catTitle.equalsIgnoreCase("Search")) {
			return true;
		}
		
		if (stringToCache.equalsIgnoreCase("")) {
			return true;
		}
		
		String fileName = catTitle;
		if (dataType.equalsIgnoreCase("MediaItem")) {
			fileName = ParseURLToFileName(catTitle,inURL, false);
		}
		else if (dataType.equalsIgnoreCase("CategoryFeed")) {
			fileName = ParseCategoryURLToFileName(catTitle, inURL, false);
		}
	
		FileIO file = new FileIO();
		return file.EncryptFile(mCacheDirXData, fileName, stringToCache);
	}
	
	public void ClearCacheData() {
		DeleteRecursive(mCacheDirXData);
	}
	
	/**
	 * Deletes only the files lying directly in the main cache folder; subfolders and their
	 * contents stay.
	 */
	public void ClearCacheImages() {
		DeleteRecursiveFilesOnly(mCacheDir);
	}

	/**
	 * Removes the main cache folder itself along with everything under it.
	 */
	public void ClearCacheAll() {
		DeleteRecursive(mCacheDir);
	}
	
	public void DeleteFile(String filePath) {
		File fileToDelete = new File(filePath);
		fileToDelete.delete();
	}
	
	/**
	 * Deletes every xdata file whose name starts with xmlName, whatever its timestamp, so longer
	 * names that share the prefix go too.
	 */
	public void DeleteSelectedCache(String xmlName) {
		File[] listfiles = mCacheDirXData.listFiles();
		if (listfiles!= null) {
			for (File listfile : listfiles) {	
					if (listfile.getName().startsWith(xmlName)) {
						listfile.delete();
					}							
			}
		}
	}	
	
	/**
	 * Children are removed before their folder because File.delete only removes empty directories.
	 */
	private void DeleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            DeleteRecursive(child);

	    fileOrDirectory.delete();
	}
	
	private void DeleteRecursiveFilesOnly(File fileOrDirectory) {
		File[] listfiles = fileOrDirectory.listFiles();
		if (listfiles!= null) {
			for (File listfile : listfiles) {				
				if (listfile.isFile()) {
					listfile.delete();
				}
			}
		}
	}
	
	/**
	 * Builds the key for a media-item feed. When getPurpose is true it looks for a fresh file with
	 * that key; otherwise, or when none is found, it returns "<key>-<current ms>". A "TV_SHOWS"
	 * feed keys on title and chId, e.g. title "Day, Abc 3" with chId=7 gives "Abc3-7"; other feeds
	 * key on "<cat>-<catID>-<grp>".
	 */
	private String ParseURLToFileName(String catTitle, String inURL, Boolean getPurpose) {
		
		String outFileName = "";
		boolean fileWithinOneDay = false;

		
		if (catTitle.equalsIgnoreCase("Live On Demand")) {
			catTitle = "LOD";
		}
		
		else {

			// indexOf returns -1 when there is no comma, so idx is then 0 and the whole title is
			// kept; otherwise only the text after the first comma is used.
			int idx = catTitle.indexOf(",") + 1;
			if (idx > -1) {
				catTitle = catTitle.substring(idx);
			}
			catTitle = catTitle.trim();
			catTitle = catTitle.replaceAll(" ", "");
			
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_YEAR, -1);
			
			// Calendar.MONTH counts from 0, hence the +1 before the 1-12 lookup. The day has no
			// zero padding, so the title must be written the same way to match.
			String mon = Get3CharMonth(cal.get(Calendar.MONTH) + 1);				
			String OneDayOldDate = mon + cal.get (Calendar.DAY_OF_MONTH);
			if (OneDayOldDate.equalsIgnoreCase(catTitle)) {
				fileWithinOneDay = true;
			}
		}
		
		// Turns XML-escaped "&amp;" separators back into "&" so the query parameters parse.
		String urlClean = inURL.replaceAll("amp;", "");
		Uri uri = Uri.parse(urlClean);
		
		String param_cat = uri.getQueryParameter("cat");
		
		// The URL must carry a cat parameter, since equalsIgnoreCase is called on its value
		// directly.
		if (param_cat.equalsIgnoreCase("TV_SHOWS")) {
			
			String chID = uri.getQueryParameter("chId");
			uri.getQueryParameter("Lang");
			
			if (chID != null) {
				outFileName = catTitle + "-" + chID;
			}
			
		}
		
		else {
			String grp = uri.getQueryParameter("grp");
			String catID = uri.getQueryParameter("catID");
			
			if (grp != null && catID != null ) {
				outFileName = param_cat + "-" + catID + "-" + grp;
			}
		}
		// LOD gets 10 min (600,000 ms), a channel's shows of yesterday 20 min (1,200,000 ms) and
		// other non-TV_SHOWS feeds 2 h (7,200,000 ms). Everything else keeps 0, so any file older
		// than 0 ms counts as expired.
		int TTL = 0;
		String existingFile = "";
		
		if (catTitle.equalsIgnoreCase("LOD")) {
			TTL = (int) (10 * ONE_MIM_MS);
		}
		else if (fileWithinOneDay && !outFileName.equalsIgnoreCase("")){
			TTL = (int) (20 * ONE_MIM_MS);
		}
		
		else if (!param_cat.equalsIgnoreCase("TV_SHOWS")) {
			TTL = (int) (2 * ONE_HOUR_MS);
		}
		
		// The lookup runs only for reads with a non-empty key; writes always fall through to a new
		// timestamp.
		if (getPurpose && !outFileName.equalsIgnoreCase(""))
		{
			existingFile = ClearCache(outFileName, TTL);
				
		}
		
		if (existingFile.equalsIgnoreCase("")) {
			long curtime = System.currentTimeMillis();
			outFileName = outFileName + "-" + curtime;	
			existingFile = outFileName;
		}
		return existingFile;	
		
	}

	/**
	 * Builds the key for a category feed, which always uses a 2-hour limit. For the "XML" title
	 * the key is the last path segment up to its first dot, e.g. ".../feeds/home.xml" gives
	 * "home"; a URL without "/" uses the whole string. Any other title is itself the key.
	 */
	private String ParseCategoryURLToFileName(String catTitle, String inURL, Boolean getPurpose) {		
		Uri.parse(inURL).getQueryParameter("inURL");
		String outFileName;
		if (catTitle.equalsIgnoreCase("XML")) {
			
			int i = inURL.lastIndexOf("/");
			
			if (i > -1) {
				i = i + 1;
			}
			else {
				i = 0;
			}
				
			String xmlFileName = inURL.substring(i);
				
			if (xmlFileName.indexOf(".") > -1) {
				xmlFileName = xmlFileName.substring(0, xmlFileName.indexOf("."));
			}
			
			outFileName = xmlFileName;
		}
		
		else {
			outFileName = catTitle;
		}
		
		String existingFile = "";
		if (getPurpose) {
			existingFile = ClearCache(outFileName, (int) (2 * ONE_HOUR_MS));			
		}	
		
		if (existingFile.equalsIgnoreCase("")) {
			long curtime = System.currentTimeMillis();
			outFileName = outFileName + "-" + curtime;
			existingFile = outFileName;
		}
		return existingFile;
		
	}
	
	/**
	 * Deletes files with this prefix that are older than timetolive ms and returns the name of a
	 * remaining one, or "" if none is left. Only names of the prefix and one "-<time>" suffix match,
	 * e.g. "LOD-1" matches "LOD-1-..." and not "LOD-12-...".
	 */
	private String ClearCache(String filePattern, final int timetolive) {
		
		String outfileName = "";
		
		final String filepattern = filePattern;
		File[] listfiles = mCacheDirXData.listFiles(new FilenameFilter() {			
			@Override
			public boolean accept(File dir, String name) {
				return name.startsWith(filepattern) && name.lastIndexOf("-") == filepattern.length();
			}
		});
		
		if (listfiles!= null) {
			for (File listfile : listfiles) {				
				
				if (listfile.getName().startsWith(filePattern)) {
					
					String filename = listfile.getName();					
					
					// The text after the last "-" is the save time in epoch ms written by the name
					// builders, and parseLong throws if it is not a number.
					long createTime = Long.parseLong(filename.substring(filename.lastIndexOf("-") + 1));						
					long curtime = System.currentTimeMillis();

					long elapsedTime  = curtime - createTime;

					// An age equal to the limit still counts as fresh. If several files are fresh,
					// the last one listed wins, and listFiles guarantees no order.
					if (elapsedTime > timetolive) {

						listfile.delete();

					}
					
					else {
						outfileName = filename;
					}
				}		
			}
		}		
		return outfileName;
	}

	/**
	 * Maps 1 to 12 to English three-letter month abbreviations, which the caller then matches
	 * case-insensitively; any other value yields "Invalid month".
	 */
	private String Get3CharMonth(int month) {
		
		String monthString;
		
		switch (month) {
        case 1: monthString = "Jan";
                break;
        case 2: monthString = "Feb";
                break;
        case 3: monthString = "Mar";
                break;
        case 4: monthString = "Apr";
                break;
        case 5: monthString = "May";
                break;
        case 6: monthString = "Jun";
                break;
        case 7: monthString = "Jul";
                break;
        case 8: monthString = "Aug";
                break;
        case 9: monthString = "Sep";
                break;
	    case 10: monthString = "Oct";
                break;
	    case 11: monthString = "Nov";
	            break;
	    case 12: monthString = "Dec";
	            break;            
        default: monthString = "Invalid month";
                break;
    	}
		return monthString;
	}
	
}
