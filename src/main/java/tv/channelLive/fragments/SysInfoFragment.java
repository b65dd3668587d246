/*
 * Shows the app name, installed version and device ID, and runs two button-driven jobs behind one
 * shared ProgressDialog: clearing cached data, and checking for and installing a newer APK. Each
 * job is posted with a delay through a Handler, and every path that shows the dialog closes it
 * through either DismisDialog or mInstallApplication. The update path runs in a fixed order:
 * GetVersionFromServer fills mServerVersionCode, APK_URL_PATH and ApkName, then DownloadOnSDcard
 * hands them to NetworkDownloadBinaryFileAsync. Its completion callback then starts installation
 * from the same external Download folder.
 */
package tv.channelLive.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.CLiveConstants;
import tv.channelLive.Lib.CLiveMW.LocalDBCache;
import tv.channelLive.Lib.CLiveMW.LocalFileCache;
import tv.channelLive.Lib.Network.NetworkDownloadBinaryFileAsync;
import tv.channelLive.Lib.Utilities.DeviceInfo;
import tv.channelLive.Lib.Utilities.Utilities;
import tv.channelLive.googtv.R;

public class SysInfoFragment extends Fragment implements NetworkDownloadBinaryFileAsync.OnDownloadBinaryFileCompleteListner {

	private Context mContext;

	private Button mBtnCheckUpdates;
	private Button mBtnClearCache;

	private TextView mlblAppName;
	private TextView mlblDeviceID;
	private TextView mlblSWVersion;

	private TextView mlblAppNameText;
	private TextView mlblSWVersionText;
	private TextView mlblDeviceIDText;

	/**
	 * One dialog is shared by both buttons and all posted runnables; each click replaces it, and a
	 * runnable acts on whichever instance is current when it runs.
	 */
	private ProgressDialog mProgDialog;

	private String mBuildVersionPath = "";

	/**
	 * Stays 0 until GetVersionFromServer runs, and an empty server constant also maps to 0, so any
	 * installed versionCode then compares as up to date.
	 */
	private int mServerVersionCode = 0;
	private String mServerVersionName = "";
	/**
	 * APK_URL_PATH and ApkName are set by GetVersionFromServer; ApkName is used as the file name
	 * both for the download and for the install intent.
	 */
	private String APK_URL_PATH;

	private String ApkName = "";
	private String AppName = "";
	private String PackageName;
	private String InstallAppPackageName;
	private String BuildVersionPath = "";
	private String Text = "";
	// Local DB key under which the downloaded APK path is stored
	private static final String DB_CACHE_TABLE_KEY_APPDOWNLOADPATH = "AppDownloadPath";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity().getApplicationContext();
		// Inflate the layout for this fragment.
		View view = inflater.inflate(R.layout.layout_sys_info, container, false);

		mlblAppName = (TextView) view.findViewById(R.id.layout_sysinfo_lblAppname);
		mlblAppNameText = (TextView) view.findViewById(R.id.layout_sysinfo_lblAppNameText);
		mlblSWVersion = (TextView) view.findViewById(R.id.layout_sysinfo_sw_versionName);
		mlblSWVersionText = (TextView) view.findViewById(R.id.layout_sysinfo_sw_versionNameText);
		mlblDeviceID = (TextView) view.findViewById(R.id.layout_sysinfo_deviceID);
		mlblDeviceIDText = (TextView) view.findViewById(R.id.layout_sysinfo_sw_deviceIDText);

		mBtnCheckUpdates = (Button) view.findViewById(R.id.btnCheckUpdates);
		mBtnClearCache = (Button) view.findViewById(R.id.btnClearCache);

		PackageInfo pi = Utilities.getPackageInfo(mContext);

		mlblAppNameText.setText(getResources().getString(R.string.app_name));
		// Shows versionName and versionCode joined by a dash, e.g. 1.2 - 12.
		mlblSWVersionText.setText(pi.versionName + " - " + pi.versionCode);
		mlblDeviceIDText.setText(DeviceInfo.GetUDID());

