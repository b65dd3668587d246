/*
 * Account record holding the holder's name, email, postal address and registered devices, filled
 * in by UserDevicesFeed. EmailID starts as "normal" and each DeviceStatus starts as true until
 * parsed.
 */
package tv.channelLive.Lib.CLiveMW;

import java.util.ArrayList;
import java.util.List;

public class UserDevices {
	
	public String Name = "";
	public String EmailID = "normal";
	public String Addr1 = "";
	public String Addr2 = "";
	public String City = "";
	public String State = "";
	public String ZIP = "";
	public String Country = "";
	
	
	public static class Device {
		public String DeviceID="";
		public String DeviceTypeID="";
		public String DeviceName="";
		public Boolean DeviceStatus =true;
	}

	public List<Device> Devices = new ArrayList<Device>();
	
	public void AddDevice(Device device) {
		Devices.add(device);		
	}

}
