/*
 * Fetches a URL's body with an HTTP GET on an AsyncTask background thread and posts the outcome to
 * a Handler. execute takes the URL as its first parameter. download returns STATUS_SUCCESS or
 * STATUS_HTTP_ERROR, and onPostExecute sends a Message with that status and the body collected in
 * the responseBody field.
 */
package com.longtailvideo.jwplayer.ads.vast;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * This class handles retrieving a VAST response via HTTP
 *
 */
public class VastDownloadTask extends AsyncTask
{
	public static final String TAG = "DownloadVASTAsyncTask";

	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_HTTP_ERROR = 2;

	/**
	 * Used for both the connect timeout and the wait between incoming data, so a slowly trickling
	 * response can take longer than 5 s overall.
	 */
	public static final int TIMEOUT_MS = 5000;

	private Handler handler;
	/**
	 * Written on the background thread and read in reportResult after AsyncTask hands over to
	 * onPostExecute.
	 */
	private String responseBody;

	@Override
	protected Object doInBackground(Object[] params)
	{
		// The first execute argument must be the URL string.
		return download((String) params[0]);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		reportResult((Integer) result);
	}

	public VastDownloadTask(Handler handler)
	{
		this.handler = handler;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	protected Integer download(String... params)
	{
		InputStream stream = null;
		Integer returnValue;
		try
		{
			String url = params[0];
			// Reset before the request, so a failed or interrupted read sends the empty or partial
			// body collected so far together with the error status.
			responseBody = "";
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_MS);
			// Set the default socket timeout (SO_TIMEOUT) in milliseconds which
			// is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MS);

			// Now the HttpClient has this http parameters you can use it in the constructor
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpGet httpget = new HttpGet(url);

			HttpResponse response = client.execute(httpget);
			int status = response.getStatusLine().getStatusCode();
			// Any status other than 200 is an error, including other 2xx codes, and the body is
			// then not read.
			if (status != HttpStatus.SC_OK)
			{
				returnValue = STATUS_HTTP_ERROR;
			}
			else
			{

				HttpEntity entity = response.getEntity();
				// A 200 response without an entity still counts as success, with an empty body.
				if (entity != null)
				{
					stream = entity.getContent();

					BufferedReader in = new BufferedReader(new InputStreamReader(stream));
					String line = "";
					while ((line = in.readLine()) != null)
					{
						// readLine drops line terminators, so the lines are joined with nothing
						// between them.
						responseBody += line;
					}
				}
				returnValue = STATUS_SUCCESS;
			}
		}
		catch (Exception e)
		{
			// Every exception, including timeouts and malformed URLs, maps to STATUS_HTTP_ERROR.
			e.printStackTrace();
			returnValue = STATUS_HTTP_ERROR;
		}
		finally
		{
			// Closed in finally so the stream is released whether reading succeeded or threw.
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return returnValue;
	}

	protected void reportResult(Integer result)
	{
		// msg.what carries the status constant and msg.obj the body string.
		Message msg = new Message();
		msg.what = result;
		msg.obj = responseBody;
		handler.sendMessage(msg);
	}
}
