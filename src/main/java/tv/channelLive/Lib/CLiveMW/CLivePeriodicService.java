package tv.channelLive.Lib.CLiveMW;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

// CLive Periodic Service: runs a set of periodic pulse checks in the background
public class CLivePeriodicService extends Service{
	private String TAG = "CLive Background Service";
	
	/**
	 * Intervals in milliseconds. Each one is both the repost delay and the minimum gap since the
	 * stored last run, e.g. 10*60*1000 = 600,000 ms.
	 */
	private static final int PULSE_CHECK_1_MIN	= 1*60*1000;	// 1 min timer
	private static final int PULSE_CHECK_10_MIN	= 10*60*1000;	// 10 min timer
	private static final int PULSE_CHECK_20_MIN	= 20*60*1000;	// 20 min timer
	private static final int PULSE_CHECK_30_MIN	= 30*60*1000;	// 30 min timer
	/**
	 * This holds 40*60*1000 = 2,400,000 ms. The check named for 60 minutes uses it for both its
	 * delay and its gap.
	 */
	private static final int PULSE_CHECK_40_MIN	= 40*60*1000;	// 40 min timer
	
	/**
	 * A no-argument Handler binds to the looper of the thread that builds it. For a Service that
	 * is the main thread, so every pulse check below runs there.
	 */
	private Handler mHandler_1Min = new Handler();
	private Handler mHandler_10Min = new Handler();
	private Handler mHandler_20Min = new Handler();
	private Handler mHandler_30Min = new Handler();
	private Handler mHandler_60Min = new Handler();
	
	/**
	 * Static and set in onCreate. The preference helpers read through it, and the checks store
	 * their timestamp only while it is non-null.
	 */
	private static Context mContext; 
		
	// Preference keys holding the last run time of each pulse check
	private static String mLastPulseCheck_1Min = "PulseCheck_1MIN";
	private static String mLastPulseCheck_10Min = "PulseCheck_10MIN";
	private static String mLastPulseCheck_20Min = "PulseCheck_20MIN";
	private static String mLastPulseCheck_30Min = "PulseCheck_30MIN";
	private static String mLastPulseCheck_60Min = "PulseCheck_60MIN";
	
	private static final String DB_IMAGE_CACHE_TABLE_KEY = "Android_Image_Cache_Clear_Flag";
	
	 // Executes every minute
	 private Runnable CLivePulseCheck_1Min=new Runnable() {
	      public void run() {
	    	Log.d(TAG, "1 min pluse check..");
	        // Elapsed time is measured against the timestamp stored in preferences, so it survives
	        // restarts of the service.
	        long currTime = System.currentTimeMillis();
	    	// only act if the last check was at least 1 min back
	        long elapsedTime = currTime  - GetLastUpdateTime(mLastPulseCheck_1Min);
	        
	        if (elapsedTime >= PULSE_CHECK_1_MIN) {
	        	  if (mContext != null) {
	        		  SetLastUpdateTime(mLastPulseCheck_1Min, currTime);
	        	  }
	        }
	        // Reposting keeps the loop alive. The next run is one full interval after this one, so
	        // runs drift by however long each takes.
	        mHandler_1Min.postDelayed(CLivePulseCheck_1Min, PULSE_CHECK_1_MIN);
	      }
	 };
	 
	// Executes every 10 minutes
	private Runnable CLivePulseCheck_10Min=new Runnable() {
		      public void run() {
	  	    	Log.d(TAG, "10 min pluse check..");
  		        long currTime = System.currentTimeMillis();
  		    	// only act if the last check was at least 10 min back
  		        long elapsedTime = currTime  - GetLastUpdateTime(mLastPulseCheck_10Min);
  		        
  		        if (elapsedTime >= PULSE_CHECK_10_MIN) {
  		        	  if (mContext != null) {
  		        		  SetLastUpdateTime(mLastPulseCheck_10Min, currTime);
  		        	  }
  		        }
		        mHandler_10Min.postDelayed(CLivePulseCheck_10Min, PULSE_CHECK_10_MIN);
		      }
    };

