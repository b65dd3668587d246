/*
 * Fetches a single URL as text on a background thread and returns the body as the AsyncTask
 * result. Only params[0] is used, and unlike NetworkTask, spaces in the URL are not escaped. There
 * is no onPostExecute or listener, so the string is reachable only through AsyncTask's own result
 * retrieval, such as get. When the device is offline, or any exception occurs, the result is an
 * empty string.
 */
package tv.channelLive.Lib.Network;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import tv.channelLive.Lib.Utilities.DeviceInfo;

public class NetworkTaskSync extends AsyncTask<String, Void, String>
{
	private static final String TAG ="NetworkTask";
	
	protected String doInBackground(String... params) 
	{
		Log.i(TAG, "Starting Background task");
		
		String stringResponse = "";
		
		//check if we are online
		if(DeviceInfo.IsOnline())
		{
			String URL = params[0];
			
			InputStream inputStream;
	        
	        DefaultHttpClient client = new DefaultHttpClient();
	        HttpGet httpGet = new HttpGet(URL);
	        try
	        {
	        	HttpResponse response = client.execute(httpGet);
	        	HttpEntity httpEntity = response.getEntity();
	        
	        	inputStream = httpEntity.getContent();
	        
	        	ByteArrayOutputStream responseContent = new ByteArrayOutputStream();
	        	int sBufferSize = 4096;
	        	byte[] sBuffer = new byte[sBufferSize];

	        	// Loops until read returns -1, so a response with no body bytes gives an empty
	        	// string.
	        	while (true) 
	        	{
	        		int readBytes = inputStream.read(sBuffer);
	        
	        		if (readBytes == -1) 
	        		{
	        			break;
	        		}
	        		else
	        		{
	        			responseContent.write(sBuffer, 0, readBytes);
	        		}
	        	}
	        	
	        	// Decodes the collected bytes with the platform default charset.
	        	stringResponse = new String(
	          			responseContent.toByteArray());
	        }
	        catch(Exception e)
	        {
				e.printStackTrace();
	        }
		}
		
		return stringResponse;
	}
}
