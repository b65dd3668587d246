/*
 * Downloads a URL into a file on a background thread and hands the Boolean outcome to a listener
 * given at construction. doInBackground takes the URL, directory path and file name as its first
 * three parameters. It checks DeviceInfo.IsOnline, streams the response body into the file and
 * returns true. If the device is offline it returns false. Any exception is recorded in
 * CLManager's GlobalString and also gives false. onPostExecute then runs on the UI thread and
 * passes that value to the listener.
 */
package tv.channelLive.Lib.Network;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.Utilities.DeviceInfo;

public class NetworkDownloadBinaryFileAsync extends AsyncTask<String, Void, Boolean>
{
	private static final String TAG ="DownloadBinaryFileAsync";
	
	private OnDownloadBinaryFileCompleteListner mCaller;
    
	/**
	 * Implemented by callers to receive the download outcome on the UI thread.
	 */
	public interface OnDownloadBinaryFileCompleteListner 
	{
        public void onDownloadBinaryFileComplete(Boolean resullt);
    }

	public NetworkDownloadBinaryFileAsync(OnDownloadBinaryFileCompleteListner caller) 
	{
        // The listener must be non-null, because onPostExecute calls it without a check.
        this.mCaller = caller;
    }
	
	protected Boolean doInBackground(String... params) 
	{
		Log.i(TAG, "Starting Background task");
		
		Boolean stringResponse = false;
		
		//check if we are online
		if(DeviceInfo.IsOnline())
		{
			String URL = params[0];
			String filePath = params[1];
			String fileName = params[2];
			
			InputStream inputStream;
	        
	        DefaultHttpClient client = new DefaultHttpClient();
	        HttpGet httpGet = new HttpGet(URL);
	        
	        try
	        {
	        	HttpResponse response = client.execute(httpGet);
	        	HttpEntity httpEntity = response.getEntity();
	        	
	        	inputStream = httpEntity.getContent();
	        	
	            File file = new File(filePath);
	            
	            File outputFile = new File(file, fileName);
	            // Opening the stream replaces any existing file of that name. A missing directory
	            // makes this line throw, and the task returns false.
	            FileOutputStream fos = new FileOutputStream(outputFile);

	            int len1 = 0;
	            byte[] buffer = new byte[8192];

	            // Copies in 8 KB chunks until read returns -1, saving the body whatever HTTP
	            // status came back.
	            while ((len1 = inputStream.read(buffer)) != -1)
	            {
	                fos.write(buffer, 0, len1);
	            }

	            fos.close();
	            inputStream.close();

            }
	        
	        catch(Exception e)
	        {
	            // log error
	        	CLManager cl = CLManager.getInstance();
				// Stores the error text on the shared CLManager instance, overwriting any earlier
				// value.
				cl.GlobalString = e.toString();
				
				e.printStackTrace();
				
				return false;
	        }
	        
	        stringResponse = true;
		}
		
		return stringResponse;
	}
	
	@Override
    protected void onPostExecute(Boolean result) 
	{
        mCaller.onDownloadBinaryFileComplete(result);
    }
}