    // Executes every 20 minutes and clears the caches if the server flags changed
 	private Runnable CLivePulseCheck_20Min=new Runnable() {
 		      public void run() {
	    	Log.d(TAG, "20 min pluse check..");
  	        long currTime = System.currentTimeMillis();
  	    	// only act if the last check was at least 20 min back
  	        long elapsedTime = currTime  - GetLastUpdateTime(mLastPulseCheck_20Min);
  	        
  	        if (elapsedTime >= PULSE_CHECK_20_MIN) {
  	        	  if (mContext != null) {
  	        		// Any exception from the cache checks is swallowed. The timestamp is still
  	        		// stored and the loop still reschedules.
  	        		try {
		        		// Check the data cache status first, then the image cache
		        		LocalDBCache datasource = new LocalDBCache(mContext);
		        		// Data cache first. If this throws, the image cache check is skipped until
		        		// the next run.
		        		datasource.CheckAndClearCache();
		        		
		        		ImageCacheMonitorService();
  	        		} catch (Exception e) {
  	        		}
  	        		  
  	        		  SetLastUpdateTime(mLastPulseCheck_20Min, currTime);
  	        	  }
  	        }
 	        mHandler_20Min.postDelayed(CLivePulseCheck_20Min, PULSE_CHECK_20_MIN);
 		      }
     };
     
     // Executes every 30 minutes
  	 private Runnable CLivePulseCheck_30Min=new Runnable() {
  		      public void run() {
	    	Log.d(TAG, "30 min pluse check..");
  		    long currTime = System.currentTimeMillis();
  		    // only act if the last check was at least 30 min back
  		    long elapsedTime = currTime  - GetLastUpdateTime(mLastPulseCheck_30Min);
  		        
  		    if (elapsedTime >= PULSE_CHECK_30_MIN) {
  		        if (mContext != null) {
  		        	  SetLastUpdateTime(mLastPulseCheck_30Min, currTime);
  		          }
  		      }
  	          mHandler_30Min.postDelayed(CLivePulseCheck_30Min, PULSE_CHECK_30_MIN);
  		    }
    };
      	    
    // Executes every PULSE_CHECK_40_MIN interval
    private Runnable CLivePulseCheck_60Min=new Runnable() {
    	        public void run() {
  	    	Log.d(TAG, "60 min pluse check..");
  	        long currTime = System.currentTimeMillis();
  	    	  	// only act if the last check was at least PULSE_CHECK_40_MIN back
  	    	  	long elapsedTime = currTime  - GetLastUpdateTime(mLastPulseCheck_60Min);
  	    	  	
  	    	  	if (elapsedTime >= PULSE_CHECK_40_MIN) {
  	    	  	  	if (mContext != null) {
  	    	  	  		  SetLastUpdateTime(mLastPulseCheck_60Min, currTime);
  	    	  	  	 }
  	    	  	}
  	    	   mHandler_60Min.postDelayed(CLivePulseCheck_60Min, PULSE_CHECK_40_MIN);
  	     }
	};
     
     

