package tv.channelLive.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.CLiveAccount;
import tv.channelLive.googtv.R;
import tv.channelLive.misc.OnMainMenuFocus;

/**
 * Despite its name, this shows the login layout and authenticates by email. A successful login
 * only produces a toast.
 */
public class RegisterFragment extends Fragment {

	// Container Activity must implement this interface
	public interface OnNotifyParentListener {
		public void OnNotifyParent();
	}

	/**
	 * Sets no arguments. The callback is passed only through the constructor.
	 */
	public static RegisterFragment newInstance(
			OnMainMenuFocus onMainMenuFocus) {
		return new RegisterFragment(onMainMenuFocus);
	}

	// UI Controls.
	TextView lblUserName, lblPwd;
	EditText txtUserName, txtPwd;
	Button btnLogin;
	TextView lblRegister;
	Button btnCancel;
	// Callback from Activity to Parent
	OnNotifyParentListener mCallbackNotifyParent;
	// Data Manager
	CLManager mDataManager = CLManager.getInstance();
	OnMainMenuFocus onMainMenuFocus;

	/**
	 * The system makes the fragment anew with this constructor.
	 */
	public RegisterFragment() {
	}

	/**
	 * onMainMenuFocus is held as a field and is not put in the arguments Bundle.
	 */
	public RegisterFragment(
			OnMainMenuFocus onMainMenuFocus) {
		this.onMainMenuFocus = onMainMenuFocus;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallbackNotifyParent = (OnNotifyParentListener) activity;
		} catch (ClassCastException e) {
			// Rethrown with the activity's name so a host missing the interface fails at attach
			// time with a clear message.
			throw new ClassCastException(activity.toString()
					+ " must implement OnNotifyParentListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getActivity().getApplicationContext();

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		lblUserName = (TextView) view.findViewById(R.id.lblUname);
		lblPwd = (TextView) view.findViewById(R.id.lblPwd);

		txtUserName = (EditText) view.findViewById(R.id.txtUname);
		txtPwd = (EditText) view.findViewById(R.id.txtPwd);

		// Register new account link
		lblRegister = (TextView) view.findViewById(R.id.link_to_register);

		// Login button
		btnLogin = (Button) view.findViewById(R.id.btnLogin);

		// Login button click event
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Get reference to CLiveAccount singleton object
				CLiveAccount acct = CLiveAccount.getInstance(getActivity()
						.getApplicationContext());
				// Runs synchronously inside the click handler. Only the boolean result is
				// reported, and nothing navigates afterward.
				boolean result = acct.EmailAuthenticate(txtUserName.getText()
						.toString(), txtPwd.getText().toString());
				Toast.makeText(getActivity().getApplicationContext(),
						result ? "Login Successful" : "Login Failed",
						Toast.LENGTH_LONG).show();

			}

		});

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}
}
