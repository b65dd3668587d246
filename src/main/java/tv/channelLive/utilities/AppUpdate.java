/*
 * Runs an app-update download as a background task driven by an AppVersion. doInBackground posts
 * DoUpdates to a handler and then blocks on a semaphore. DoUpdates either reports missing download
 * details and releases the semaphore, or starts a file download whose completion callback reports
 * success or error and releases it. Progress messages and the final UPDATE_COMPLATE reach the
 * OnAppVersionListner caller through the task's progress and post-execute hooks.
 */
package tv.channelLive.utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.util.concurrent.Semaphore;

import tv.channelLive.Lib.Network.NetworkDownloadBinaryFileAsync;

public class AppUpdate extends AsyncTask<AppVersion, AppUpdate.TaskMessages, Void> implements NetworkDownloadBinaryFileAsync.OnDownloadBinaryFileCompleteListner {

	private static final String TAG = "AppUpdate";
	private static final String DB_CACHE_TABLE_KEY_APPDOWNLOADPATH= "AppDownloadPath";    
	public enum TaskMessages {UPDATE_UNAVAILABLE,UPDATE_AVAILABLE,CONTACTING_SERVER,DOWNLOADING_MISSING,DOWNLOADING_FILE,DOWNLOADING_COMPLETE,DOWNLOADING_ERROR,UPDATE_STARTING,UPDATE_COMPLATE};
	private OnAppVersionListner mCaller;
	private Context mContext;
	private Handler mHandler;
	private AppVersion mAppVersion;
	/**
	 * Starts with zero permits, so doInBackground stays blocked until DoUpdates or the download
	 * callback releases one.
	 */
	private Semaphore mUpdateDone = new Semaphore(0);

	
    public AppUpdate(OnAppVersionListner caller,Context context){
    	mCaller = caller;
    	mContext = context;
    	// Bound to the looper of the thread that constructs the task, so construction needs a
    	// looper thread such as the main thread.
    	mHandler = new Handler();
    }
	 
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		mCaller.onAppVersionCheckPreExecute("Hello");
	}
	@Override
	protected void onProgressUpdate(TaskMessages... message) 
	{
		mCaller.onAppVersionCheckProgressUpdate(message[0]);
	}
	@Override
	protected Void doInBackground(AppVersion... params)
	{
		// The first AppVersion argument must already hold the URL and file name from
		// GetVersionFromServer.
		mAppVersion = params[0]; 
		mHandler.post(DoUpdates);
		// The task ends once DoUpdates has found nothing to download, or the download has ended
		mUpdateDone.acquireUninterruptibly();
		return null;
	}
	
	public  Runnable DoUpdates = new Runnable() {
	      @Override
	      public void run() 
	      {
	  		// Either field empty means there is nothing to download, so the task is unblocked at
	  		// once.
	  		if(mAppVersion.APK_URL_PATH.equalsIgnoreCase("") || mAppVersion.ApkName.equalsIgnoreCase(""))
	  		{
	  			publishProgress(TaskMessages.DOWNLOADING_MISSING);
	  			mUpdateDone.release();
	  		}
	  		else
	  		{
	  			publishProgress(TaskMessages.DOWNLOADING_FILE);
	  			DownloadOnSDcard(); 
	  		}
	      }
    };

	
	@Override
	protected void onPostExecute(Void result) 
	{
		super.onPostExecute(result);
		mCaller.onAppVersionCheckComplete(TaskMessages.UPDATE_COMPLATE);
	}
	
	public void DownloadOnSDcard()
	{
		String downloadfileName = mAppVersion.ApkName.toString(); 
		// Saves into the Download folder of external storage under the file name taken from the
		// URL.
		File download=new File(Environment.getExternalStorageDirectory()+"/Download");
		String downloadfilePath=download.getAbsolutePath();
	    NetworkDownloadBinaryFileAsync dnFileTask = new NetworkDownloadBinaryFileAsync(this);
	    // Not on the serial executor, where this task waits for it
	    dnFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{mAppVersion.APK_URL_PATH.toString(),downloadfilePath,downloadfileName});
	}


	@Override
	public void onDownloadBinaryFileComplete(Boolean result) 
	{
		if(!result)
		{
			publishProgress(TaskMessages.DOWNLOADING_ERROR);
		}
	    else
	    {
	    	publishProgress(TaskMessages.DOWNLOADING_COMPLETE);
	    }
		// Released on both outcomes so that the task finishes and onPostExecute reports
		// completion.
		mUpdateDone.release();
	}
	
    public interface OnAppVersionListner
    {
    	public void onAppVersionCheckPreExecute(String Message);
    	public void onAppVersionCheckProgressUpdate(TaskMessages taskMessage);
    	public void onAppVersionCheckComplete(TaskMessages taskMessage);
    }

}
