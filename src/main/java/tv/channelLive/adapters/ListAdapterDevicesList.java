/*
 * Lists a user's devices as text rows showing each device's ID, name, type ID and status, reusing
 * rows through convertView.
 */
package tv.channelLive.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.channelLive.Lib.CLiveMW.UserDevices;
import tv.channelLive.googtv.R;
import tv.channelLive.utilities.ViewHolder;

public class ListAdapterDevicesList extends BaseAdapter {
	private final Context mContext;
	private Typeface mCliveFont;
	private List<UserDevices.Device> mDeviceList;
	public ListAdapterDevicesList(Context context, List<UserDevices.Device> deviceList) {
		super();
		this.mContext = context;
		this.mDeviceList = deviceList;	
	}

	@Override
	public int getCount() {
		return mDeviceList.size();        
	}

	@Override
	public Object getItem(int position) {
		return mDeviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position; 
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {

		// getItem returns the list element as an Object, so this cast relies on the list holding
		// UserDevices.Device values, as the constructor's parameter type requires.
		UserDevices.Device device = (UserDevices.Device) getItem(position);
		View result;

		if (convertView == null) {
			result = LayoutInflater.from(mContext).inflate(R.layout.list_deviceslist, parent, false);
		} else {
			result = convertView;
		}
		
		TextView tvDeviceID = ViewHolder.get(result, R.id.list_devices_deviceID);
		TextView tvDeviceName = ViewHolder.get(result, R.id.list_devices_deviceName);
		TextView tvDeviceType = ViewHolder.get(result, R.id.list_devices_deviceType);
		TextView tvDeviceStatus = ViewHolder.get(result, R.id.list_devices_deviceStatus);			
		
		// The typeface and all four texts are set again on every bind, so a recycled row shows
		// only the current device.
		tvDeviceID.setTypeface(mCliveFont);
		tvDeviceName.setTypeface(mCliveFont);
		tvDeviceType.setTypeface(mCliveFont);
		tvDeviceStatus.setTypeface(mCliveFont);

		
		tvDeviceID.setText(device.DeviceID);
		tvDeviceName.setText(device.DeviceName);
		tvDeviceType.setText(device.DeviceTypeID);
		// The boolean DeviceStatus is shown as text: true gives "Active" and false gives
		// "Inactive".
		String status = "Inactive";
		if(device.DeviceStatus){
			status="Active";
		}
		tvDeviceStatus.setText(status);
		return result;
	}
}