		mBtnCheckUpdates.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// An offline device gets only a toast; no dialog is created and nothing is posted.
				if (!DeviceInfo.IsOnline()) {
					// Notify the user that there is no network
					Toast.makeText(
							getActivity().getApplicationContext(),
							getResources().getString(R.string.info_network_status),
							Toast.LENGTH_LONG).show();
				} else {
					mProgDialog = new ProgressDialog(view.getContext());
					mProgDialog
							.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mProgDialog.setMessage("Contacting server. Please wait...");
					mProgDialog.setCancelable(false);
					mProgDialog.show();

					// A Handler created in this click listener is bound to the UI thread's looper,
					// so CheckUpdates, including the constant lookup and the download start, runs
					// on the UI thread 2 seconds later while the spinner shows.
					Handler handler = new Handler();
					handler.postDelayed(CheckUpdates, 2000);
				}
			}
		});

		mBtnClearCache.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mProgDialog = new ProgressDialog(view.getContext());
				mProgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgDialog.setMessage("Clearing cache. Please wait...");
				mProgDialog.setCancelable(false);
				mProgDialog.show();

				Handler handler = new Handler();
				handler.postDelayed(ClearCache, 2000);
			}
		});

		AppName = getResources().getString(R.string.app_name);
		// This package: URI only reaches the install intent's constructor; setDataAndType later
		// replaces that data with the APK file URI.
		PackageName = "package:"
				+ getResources().getString(R.string.packageName);

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private Runnable ClearCache = new Runnable() {
		public void run() {
			// Removes both preference keys before clearing the file cache; an install removes only
			// versionUpdateFlag.
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(mContext).edit();
			editor.remove("lastUpdateTime");
			editor.remove("versionUpdateFlag");
			editor.commit();

			LocalFileCache cache = new LocalFileCache(getActivity().getApplicationContext());
			cache.ClearCacheAll();
			mProgDialog.setMessage("Cache cleared.");

			DismisDialog();
		}
	};

	private Runnable CheckUpdates = new Runnable() {
		public void run() {
			PackageInfo pi = Utilities.getPackageInfo(mContext);
			GetVersionFromServer();

			// Example: installed versionCode 5 and server code 7 gives 5 >= 7 false, so the
			// download branch runs; equal codes or a server code of 0 end here as up to date.
			if (pi.versionCode >= mServerVersionCode) {
				// No updates
				mProgDialog.setMessage("Application is upto date.");
				DismisDialog();
			} else {
				// Both values must be non-empty because DownloadOnSDcard uses them as the source
				// URL and the target file name.
				if (!APK_URL_PATH.equalsIgnoreCase("")
						&& !ApkName.equalsIgnoreCase("")) {
					// Download updates
					mProgDialog.setMessage("Updates found, Downloading file...");
					DownloadOnSDcard();
				} else {
					// No download path available
					mProgDialog
							.setMessage("Downloading file missing...exiting!");
					DismisDialog();
				}
			}
		}
	};

	public void GetVersionFromServer() {
		// Read the latest release version and APK path from the server
		// provided constants

		String code = CLiveConstants
				.GetConstant("ANDROID-tv.channellive.googtv-version-code");

		if (code.equalsIgnoreCase(""))
			mServerVersionCode = 0;
		else
			mServerVersionCode = Integer.parseInt(code);

		mServerVersionName = CLiveConstants
				.GetConstant("ANDROID-tv.channellive.googtv-version-name");
		APK_URL_PATH = CLiveConstants
				.GetConstant("ANDROID-tv.channellive.googtv-path");

		if (!APK_URL_PATH.equalsIgnoreCase("")) {
			try {
				// Example: a path ending in /files/app.apk yields app.apk; with no slash,
				// lastIndexOf gives -1 and the whole path is kept. When APK_URL_PATH is empty
				// ApkName keeps its earlier value, but CheckUpdates tests both before downloading.
				ApkName = APK_URL_PATH.substring(APK_URL_PATH
						.lastIndexOf("/") + 1);
			} catch (Exception ex) {
				ApkName = "";
			}
		}
	}

	public void DownloadOnSDcard() {
		String downloadfileName = ApkName.toString();
		// mInstallApplication rebuilds this same Download path with ApkName, so the two must stay
		// in step.
		File downloadFile = new File(Environment.getExternalStorageDirectory()
				+ "/Download");
		String downloadfilePath = downloadFile.getAbsolutePath();

		NetworkDownloadBinaryFileAsync dnFileTask = new NetworkDownloadBinaryFileAsync(this);
		// Parameters go in the order source URL, target folder, file name.
		dnFileTask.execute(new String[] { APK_URL_PATH.toString(),
				downloadfilePath, downloadfileName });
	}

	@Override
	public void onDownloadBinaryFileComplete(Boolean result) {
		CLManager cl = CLManager.getInstance();
		mProgDialog.setMessage(cl.GlobalString);

		// On false the dialog shows an error and closes after 3 seconds; on true installation
		// starts and the dialog stays open until mInstallApplication.
		if (!result) {
			mProgDialog
					.setMessage("Error while downloading the file!  Exiting..");
			DismisDialog();
		} else {
			InstallApplication();
		}
	}

	public void InstallApplication() {
		mProgDialog.setMessage("Download complete.. Starting the install process.");

		Handler handler = new Handler();
		// Waits 3 seconds so the completion message is readable before the installer screen takes
		// over.
		handler.postDelayed(mInstallApplication, 3000);
	}

	private Runnable mInstallApplication = new Runnable() {
		public void run() {

			// Closes the dialog directly rather than through DismisDialog, since the installer is
			// launched straight after.
			mProgDialog.dismiss();

			Uri packageURI = Uri.parse(PackageName.toString());
			Intent installIntent = new Intent(Intent.ACTION_VIEW, packageURI);

			File dnFile = new File(Environment.getExternalStorageDirectory()
					+ "/Download/" + ApkName);

			Log.d("Check Updates", "Download Path:" + dnFile.getAbsolutePath());

			// Save it to local DB for later use
			LocalDBCache datasource = new LocalDBCache(mContext);
			datasource.storeCacheKey(DB_CACHE_TABLE_KEY_APPDOWNLOADPATH,
					dnFile.getAbsolutePath());

			// The MIME type application/vnd.android.package-archive is what routes this
			// ACTION_VIEW intent to the system package installer.
			installIntent.setDataAndType(Uri.fromFile(dnFile),
					"application/vnd.android.package-archive");
			startActivity(installIntent);

			// Clear preference and cache
			LocalFileCache cache = new LocalFileCache(mContext);
			// Runs after the installer is launched; unlike ClearCache, lastUpdateTime is left in
			// place.
			cache.ClearCacheAll();

			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(mContext).edit();
			editor.remove("versionUpdateFlag");
			editor.commit();
		}
	};

	protected void DismisDialog() {
		// Dismis dialog after 3 secs
		Handler handler = new Handler();
		// Every ending of either job other than a successful download comes here, so the last
		// message set on mProgDialog stays visible for the delay.
		handler.postDelayed(mDismisDialog, 3000);
	}

	private Runnable mDismisDialog = new Runnable() {
		public void run() {
			mProgDialog.dismiss();
		}
	};
}