	/**
	 * Started-only service: binding is not supported.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// We don't provide hooking.
		return null;
	}
	
	@Override
	public void onCreate() {
	     // Each check first fires one full interval after creation, not immediately.
	     Log.v(TAG, "Service created..");
	    
	     // Gets the global context.
		 mContext = getApplicationContext();
		 
	     // Setup and start all the scheduled handlers
	     mHandler_1Min.postDelayed(CLivePulseCheck_1Min, PULSE_CHECK_1_MIN);
	     mHandler_10Min.postDelayed(CLivePulseCheck_10Min, PULSE_CHECK_10_MIN);
	     mHandler_20Min.postDelayed(CLivePulseCheck_20Min, PULSE_CHECK_20_MIN);
	     mHandler_30Min.postDelayed(CLivePulseCheck_30Min, PULSE_CHECK_30_MIN);
	     mHandler_60Min.postDelayed(CLivePulseCheck_60Min, PULSE_CHECK_40_MIN);
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
	    // A start request only logs. Scheduling happens once in onCreate, so repeated starts do
	    // not add extra loops.
	    Log.d(TAG, "Received start id " + startId + ": " + intent);
	    
	    return START_STICKY; // run until explicitly stopped.
	}
	
	/* (non-Javadoc)
	* @see android.app.Service#onDestroy()
	*/
	@Override
	public void onDestroy() {
		super.onDestroy();
	    Log.d(TAG, "Clearing threads");
	    
	    // Removing the pending callbacks ends each self-reposting loop. Without it the checks keep
	    // running after the service is destroyed.
	    if (mHandler_1Min != null) { mHandler_1Min.removeCallbacks(CLivePulseCheck_1Min); }
	    if (mHandler_10Min != null) { mHandler_10Min.removeCallbacks(CLivePulseCheck_10Min); }
	    if (mHandler_20Min != null) { mHandler_20Min.removeCallbacks(CLivePulseCheck_20Min); }
	    if (mHandler_30Min != null) { mHandler_30Min.removeCallbacks(CLivePulseCheck_30Min); }
	    if (mHandler_60Min != null) { mHandler_60Min.removeCallbacks(CLivePulseCheck_60Min); }
	    
	}

	/**
	 * gets the last stored run time for the given pulse check
	 * @param keyName
	 * @return
	 */
	private long GetLastUpdateTime(String keyName)
	{
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(mContext);
	    // A missing key reads as 0, so elapsed time equals the current epoch millis and the first
	    // check always passes.
	    return prefs.getLong(keyName, 0);
    }

	private void SetLastUpdateTime(String keyName, long newTime)
	{
	    SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(mContext);
	    SharedPreferences.Editor editor=prefs.edit();
	    editor.putLong(keyName, newTime);
	    // commit writes synchronously, so the new time is stored before the runnable reposts
	    // itself.
	    editor.commit();
	}

	private void PollUsage()
	{    
		
	}
	
	
	// A image cache flush service...
	private void ImageCacheMonitorService() {
		// check if the local Android Cache flag matched the server one?
		// if so. Don't do anything, everything is in sync.
		String serverCacheFlagValue = CLiveConstants.GetConstant(DB_IMAGE_CACHE_TABLE_KEY);
		
		// The flag is read while the database is open and closed before any write. The insert and
		// update helpers open their own writable database.
		LocalDBCache datasource = new LocalDBCache(mContext);
		datasource.open();
		String localCacheFlagValue = datasource.getKeyValue(DB_IMAGE_CACHE_TABLE_KEY);
		datasource.close();
		
		// Nothing happens when the server flag is empty or matches the local one, ignoring case.
		// NOTFOUND means no row yet, so the first value is only recorded and images are kept.
		if (!serverCacheFlagValue.equalsIgnoreCase(localCacheFlagValue) && !serverCacheFlagValue.equalsIgnoreCase("")) {
			if (localCacheFlagValue.equalsIgnoreCase("NOTFOUND")) {
				datasource.insertCacheItem(DB_IMAGE_CACHE_TABLE_KEY, serverCacheFlagValue);
			}
			else {
				// Clear the entire cache
				Log.d("Cache Status", "Clearing image cache");
				// Images are cleared before the flag is updated. If clearing throws, the old flag
				// stays and the clear is retried on a later check.
				LocalFileCache lfc = new LocalFileCache(mContext);
				lfc.ClearCacheImages();
				// update the local databe cache with the latest value of the flag
				datasource.updateCacheItem(DB_IMAGE_CACHE_TABLE_KEY, serverCacheFlagValue);
			}
		}
	}
}
