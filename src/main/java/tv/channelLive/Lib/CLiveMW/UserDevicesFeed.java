/*
 * Fetches the account and device list for the signed-in user through NetworkTask and parses the
 * XML reply into UserDevices records. The pull parser walks the document once: a name tag opens a
 * new record, and later email, address and devices tags fill it in. The closing Account tag adds
 * the record to mUserDevices, which is then handed to the caller. Parse errors leave that list
 * empty, and nothing is cached.
 */
package tv.channelLive.Lib.CLiveMW;

import android.util.Log;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import tv.channelLive.Lib.Network.NetworkTask;

public class UserDevicesFeed implements NetworkTask.OnNetworkTaskCompleteListner {
	
	private static final String TAG = "UserDevicesFeed";
	private OnUserDevicesLoadCompleteListner mCaller;
	protected NetworkTask mTask = null;
	
	public List<UserDevices> mUserDevices = new ArrayList<UserDevices>();
	
	public interface OnUserDevicesLoadCompleteListner {
		public void OnUserDevicesLoadComplete(List<UserDevices> autoCompleteItems);
		}


	public UserDevicesFeed(OnUserDevicesLoadCompleteListner caller) {
		mCaller = caller;
	}
	
	public void LoadData(String feedURL) {
		
		if (mTask == null) {
			mTask = new NetworkTask(this);
		}
		
		// feedURL must carry no query string, because "?cat=act" starts one. The token is appended
		// after the log line, so it does not appear in the log.
		feedURL = feedURL + "?cat=act";
		Log.d(TAG, "Feed URL:" + feedURL);
		feedURL = feedURL + "&tok="+CLiveAccount.getAuthToken();
		mTask.execute(feedURL);
	}
	
	public void CancelLoad () {
		if (mTask != null) {
			mTask.cancel(true);
			mUserDevices.clear();
		}		
	}
	
	@Override
	public void onNetworkTaskComplete(String Xmlresp) {
		
		try {
			ParseUserDevicesXML(Xmlresp);

		} catch (Exception e) {
			Log.e(TAG, "Unable to Parse Xml", e);
			mUserDevices.clear();
		}

		mCaller.OnUserDevicesLoadComplete(mUserDevices);
	}
	
	private void ParseUserDevicesXML(String Xmlresp) throws Exception {

		mUserDevices.clear();

		XmlPullParser xpp = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();

		} catch (XmlPullParserException e) {
			Log.e(TAG, "Unable to create XmlPullParser", e);
			return;
		}

        xpp.setInput(new StringReader(Xmlresp));

		ProcessElements(xpp);	
 
	}	
	
	private void ProcessElements(XmlPullParser xpp) throws Exception {
		
		long startTimeMs = System.currentTimeMillis();
		Log.i("XML Parsing:", "Start:"+startTimeMs);
		
		UserDevices userDevices = null;
		UserDevices.Device device = null;
		

		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case (XmlPullParser.START_TAG):

				// Address children are read with nextText, which consumes their end tags, so the
				// first END_TAG seen here is the address's own tag and ends the block.
				if ("address".equals(xpp.getName())) {
					int depth1 = 1;
					while (true) {
						switch (xpp.next()) {
							
							case (XmlPullParser.START_TAG):
								if ("street1".equals(xpp.getName())) {
									userDevices.Addr1 = xpp.nextText();
								} else if ("street2".equals(xpp.getName())) {
									userDevices.Addr2 = xpp.nextText();
								} else if ("city".equals(xpp.getName())) {
									userDevices.City = xpp.nextText();
								} else if ("state".equals(xpp.getName())) {
									userDevices.State = xpp.nextText();
								} else if ("zip".equals(xpp.getName())) {
									userDevices.ZIP = xpp.nextText();
								} else if ("country".equals(xpp.getName())) {
									userDevices.Country = xpp.nextText();
								}
								break;
							

							case (XmlPullParser.END_TAG):
								
									depth1--;
									break;
							}
						if (depth1 == 0) {							
							break;
						}
					}	
				} 
				
				else if ("devices".equals(xpp.getName())) {
					int depth = 1;
					while (true) {

						// A fresh Device is made on every outer step, so each child gets its own
						// object; only the one filled by the inner loop is added.
						device = new UserDevices.Device();

						switch (xpp.next()) {
							
							case (XmlPullParser.START_TAG):

								int depth2 = 1;
								while (true) {
									switch (xpp.next()) {

										case (XmlPullParser.START_TAG):
											if ("deviceID".equals(xpp.getName())) {
												device.DeviceID = xpp.nextText();
											} else if ("devicename".equals(xpp.getName())) {
												device.DeviceName = xpp.nextText();
											} else if ("devicetype".equals(xpp.getName())) {
												device.DeviceTypeID = xpp.nextText();
											} else if ("status".equals(xpp.getName())) {
												// parseBoolean gives true only for "true" in any
												// case; any other text, including "1" or "Y", gives
												// false.
												device.DeviceStatus = Boolean.parseBoolean(xpp.nextText());
											}
											break;
	
										case (XmlPullParser.END_TAG):										
											depth2--;
											break;										
									}


								if (depth2 == 0) {
									if (device != null) {
										userDevices.AddDevice(device);	
										}
									break;
								}
							}
							break;
						
							case (XmlPullParser.END_TAG):						
								depth--;
								break;
						}
						if (depth == 0) {							
							break;
						}								
					}
								
				} 
				
				else if ("name".equals(xpp.getName())) {
					userDevices = new UserDevices();
					userDevices.Name = xpp.nextText();
				}
					
				else if ("email".equals(xpp.getName())) {
					userDevices.EmailID = xpp.nextText();
				}					
										
				break;

			case XmlPullParser.END_TAG:
				if ("Account".equals(xpp.getName())) {
					mUserDevices.add(userDevices);

				}
				break;
			}
			eventType = xpp.next();
		} // End of while	
		
		long stopTimeMs = System.currentTimeMillis();
		long taskTimeMs = stopTimeMs - startTimeMs;
		Log.i("XML Parsing Media Items:", "Task Time:"+taskTimeMs);
	}

}
