/*
 * Opens and versions a local SQLite database file that holds one cache table of text key and value
 * pairs. SQLiteOpenHelper calls onCreate when the file is first made and onUpgrade when
 * DATABASE_VERSION is higher than the version stored in the file. The upgrade drops the table and
 * rebuilds it through onCreate, so every cached row is lost on any version change.
 */
package tv.channelLive.Lib.IO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/*
 * class to preform all database actions, while inheriting common SQLite operations
 * */
public class CLiveSQLiteHelper extends SQLiteOpenHelper 
{
	public static final String TABLE_CACHE = "cache";
	public static final String COLUMN_KEY = "key";
	public static final String COLUMN_VALUE= "value";
	
	private static final String DATABASE_NAME = "dbcache.db";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on devices that hold an older
	 * database file.
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * Both columns are not null, and no key is declared unique or primary, so the schema itself
	 * lets the same key appear in more than one row.
	 */
	private static final String DATABASE_CREATE = "create table "
		      + TABLE_CACHE + "(" + COLUMN_KEY
		      + " text not null, " + COLUMN_VALUE + " text not null);";
	
	public CLiveSQLiteHelper(Context context) 
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) 
	{
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
 	{
		Log.w(CLiveSQLiteHelper.class.getName(),
	        "Upgrading database from version " + oldVersion + " to "
	            + newVersion + ", which will destroy all old data");
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHE);
	    onCreate(db);
	}

}
