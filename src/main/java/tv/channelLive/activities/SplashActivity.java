/*
 * Runs the startup sequence that comes before the home screen. It reads the developer mode
 * preference and sets up shared singletons, then lets the user on only after a network check, an
 * update check run at most once a day, and EULA acceptance. When the server has a newer version
 * code and the user agrees, the APK is downloaded into the external Download folder and handed to
 * the package installer. Its path is recorded so that a later start deletes it. Otherwise
 * Initialize authenticates, configures the image loader, removes any earlier download and starts a
 * thread that launches the periodic service and the home activity; dialog handlers and delayed
 * runnables move the flow from step to step.
 */
package tv.channelLive.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.CLiveAccount;
import tv.channelLive.Lib.CLiveMW.CLivePeriodicService;
import tv.channelLive.Lib.CLiveMW.LocalDBCache;
import tv.channelLive.Lib.CLiveMW.LocalFileCache;
import tv.channelLive.Lib.Network.NetworkDownloadBinaryFileAsync;
import tv.channelLive.Lib.Utilities.CLiveURLS;
import tv.channelLive.Lib.Utilities.DeviceInfo;
import tv.channelLive.Lib.Utilities.Utilities;
import tv.channelLive.fragments.HeaderFragment;
import tv.channelLive.googtv.R;
import tv.channelLive.utilities.AppVersion;

