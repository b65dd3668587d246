package tv.channelLive.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.CLiveAccount;
import tv.channelLive.Lib.CLiveMW.UserDevices;
import tv.channelLive.Lib.CLiveMW.UserDevicesFeed;
import tv.channelLive.Lib.Utilities.CLiveURLS;
import tv.channelLive.Lib.Utilities.DeviceInfo;
import tv.channelLive.adapters.ListAdapterDevicesList;
import tv.channelLive.googtv.R;
import tv.channelLive.misc.OnMainMenuFocus;

/**
 * Shows the login form when no account is logged in and the account details otherwise. The choice
 * is made each time the view is created.
 */
public class AccountFragment extends Fragment implements UserDevicesFeed.OnUserDevicesLoadCompleteListner {

	OnMainMenuFocus	onMainMenuFocus;
	private CLManager			mDataManager;
	// User Name/password Login
	private Button				btnLogin, btnCancel;
	private TextView			lblUserName, lblPwd, lblRegister;
	private EditText			txtUserName, txtPwd;
	private TextView			mlblAcctName, mlblAcctEmail, mAcctName, mAcctEmail;
	OnNotifyParentListener		mCallbackNotifyParent;

	public AccountFragment() {
		mDataManager = CLManager.getInstance();
	}

	/**
	 * mDataManager stays unset on this path, and newInstance uses this path. onMainMenuFocus, which
	 * ShowAccountDetails calls, is the host activity again in onAttach, also when the system makes
	 * the fragment anew with the no-arg constructor.
	 */
	public AccountFragment(OnMainMenuFocus onMainMenuFocus) {
		this.onMainMenuFocus = onMainMenuFocus;
	}

	/**
	 * static newInstance Data.
	 */
	public static AccountFragment newInstance(OnMainMenuFocus onMainMenuFocus) {
		return new AccountFragment(onMainMenuFocus);
	}

	/**
	 * Notifies Parent that Login completed successful.
	 */
	public interface OnNotifyParentListener {
		public void OnNotifyParent(String Message, Bundle bundleObj);
	}

	/**
	 * Attaches to Parent Activity, checks whether parent implements the
	 * interface or not.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnNotifyParentListener. A failed cast is rethrown
			// with the activity named, so attaching fails at once instead of at the first login.
			mCallbackNotifyParent = (OnNotifyParentListener) activity;
			onMainMenuFocus = (OnMainMenuFocus) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnNotifyParentListener");
		}
	}

	/**
	 * Main entry point creates appropriate view based on whether User is logged
	 * in or not.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		int accountID = CLiveAccount.getAccountID();
		View view = null;
		// An account ID of 0 means no account is logged in.
		if (accountID == 0) // Not logged
		{
			view = ShowLoginScreen(inflater, container, savedInstanceState);
		} else {
			// Logged Display Account Details
			view = ShowAccountDetails(inflater, container, savedInstanceState);
		}
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Displays Account Details.
	 */
	protected View ShowAccountDetails(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_account_info, container, false);
		// Focus goes back to the main menu as soon as the details view is built, before the
		// devices feed returns.
		onMainMenuFocus.onFocusToMainPage();
		mlblAcctName = (TextView) view.findViewById(R.id.layout_accountinfo_lblUname);
		mlblAcctEmail = (TextView) view.findViewById(R.id.layout_accountinfo_lblemail);
		mAcctName = (TextView) view.findViewById(R.id.layout_accountinfo_Uname);
		mAcctEmail = (TextView) view.findViewById(R.id.layout_accountinfo_email);
		// Account details are filled in once the devices feed completes.
		UserDevicesFeed devicesFeed = new UserDevicesFeed(this);
		// The result comes back through OnUserDevicesLoadComplete, which posts its view updates
		// with runOnUiThread.
		devicesFeed.LoadData(CLiveURLS.URL_ROKU_GATEWAY);
		return view;
	}

	/**
	 * Displays Login Screen
	 */
	protected View ShowLoginScreen(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_login, container, false);
		lblUserName = (TextView) view.findViewById(R.id.lblUname);
		lblPwd = (TextView) view.findViewById(R.id.lblPwd);
		txtUserName = (EditText) view.findViewById(R.id.txtUname);
		txtPwd = (EditText) view.findViewById(R.id.txtPwd);
		lblRegister = (TextView) view.findViewById(R.id.link_to_register);
		btnLogin = (Button) view.findViewById(R.id.btnLogin);
		/**
		 * Handle Login Button Click Event
		 */
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (!DeviceInfo.IsOnline()) {
					Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.info_network_status), Toast.LENGTH_LONG).show();
					return;
				}
				CLiveAccount acct = CLiveAccount.getInstance(getActivity().getApplicationContext());
				// With an empty device ID no authentication is attempted; only the support message
				// is shown.
				if ("".equals(CLiveAccount.getDeviceID())) {
					Toast toast = Toast.makeText(getActivity().getApplicationContext(), "Unable to reterieve Device ID, Please contact customer support.", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					boolean result = acct.EmailAuthenticate(txtUserName.getText().toString(), txtPwd.getText().toString());
					Toast.makeText(getActivity().getApplicationContext(), (result) ? "Contratulations! Device linked and activated" : "Login Failed", Toast.LENGTH_LONG).show();
					// notify parent of the successful login
					if (result) {
						Bundle bundle = new Bundle();
						bundle.putBoolean("LOGIN_STATUS", true);
						mCallbackNotifyParent.OnNotifyParent("LOGIN_FRAGMENT", bundle);
					}
				}
			}
		});
		txtUserName.requestFocus();
		return view;
	}

	@Override
	public void OnUserDevicesLoadComplete(final List<UserDevices> userDevices) {
		// If the fragment is no longer attached when the feed returns, the result is dropped.
		if (getActivity() == null)
			return;
		// An empty result while offline shows a toast, and an empty one online (the server knows no
		// account for this device) leaves the details empty. Any other result fills the view from
		// its first entry.
		if (userDevices.isEmpty() && !DeviceInfo.IsOnline()) {
			Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.info_network_status), Toast.LENGTH_LONG).show();
			return;
		} else if (!userDevices.isEmpty()) {
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mAcctName.setText(userDevices.get(0).Name);
						mAcctEmail.setText(userDevices.get(0).EmailID);
						// Get the ListView to use as a List(one item per row)
						ListView lview = (ListView) getActivity().findViewById(R.id.layout_accountinfo_listview);
						lview.setItemsCanFocus(false);
						// add header info
						LinearLayout headerLayout = (LinearLayout) getActivity().findViewById(R.id.layout_accountinfo_DevicesHeader);
						View headerView = View.inflate(getActivity(), R.layout.list_deviceslist_header, null);
						// Each completed load adds one more header view to this layout.
						headerLayout.addView(headerView);

						ListAdapterDevicesList adapter = new ListAdapterDevicesList(getActivity(), userDevices.get(0).Devices);
						lview.setAdapter(adapter);

					}
				});
			}
		}
	}

}
