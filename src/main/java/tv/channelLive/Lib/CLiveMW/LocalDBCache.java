/*
 * Wraps a SQLite table named cache that holds key and value text pairs, used here to remember
 * server cache-clear flags. Reads go through the database field and need open() first and close()
 * after. Each write opens, uses and closes its own writable database inside a lock.
 * CheckAndClearCache compares the server data-cache flag with the stored one and clears the file
 * data cache when it changes.
 */
package tv.channelLive.Lib.CLiveMW;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tv.channelLive.Lib.IO.CLiveSQLiteHelper;

public class LocalDBCache {
	private Context mContext;
	private SQLiteDatabase database;
	private CLiveSQLiteHelper dbHelper;
	/**
	 * A string literal is interned, so every instance locks on the same object and writes from
	 * different instances are serialised.
	 */
	private String Lock = "dblock";
	
	private static final String DB_CACHE_TABLE_KEY = "Android_Data_Cache_Clear_Flag";
	private static final String DB_IMAGE_CACHE_TABLE_KEY = "Android_Image_Cache_Clear_Flag";
	
	private String[] allColumns = {
	 "key",
	 "value",
	};
	
	public LocalDBCache(Context context) {
		mContext = context;
		dbHelper = new CLiveSQLiteHelper(context);
	}
	
	public void open() throws SQLException {
		database = dbHelper.getReadableDatabase();
	}

	public void close() {
	   dbHelper.close();
	}
	
	/**
	 * A stored empty string makes this do nothing. A missing key, reported as NOTFOUND, is
	 * inserted, and any other stored value is updated.
	 */
	public void storeCacheKey(String keyName, String keyValue) {
		// Open cacheDB..
		open();
		
		// Look up the stored value for this key
		String localCacheValue = getKeyValue(keyName);
		
		close();
		
		if (!localCacheValue.equalsIgnoreCase("")) {	 
				if (localCacheValue.equalsIgnoreCase("NOTFOUND"))
			 		insertCacheItem(keyName, keyValue);
				else
					updateCacheItem(keyName, keyValue);
		}
	}

	public void insertCacheItem(String key, String value) {
	  ContentValues values = new ContentValues();
	  values.put("key", key);
	  values.put("value", value);
	
	  synchronized(Lock) {
		  database = dbHelper.getWritableDatabase();
		  database.insert("cache", null, values);
		  database.close();
	  }
	}

	public void updateCacheItem(String key, String value) {
	  ContentValues values = new ContentValues();
	  values.put("key", key);
	  values.put("value", value);

	  synchronized(Lock) {
		  database = dbHelper.getWritableDatabase();
		  database.update("cache", values, "key = ?", new String[] { key });
		  database.close();
	  }
	}
	
	public void deleteCacheItem(String key) {
		synchronized(Lock) {
			database = dbHelper.getWritableDatabase();
			database.delete("cache", "key = ?", new String[] { key });
			database.close();
		}
	}
	
	/**
	 * Requires open() to have set database. Returns the value of the first matching row, or the
	 * sentinel NOTFOUND when no row has the key.
	 */
	public String getKeyValue(String key) {
	 Cursor cursor = database.query("cache",
			 allColumns, 
			 "key = ?", new String[] { key },
			 null, null, null);
	 
	 String stringValue = "NOTFOUND";
	 if (cursor.getCount() > 0) {
		 cursor.moveToFirst();
		 stringValue = cursorToValue(cursor);
	 }
	 
	 // make sure to close the cursor
	 cursor.close();
	 return stringValue;
	}
	
	/**
	 * Returns values only, not keys, in query order; it also needs open() first.
	 */
	public List<String> getAllKeyValues() {
	 List<String> keyValues = new ArrayList<String>();
	
	 Cursor cursor = database.query("cache",
			 allColumns, null, null, null, null, null);
	
	 cursor.moveToFirst();
	 while (!cursor.isAfterLast()) {
		 String keyValue = cursorToValue(cursor);
		 keyValues.add(keyValue);
		 cursor.moveToNext();
	 }
	 // Make sure to close the cursor	 
	 cursor.close();
	 return keyValues;
	}
	
	/**
	 * Index 1 is the value column, following the order in allColumns.
	 */
	private String cursorToValue(Cursor cursor) {
	  return cursor.getString(1);
	}
	
	
	/**
	 * An empty server flag means no action, and the flags are compared ignoring case. The first
	 * time a flag is seen it is only recorded, without clearing; after that a change clears the
	 * file data cache and stores the new flag. Example: stored 3 and server 4 clears the data and
	 * stores 4, while stored 4 and server 4 does nothing.
	 */
	public void CheckAndClearCache() {
		  // check if the local Android Cache flag matched the server one?
			  // if so. Don't do anything, everything is in sync.
			  String serverCacheFlagValue = CLiveConstants.GetConstant(DB_CACHE_TABLE_KEY);
			  
			  // Open cacheDB..
			  open();
				
			  // Look up the stored flag value
			  String localCacheFlagValue = getKeyValue(DB_CACHE_TABLE_KEY);
			  
			  close();
			  
			  if (!serverCacheFlagValue.equalsIgnoreCase(localCacheFlagValue) && !serverCacheFlagValue.equalsIgnoreCase("")) {
				   if (localCacheFlagValue.equalsIgnoreCase("NOTFOUND"))
				 		insertCacheItem(DB_CACHE_TABLE_KEY, serverCacheFlagValue);
				   else {
					  // Clear the entire cache
					   Log.d("Cache Status", "Clearing data cache");
					   LocalFileCache lfc = new LocalFileCache(mContext);
					   lfc.ClearCacheData();
					   
					  // update the local databe cache with the latest value of the flag
					  updateCacheItem(DB_CACHE_TABLE_KEY, serverCacheFlagValue);
				   }
			  }
		  
	}
}