public class SplashActivity extends Activity implements NetworkDownloadBinaryFileAsync.OnDownloadBinaryFileCompleteListner {
	private static String TAG = SplashActivity.class.getName();
	/**
	 * Multiplied by 1000 in IntentLauncher, so 1 gives a one second pause.
	 */
	private static long SLEEP_TIME = 1;                    // num of seconds timeout.
	/**
	 * Key in the local DB cache that holds the absolute path of a downloaded APK; it is written
	 * before the installer starts and read in Initialize to delete that file.
	 */
	private static final String DB_CACHE_TABLE_KEY_APPDOWNLOADPATH = "AppDownloadPath";  
	private CLiveAccount mAccount ;
	private ImageLoader mImageLoader;
	private Context mContext;
	private CLiveURLS mCLiveUrls;
	private DeviceInfo mDeviceInfo;
	private CLManager mDataManager;
	private HeaderFragment mHeaderFragment;
	/**
	 * Read by the OK handler in showAlertBox: while false, dismissing any alert finishes the
	 * activity.
	 */
	private boolean mNetworkIsOnline = true;
	private ProgressDialog mProgDialog;
	private AppVersion mAppVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splashscreen);
		PreInitialize();
	}

	/**
	 * This method will initialize basic environment variables
	 */
	private void PreInitialize(){
		mContext = getApplicationContext();
		mDeviceInfo = DeviceInfo.getInstance(mContext);
		mDataManager = CLManager.getInstance();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Read before the URL singleton is fetched, so the mode decides which set of server URLs
		// it holds.
		mDataManager.DEV_MODE= prefs.getBoolean(getResources().getString(R.string.KEY_DEV_MODE_PREF),false);
		mCLiveUrls = CLiveURLS.getInstance(mDataManager.DEV_MODE);
		mAccount = CLiveAccount.getInstance(mContext);
		
		//Checks for network
		if(!DeviceInfo.IsOnline())
		{
			mNetworkIsOnline = false;
			showAlertBox("Network Status", "Internet connection may not be available.\nPlease check the connection status and try again","OK", "",false);
		}
		else {
			//Check for update.
			if(!StartCheckUpdates()){

				prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				boolean agreed = prefs.getBoolean(getResources().getString(R.string.KEY_EULA_ACCEPTED_PREF), false);

				if(!agreed)
				{
					// Initialize is reached from the EULA dialog's Accept button; the return value
					// only reports whether the text could be fetched.
					if(ShowEula()){
					}
				}
				else{
					Initialize();
				}
			}
	
		}
	}

	private void Initialize()
	{
		mAccount.Authenticate();
		
		mImageLoader = ImageLoader.getInstance();

		//Configure the image loader to fetch images from server
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.threadPoolSize(5)
		.threadPriority(Thread.NORM_PRIORITY-1)
		.memoryCacheSize(4 * 1024 * 1024)
		.discCacheSize(50 * 1024 * 1024)
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.build();

		mImageLoader.init(config);

		LocalDBCache datasource = new LocalDBCache(mContext);
		datasource.CheckAndClearCache();
		datasource.open();
		String localCacheValue = datasource.getKeyValue(DB_CACHE_TABLE_KEY_APPDOWNLOADPATH);
		datasource.close();
		// Empty or NOTFOUND means no download was recorded; otherwise the APK left by an earlier
		// update is deleted and its key removed, and any exception is ignored so startup goes on.
		if(!localCacheValue.equalsIgnoreCase("") && !localCacheValue.equalsIgnoreCase("NOTFOUND"))
		{
			try{
				Log.d("Clean up Channelive","Filepath:" + localCacheValue);
				LocalFileCache lfc = new LocalFileCache(mContext);
				lfc.DeleteFile(localCacheValue);
				datasource.deleteCacheItem(DB_CACHE_TABLE_KEY_APPDOWNLOADPATH);
			}
			catch(Exception ex)
			{
				ex.getMessage();
			}
		}

		// Home follows once the EULA and the update offer have let the user on
		IntentLauncher launcher = new IntentLauncher();
		// The one second wait runs on this separate thread, so the UI thread is not blocked.
		launcher.start();
	}

	private boolean ShowEula()
	{
		boolean isOnline = true;
		String eulaText = "";
		String title = "";
		PackageInfo versionInfo;
		Utilities util = new Utilities();

		eulaText = util.GetTextFileFromURL(CLiveURLS.URL_EULA);

		// Empty, ERROR, TIMEOUT, or text containing "Bad Request" count as a failed fetch; that
		// alert passes exitFlag true, so OK closes the app.
		if(eulaText.equalsIgnoreCase("") || eulaText.equalsIgnoreCase("ERROR") ||  eulaText.equalsIgnoreCase("TIMEOUT") || eulaText.contains("Bad Request"))
		{
			isOnline = false;
			showAlertBox("Data retrieving Error", this.getResources().getString(R.string.server_not_responding), "OK", "", true);
		}
		else{

			versionInfo = getPackageInfo();
			// For example, versionName 1.2 gives the app name followed by " v1.2".
			title = this.getResources().getString(R.string.app_name) + " v" + versionInfo.versionName;


			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog cannot be cancelled, so the user must choose: Accept stores the flag, so
			// later starts skip the EULA, and then initializes; Decline finishes the activity.
			builder.setTitle(title)
			.setMessage(eulaText)
			.setCancelable(false)
			.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//Set that the user has agreed.
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean(getResources().getString(R.string.KEY_EULA_ACCEPTED_PREF),true);
					editor.commit();
					dialog.dismiss();
					Initialize();
				}
			})
			.setNegativeButton("Decline", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//Exit the app.
					dialog.cancel();
					SplashActivity.this.finish();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

		}

		return isOnline;
	}
	
	private PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try { 
			// Returns null if the package is not found; the error is only printed.
			pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES); 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}
	
	/**
	 * This method will show alert message.
	 * @param title
	 * @param message
	 * @param buttonText1
	 * @param buttonText2
	 * @param exitFlag
	 */
	private void showAlertBox(String title,String message,String buttonText1,String buttonText2,boolean exitFlag){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title)
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton(buttonText1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {					
				// OK finishes the activity when offline or when exitFlag is set; otherwise the
				// button just dismisses the dialog.
				if(mNetworkIsOnline == false || exitFlag)
				{
					SplashActivity.this.finish();
				}
			}
		});
		// An empty second label gives a single-button dialog.
		if(!buttonText2.equalsIgnoreCase(""))
		{
			builder.setNegativeButton(buttonText2, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {						
					dialog.cancel();
				}
			});
		}
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * This method will check for the last update time and check for the current version from server and prompt the user and start the updating process.
	 * @return
	 */
	private boolean StartCheckUpdates()
	{
		boolean retValue = false;

		SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor;
		// Defaults to 0 when never stored, so the first run always checks.
		long lastUpdate = spref.getLong("lastUpdateTime", 0);

		boolean debugForceUpdate = false; //for the purpose of debugging just force the update everytime the splash screen is executed.
		//compare the lastupdate's time and current time. comparison is done in days.
		if(lastUpdate + (24*60*60*1000)  < System.currentTimeMillis() || debugForceUpdate)
		{
			//save the current system time 
			lastUpdate = System.currentTimeMillis();
			editor = spref.edit();
			editor.putLong("lastUpdateTime", lastUpdate);
			editor.commit();

			//get current version code.
			PackageInfo pi = Utilities.getPackageInfo(mContext);

			//Get the version info from server.
			if(mAppVersion == null){
				mAppVersion = new AppVersion(mContext);
			}
			mAppVersion.GetVersionFromServer();

			//compare the versions.
			if(pi.versionCode < mAppVersion.mServerVersionCode)
			{
				//Prompt the user.
				ConfirmUpdateAlert();
				// return since user will be prompt for confirmation to upgrade.
				return true;
			}
		}

		// While versionUpdateFlag is absent or false, the installed version is reported through
		// AppVersion; the install runnable removes this flag so the next start reports again.
		boolean versionUpdated = spref.getBoolean("versionUpdateFlag", false); 
		if(!versionUpdated)
		{
			if(mAppVersion == null){
				mAppVersion = new AppVersion(mContext);
			}
			mAppVersion.UpdateVerionToServer();
		}
		
		return retValue;
	}


	private void ConfirmUpdateAlert()
	{
		final Context activity = this;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Updates available !")
		.setMessage("New Version of the application is available.\n\n" +
				"Press OK to install new version\n")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						//Need to start the update process here.
						mProgDialog = new ProgressDialog(activity);
						mProgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						mProgDialog.setMessage("Contacting server. Please wait...");  
						mProgDialog .setCancelable(false);
						mProgDialog.show();
						Handler handler = new Handler();
						// StartUpdate runs two seconds later on this thread's looper, so the
						// spinner is visible first.
						handler.postDelayed(StartUpdate,2000);
						
					}
				})
				.setNegativeButton("LATER", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						// LATER goes straight to Initialize, without the EULA check that
						// PreInitialize performs.
						Initialize();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}


	/**
	 * Used by each failure path: three seconds after the message is set, it closes the spinner and
	 * then the activity, so the message stays readable meanwhile.
	 */
	private Runnable mDismisDialog  = new Runnable() {
		
		@Override
		public void run() {
				mProgDialog.dismiss(); 
				SplashActivity.this.finish();
		}
	};
	
	protected void DismisDialog(){
		Handler handler = new Handler();
		handler.postDelayed(mDismisDialog, 3000);
	}
	
	
	public Runnable StartUpdate    = new Runnable() {
		public void run() {
			// Downloads only when both the URL and the file name are non-empty and the name
			// resolves to a file directly inside the Download folder.
			if(!mAppVersion.APK_URL_PATH.equalsIgnoreCase("") && !mAppVersion.ApkName.equalsIgnoreCase("") && isInDownloadFolder(mAppVersion.ApkName)){//proceed with downloading  the file.
				mProgDialog.setMessage("Updates found, Downloading file...");
				DownloadOnSDcard();
			}
			else{
				mProgDialog.setMessage("Downloading file missing...exiting!");
				DismisDialog();
			}
		}
	};

	private boolean isInDownloadFolder(String fileName){
		try{
			// Canonical paths resolve ".." and links, so a name such as "../x.apk" or "sub/x.apk"
			// gets a parent other than the folder and returns false; an IOException also returns
			// false.
			File dir = new File(Environment.getExternalStorageDirectory() + "/Download").getCanonicalFile();
			File target = new File(dir, fileName).getCanonicalFile();
			return dir.equals(target.getParentFile());
		}
		catch(IOException e){
			return false;
		}
	}

	public void DownloadOnSDcard(){
		String downloadfileName = mAppVersion.ApkName.toString();

		File downloadFile = new File(Environment.getExternalStorageDirectory() + "/Download");
		String downloadfilePath = downloadFile.getAbsolutePath();

		NetworkDownloadBinaryFileAsync dnFileTask = new NetworkDownloadBinaryFileAsync(this);
		// Arguments are the source URL, target directory and file name; the task reports back
		// through onDownloadBinaryFileComplete on this activity.
		dnFileTask.execute(mAppVersion.APK_URL_PATH.toString(), downloadfilePath, downloadfileName);

	}

	
	@Override
	public void onDownloadBinaryFileComplete(Boolean result)
	{
		// On failure the error is shown and the activity closes after three seconds; on success
		// the installer is started after the same delay.
		if(!result)
		{
			mProgDialog.setMessage("Error while downloading the file!  Exiting..");
			DismisDialog();
		}
		else{
			mProgDialog.setMessage("Download complete.. Starting the install process.");
			InstallApplication();
		}

	}

	public void InstallApplication()
	{
		Handler handler = new Handler();
		handler.postDelayed(mInstallAppRunnable, 3000);
	}

	private Runnable mInstallAppRunnable = new Runnable() {

		@Override
		public void run() { 
			mProgDialog.dismiss(); 

			Uri packageURI = Uri.parse(mAppVersion.PackageName.toString());
			final Intent intent = new Intent(Intent.ACTION_VIEW,packageURI);

			//get the downloaded file path and store it in the local cache, so that later the file can be clean up from SDcard.
			File dnFile = new File(Environment.getExternalStorageDirectory() + "/" + "Download" + "/" + mAppVersion.ApkName );
			Log.d("Check Updates","Download Path:" + dnFile.getAbsolutePath());

			LocalDBCache datasource = new LocalDBCache(mContext);
			// Stored before the installer starts so that the next Initialize deletes the
			// downloaded APK.
			datasource.storeCacheKey(DB_CACHE_TABLE_KEY_APPDOWNLOADPATH, dnFile.getAbsolutePath());

			// setDataAndType replaces the URI given to the constructor with the file URI and adds
			// the APK MIME type, so the package installer handles the intent.
			intent.setDataAndType(Uri.fromFile(dnFile),"application/vnd.android.package-archive"); 

			// Start the install activity.
			startActivity(intent); 
			
			//clear the local file cache
			LocalFileCache cache = new LocalFileCache(mContext);
			cache.ClearCacheAll();
			
			//Clear the versionUpdateFlag, since this is old version.
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor editor = preferences.edit();
			// Removing the flag makes StartCheckUpdates report the version to the server again on
			// the next start.
			editor.remove("versionUpdateFlag");
			editor.commit();
		}
	};
	
	
	/**
	 * Put the Activity on Intent handler to start the new activity after finishing its timeout.
	 */
	private class IntentLauncher extends Thread {
		/**
		 * Sleep for SLEEP_TIME seconds and start the main activity. 
		 */
		@Override
		public void run() {
			// A failed or interrupted sleep is only logged, and the launch still goes ahead.
			try {
				// Sleeping
				Thread.sleep(SLEEP_TIME*1000);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}

			// start the periodic service
			startService(new Intent(mContext, CLivePeriodicService.class));

			// Start main activity
			Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
			startActivity(intent);
			// Finishing takes the splash screen off the back stack, so Back from home does not
			// return to it.
			SplashActivity.this.finish();
		}
	}
}
