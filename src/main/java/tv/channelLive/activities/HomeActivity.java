/*
 * Runs the home screen's startup and navigation. onCreate shows only a splash when offline;
 * otherwise it gates on EULA acceptance and a once-a-day update check before Initialize builds the
 * layout, header and left menu fragments, image loader and background service. Menu callbacks then
 * swap the HomeContent fragment by category ID, and mCurrentPosition, mPrevPosition and
 * mBackfromSettings together restore the previous tab after SettingsActivity returns. The update
 * path runs as a chain of delayed steps: confirm dialog, a 2 s spinner, StartUpdate, an async
 * download, then an install step 3 s later that verifies location and signature before launching
 * the installer.
 */
package tv.channelLive.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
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
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.CLiveAccount;
import tv.channelLive.Lib.CLiveMW.CLivePeriodicService;
import tv.channelLive.Lib.CLiveMW.Category;
import tv.channelLive.Lib.CLiveMW.LocalDBCache;
import tv.channelLive.Lib.CLiveMW.LocalFileCache;
import tv.channelLive.Lib.Network.NetworkDownloadBinaryFileAsync;
import tv.channelLive.Lib.Utilities.CLiveURLS;
import tv.channelLive.Lib.Utilities.DeviceInfo;
import tv.channelLive.Lib.Utilities.Utilities;
import tv.channelLive.fragments.ChannelListFragment;
import tv.channelLive.fragments.HeaderFragment;
import tv.channelLive.fragments.LeftNavFragment;
import tv.channelLive.fragments.LiveTVListFragment;
import tv.channelLive.fragments.RecentListFragment;
import tv.channelLive.fragments.TVShowsListFragment;
import tv.channelLive.googtv.R;
import tv.channelLive.misc.OnMainMenuFocus;
import tv.channelLive.utilities.AppVersion;

public final class HomeActivity extends FragmentActivity
        implements LeftNavFragment.OnMenuItemSelectedListener,
        LeftNavFragment.onMenuLoadedCompleteListener,
        ChannelListFragment.OnGridItemSelectedListener,
        ChannelListFragment.OnGridLoadedCompleteListener,
        TVShowsListFragment.onTVShowListSelectedListener,
        TVShowsListFragment.OnTVShowListLoadedCompleteListener,
        OnMainMenuFocus,
        LiveTVListFragment.onLiveTVListSelectedListener,
        LiveTVListFragment.OnLiveTVListLoadedCompleteListener,
        RecentListFragment.onRecentListSelectedListener,
        RecentListFragment.OnRecentListLoadedCompleteListener,
        NetworkDownloadBinaryFileAsync.OnDownloadBinaryFileCompleteListner

{

    private static final String TAG = "Home";
    /**
     * Hides the inherited Activity.RESULT_OK inside this class, so onActivityResult finishes only
     * on a result code of exactly 1.
     */
    private static final int RESULT_OK = 1;
    /**
     * LocalDBCache key for the downloaded APK path: written by the install step, then read,
     * deleted from disk and removed by the next Initialize.
     */
    private static final String DB_CACHE_TABLE_KEY_APPDOWNLOADPATH = "AppDownloadPath";

    /**
     * Tag under which the left menu fragment is added, so onFocusToMainPage and onActivityResult
     * can find it again.
     */
    private static final String FRAGMENT_TAG = "Menu_Frag";
    private static final String HEADER_FRAGMENT_TAG = "Header_Frag";

    /**
     * Request code for SettingsActivity, matched in onActivityResult.
     */
    private static final int REQUEST_EXIT = 999;

    // Set before onCreate: a restored menu fragment may report its menu from super.onCreate
    private CLManager mDataManager = CLManager.getInstance();
    private CLiveAccount mAccount;
    private Context mContext;
    private DeviceInfo mDeviceInfo;
    private Dialog mSplashDialog;
    private TextView mSplashStatusText;
    private final Handler mStatusTexthandler = new Handler();
    private boolean mSplashRemoved = false;
    private String mStringSplashText = "Initializing";
    private int mCount = 0;
    /**
     * False only when onCreate found no network; it makes showAlertBox's OK button finish the
     * activity and makes removeSplashScreen show the network alert.
     */
    private boolean mNetworkIsOnline = true;
    private ProgressDialog mProgDialog;
    private HeaderFragment mHeaderFragment;

    private CLiveURLS mCLiveUrls;

    private ImageLoader mImageLoader;

    /**
     * Index of the shown menu category; -1 until the menu reports it has loaded.
     */
    int mCurrentPosition = -1;
    int mPrevPosition = -1;
    /**
     * Set just before returning from settings so the reselection of the previous tab does not
     * reload its content; cleared on the next onMenuItemSelected.
     */
    boolean mBackfromSettings= false;

    /**
     * Animates the splash text. Starting from count 0: runs 1 to 3 give one, two and three dots;
     * run 4 reaches count 4, which is over 3, so the text resets to the plain word and the count
     * to 0, giving a four-step cycle of 1.6 s at 400 ms per step.
     */
    private Runnable onConstantInterval = new Runnable ()
    {
        public void run ()
        {
            mCount++;
            mStringSplashText += ".";

            if ( mCount > 3)
            {
                mStringSplashText = "Initializing";
                mCount = 0;
            }

            if ( mSplashStatusText != null)
                mSplashStatusText.setText(mStringSplashText);

            // Rescheduling stops once the 5-second timer in showSplashScreen sets mSplashRemoved.
            if ( mSplashRemoved == false)
                mStatusTexthandler.postDelayed(onConstantInterval, 400);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext     = getApplicationContext();
        mDeviceInfo = DeviceInfo.getInstance(mContext);

        // When offline, only the splash is shown. removeSplashScreen
        // then shows an alert whose OK finishes the activity, because mNetworkIsOnline is false.
        if ( DeviceInfo.IsOnline() == false)
        {
            mNetworkIsOnline = false;
            showSplashScreen();
        }
        else
        {
            //Load Development mode on activity dcreate
            SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The dev-mode preference is read on every online start and passed to
            // CLiveURLS.getInstance.
            mDataManager.DEV_MODE = prefs.getBoolean(getResources().getString(R.string.KEY_DEV_MODE_PREF), false);
            mCLiveUrls = CLiveURLS.getInstance(mDataManager.DEV_MODE);


            mAccount = CLiveAccount.getInstance(mContext);


            //Show EULA screen before continue
            prefs   = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Without a stored acceptance, the EULA dialog is shown and PreInitialize is skipped;
            // accepting calls Initialize directly.
            if ( prefs.getBoolean(getResources().getString(R.string.KEY_EULA_ACCEPTED_PREF), false) == false)
            {
                // Show the Eula; on a load error it shows an error box that exits
                ShowEula();
            }
            else
            {
                //Eula already accepted go to main activity
                PreInitialize();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_home, menu);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        EasyTracker.getInstance(this).activityStart(this);  // 'this' is referring the Currentactivity

    }

    @Override
    public void onStop() {
        super.onStop();

        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "Quiting application");

        // Stops the periodic service that Initialize starts.
        stopService(new Intent(mContext, CLivePeriodicService.class));
    }

    @Override
    public void onMenuLoadedComplete()
    {
        // Once the menu has loaded, the first category's content is shown.
        mCurrentPosition = 0;
        addDynamicFragment(mCurrentPosition);
    }

    @Override
    public void onMenuItemSelected(int position)
    {

        Category menu = mDataManager.getHomeMenuCategories().get(position);
        // Reselecting the current item does nothing unless its ID is "Menu", which opens settings
        // on every selection; a pending mBackfromSettings also suppresses one selection.
        if (  (mCurrentPosition == position && !menu.ID.equalsIgnoreCase("Menu")) || mBackfromSettings )
        {
            //dont do anything since this is selected item index
            mBackfromSettings = false;
        }
        else
        {
            // mPrevPosition is what onActivityResult reselects when settings closes.
            mPrevPosition = mCurrentPosition;
            mCurrentPosition = position;
            addDynamicFragment(mCurrentPosition);
        }
    }

    private void addDynamicFragment(int position)
    {
        List<Category> categories = mDataManager.getHomeMenuCategories();
        // An empty category list shows an alert whose message depends on current connectivity.
        if ( categories.isEmpty())
        {
            Utilities utilities = new Utilities();

            if ( DeviceInfo.IsOnline() == false)
                utilities.ShowAlertBox(this, "Network Status", this.getResources().getString(R.string.network_outage), "OK", "");
            else
                utilities.ShowAlertBox(this, "Data retrieving Error", this.getResources().getString(R.string.server_not_responding), "OK", "");
        }
        else
        {
            Category menu = categories.get(position);

            // Category IDs match case-insensitively; every content branch replaces the HomeContent
            // fragment and updates the header title when the header exists.
            if ( menu.ID.equalsIgnoreCase("LiveTV"))
            {
                LiveTVListFragment newFragment = LiveTVListFragment.newInstance(this, menu);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.HomeContent, newFragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();
                if ( mHeaderFragment != null)
                    mHeaderFragment.SetTitle(menu.Title);
            }
            else if ( menu.ID.equalsIgnoreCase("Recent"))
            {
                // Recent needs at least one leaf category and uses the first leaf's feed; its
                // header shows Description instead of Title.
                RecentListFragment newFragment = RecentListFragment.newInstance(menu.leafCategory.get(0).Feed, this);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.HomeContent, newFragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();
                if ( mHeaderFragment != null)
                    mHeaderFragment.SetTitle(menu.Description);
            }
            else if ( menu.ID.equalsIgnoreCase("Menu") || menu.ID.equalsIgnoreCase("Settings") )
            {
                // Settings opens as a separate activity for result; HomeContent is left unchanged.
                mBackfromSettings = false;
                Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivityForResult(i, REQUEST_EXIT);
            }
            else   // show all other menu items
            {
                ChannelListFragment newFragment = ChannelListFragment.newInstance(this, menu);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.HomeContent, newFragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();
                if ( mHeaderFragment != null)
                    mHeaderFragment.SetTitle(menu.Title);
            }
        }
    }

    @Override
    public void onGridLoadedComplete() {

    }

    @Override
    public void onGridItemSelected(int position) {

    }

    @Override
    public void onTVShowListItemSelected(int position)
    {

    }


    @Override
    public void onTVShowListLoadedComplete() {

    }

    @Override
    public void onFocusToMainPage()
    {
        //Reset the matrix of the main page counter...
        LeftNavFragment fragment = (LeftNavFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // Focus returning to the main page is forwarded to the left menu fragment when it is
        // present.
        if (fragment != null)
        {
            fragment.onFocusToMainPage();
        }

    }

    @Override
    public void onLiveTVListLoadedComplete()
    {
    }

    @Override
    public void onLiveTVListItemSelected(int position) {

    }

    @Override
    public void onRecentListLoadedComplete() {

    }

    @Override
    public void onRecentListItemSelected(int position) {

    }


    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The dialog cannot be cancelled with Back; its only exits are the buttons.
     */
    private void showAlertBox(String title, String message, String buttonText1, String buttonText2, final boolean exitFlag)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Exit the application
                        if ( mNetworkIsOnline == false || exitFlag == true )
                            finish();
                    }
                });

        // The second button is added only for non-empty text, so passing "" gives an OK-only
        // dialog.
        if ( buttonText2.equalsIgnoreCase("") == false )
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

    protected void removeSplashScreen()
    {
        // The null check lets the timer call this safely more than once; nulling mSplashStatusText
        // stops the animation writing to the dismissed dialog's view.
        if (mSplashDialog != null)
        {
            mSplashDialog.dismiss();
            mSplashDialog = null;
            mSplashStatusText = null;
            if ( mNetworkIsOnline == false )
            {
                showAlertBox("Network Status", "Internet connection may not be available.\nPlease check the connection status and try again", "OK", "", false);
            }
        }
    }

    protected void showSplashScreen()
    {
        mSplashDialog = new Dialog(this, R.style.SplashScreen);
        mSplashDialog.setContentView(R.layout.splashscreen);
        mSplashDialog.setCancelable(false);

        mSplashDialog.show();
        mSplashStatusText = (TextView)mSplashDialog.findViewById(R.id.SplashStatus);
        // The first animation tick comes 500 ms after the splash appears.
        mStatusTexthandler.postDelayed(onConstantInterval, 500);

        // Set Runnable to remove splash screen just in case
        Handler handler = new Handler();
        // This timer is the only caller of removeSplashScreen, so the splash stays about 5 s
        // whichever startup path runs.
        handler.postDelayed(new Runnable() {
            public void run() {
                mSplashRemoved = true;
                removeSplashScreen();
            }
        }, 5000);
    }

    private void PreInitialize()
    {
        showSplashScreen();

        // A true result means the update dialog is showing; Initialize then runs only from its
        // LATER button.
        if ( StartCheckUpdates() == false)
        {
            Initialize();
        }
    }

    private void Initialize()
    {
        // The home layout is set here rather than in onCreate, so it appears only after the EULA
        // and update checks.
        setContentView(R.layout.activity_home);

        //Initialize the image loader
        mImageLoader = ImageLoader.getInstance();
        // Five loader threads at one below normal priority, a memory cache of 7 × 1024 × 1024 =
        // 7,340,032 bytes and a disc cache of 50 × 1024 × 1024 = 52,428,800 bytes, with file names
        // derived from MD5.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .memoryCacheSize(7 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .build();
        // Initialize ImageLoader with configuration.
        mImageLoader.init(config);
        // Subscription data is loaded only when authentication succeeds.
        if ( mAccount.Authenticate())
        {
            mAccount.LoadSubscriptionData();
        }

        //Add the header fragment
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        HeaderFragment newHeaderFragment = HeaderFragment.newInstance("Main");
        ft.replace(R.id.Header_fragment, newHeaderFragment, HEADER_FRAGMENT_TAG);
        mHeaderFragment = newHeaderFragment;

        //Add Menu Fragment
        LeftNavFragment newFragment = new LeftNavFragment();
        ft.replace(R.id.MainMenu_fragment, newFragment, FRAGMENT_TAG);
        ft.commit();


        //Clear the cache if it is due
        LocalDBCache datasource = new LocalDBCache(mContext);
        datasource.CheckAndClearCache();
        //Also start the periodic checking service
        startService(new Intent(mContext, CLivePeriodicService.class));


        //Delete the old cached file from the SD card
        datasource.open();
        // An empty value or "NOTFOUND" means no APK from an earlier update is waiting to be
        // deleted.
        String localCacheValue = datasource.getKeyValue(DB_CACHE_TABLE_KEY_APPDOWNLOADPATH);
        datasource.close();
        if ( !localCacheValue.equalsIgnoreCase("") && !localCacheValue.equalsIgnoreCase("NOTFOUND"))
        {
            try
            {
                Log.d("Clean up Channelive", "Filepath:" + localCacheValue);
                LocalFileCache lfc = new LocalFileCache(mContext);
                lfc.DeleteFile(localCacheValue);

                datasource.deleteCacheItem(DB_CACHE_TABLE_KEY_APPDOWNLOADPATH);
            }
            catch (Exception e)
            {
                // Exceptions are caught so a failed cleanup does not stop startup.
                e.getMessage();
            }
        }

    }

    private boolean ShowEula()
    {
        boolean loaded = true;
        //Load the EULA* text
        Utilities util = new Utilities();
        String eulaText = util.GetTextFileFromURL(CLiveURLS.URL_EULA);
        // An empty reply, "ERROR", "TIMEOUT" or any text containing "Bad Request" counts as
        // failure; exitFlag true makes OK finish the activity.
        if ( eulaText.equalsIgnoreCase("") || eulaText.equalsIgnoreCase("ERROR") || eulaText.equalsIgnoreCase("TIMEOUT") || eulaText.contains("Bad Request"))
        {
            //Error loading the EULA show error message to user
            showAlertBox("Data retrieving Error", this.getResources().getString(R.string.server_not_responding), "OK", "", true);
            return false;
        }
        else
        {
            //Others are fine, then display the EULA screen
            PackageInfo versionInfo = getPackageInfo();
            String title = getResources().getString(R.string.app_name) + " v" + versionInfo.versionName;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title)
                    .setMessage(eulaText)

                    .setCancelable(false)
                    .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                        // Storing the acceptance sends later starts through PreInitialize; this
                        // first start goes straight to Initialize without an update check.
                        public void onClick(DialogInterface dialog, int id) {

                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean(getResources().getString(R.string.KEY_EULA_ACCEPTED_PREF), true);
                            editor.commit();

                            //Finally go to main activity
                            dialog.dismiss();
                            Initialize();

                        }
                    })
                    .setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            //Exit the application
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
        return loaded;
    }
    private PackageInfo getPackageInfo()
    {
        PackageInfo pi = null;
        try
        {
            // Returns null when the package lookup fails.
            pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return pi;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // After settings closes, the previous tab is reselected with mBackfromSettings set so its
        // content is not rebuilt; a result code of 1 also ends this activity.
        if(requestCode == REQUEST_EXIT )
        {
            LeftNavFragment fragment = (LeftNavFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            if (fragment != null)
            {
                mBackfromSettings = true;
                fragment.selectTab(mPrevPosition);
            }
            if(resultCode == RESULT_OK){
                finish();
            }
        }
    }

    private AppVersion mAppVersion;
    /**
     * Returns true only when an update dialog was shown. The check runs when more than 86,400,000
     * ms (24 × 60 × 60 × 1000, one day) have passed since the stored time; on first run the stored
     * time defaults to 0, so it always runs. The new time is saved before contacting the server,
     * so a failed check is not retried until the next day.
     */
    private boolean StartCheckUpdates()
    {
        //Checking for updates once a day..

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        long lastUpdateTime = prefs.getLong("lastUpdateTime", 0);
        //if a day has passed or the debug force update flag is set to true
        boolean debugForceUpdate = false;
        if( lastUpdateTime + 86400000 < System.currentTimeMillis() || debugForceUpdate)
        {
            lastUpdateTime = System.currentTimeMillis();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("lastUpdateTime", lastUpdateTime);
            editor.commit();

            //Start checking for the updates
            PackageInfo pi = Utilities.getPackageInfo(mContext);
            if (mAppVersion == null)
                mAppVersion = new AppVersion(mContext);
            mAppVersion.GetVersionFromServer();

            if (pi.versionCode < mAppVersion.mServerVersionCode)
            {
                ConfirmUpdateAlert();
                return true;
            }

        }

        // Report the installed version to the server unless it was already reported
        boolean versionUpdated = prefs.getBoolean("versionUpdateFlag", false);
        // This report also runs on days with no check and when the server version is not newer;
        // the install step removes the flag so the next start reports again.
        if ( versionUpdated == false) // This is false when the app first installed of after and update
        {
            if ( mAppVersion == null )
                mAppVersion = new AppVersion(mContext);
            mAppVersion.UpdateVerionToServer();
        }

        return false;
    }

    private void ConfirmUpdateAlert()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The activity is kept in a local so the click listener can use it as the progress
        // dialog's context.
        final HomeActivity activity = this;
        builder.setTitle("Updates available !")
                .setMessage( "New Version of the application is available.\n\nPress OK to install new version\n")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        mProgDialog   = new ProgressDialog(activity);
                        mProgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        mProgDialog.setMessage("Contacting server. Please wait...");
                        mProgDialog.setCancelable(false);
                        mProgDialog.show();
                        Handler handler = new Handler();
                        // StartUpdate runs 2 s after the spinner appears.
                        handler.postDelayed(StartUpdate, 2000);

                    }
                })

                .setNegativeButton("LATER", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //Cancel clicked so just Load the initial data
                        dialog.cancel();
                        // Choosing LATER continues normal startup without updating.
                        Initialize();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    public Runnable StartUpdate = new Runnable () {
        public void run () {

            // Both missing names and names that resolve outside the Download folder show the
            // message, download nothing and exit.
            if ( mAppVersion.APK_URL_PATH.equalsIgnoreCase("") || mAppVersion.ApkName.equalsIgnoreCase(""))
            {
                mProgDialog.setMessage("Downloading file missing...exiting!");
                DismisDialog();
            }
            else if ( !isInDownloadFolder(mAppVersion.ApkName) )
            {
                mProgDialog.setMessage("Downloading file missing...exiting!");
                DismisDialog();
            }
            else
            {
                mProgDialog.setMessage("Updates found, Downloading file...");

                // Only a non-empty URL and a name that stays inside the Download folder reach the
                // download.
                DownloadOnSDcard();
            }
        }
    };

    private boolean isInDownloadFolder(String fileName)
    {
        // Canonical paths resolve ".." and symbolic links. A name such as "app.apk" resolves under
        // the folder and passes; "../app.apk" resolves outside and fails; "" resolves to the
        // folder itself, which lacks the trailing separator, so it fails; an IOException also
        // fails.
        File folder = new File(Environment.getExternalStorageDirectory() + "/Download");
        try
        {
            String folderPath = folder.getCanonicalPath();
            String filePath = new File(folder, fileName).getCanonicalPath();
            return filePath.startsWith(folderPath + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    private boolean isSignedLikeInstalledApp(File apkFile)
    {
        PackageManager pm = getPackageManager();
        // Signatures are read from the downloaded archive itself; an unreadable archive or one
        // without signatures is rejected.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if ( archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0 )
            return false;
        try
        {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same number of signatures in the same order, each equal to
            // the installed app's.
            return installedInfo.signatures != null && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    protected void DismisDialog()
    {
        Handler handler = new Handler();
        // 3 s later the spinner closes and the activity ends, as the failed update's message says.
        handler.postDelayed(mDismisDialog, 3000);
    }

    private Runnable mDismisDialog =  new Runnable () {
        public void run () {
            mProgDialog.dismiss();
            finish();
        }
    };

    public  void DownloadOnSDcard()
    {
        // The task receives the URL, the target directory and the file name, in that order, and
        // reports back through onDownloadBinaryFileComplete.
        String downloadfileName =  mAppVersion.ApkName.toString();

        //Download into the Download folder of the external storage
        File downloadFile = new File(Environment.getExternalStorageDirectory() + "/Download");
        String downloadfilePath = downloadFile.getAbsolutePath();

        //Start the async download thread
        NetworkDownloadBinaryFileAsync dnFileTask = new NetworkDownloadBinaryFileAsync(this);
        dnFileTask.execute(mAppVersion.APK_URL_PATH.toString(), downloadfilePath, downloadfileName);
    }

    @Override
    public void onDownloadBinaryFileComplete(Boolean result)
    {
        // A failed download shows an error and exits after 3 s; success schedules the install
        // step.
        if ( result == false )
        {
            mProgDialog.setMessage("Error while downloading the file!  Exiting..");
            DismisDialog();
        }
        else
        {
            mProgDialog.setMessage("Download complete.. Starting the install process.");
            InstallApplication();
        }
    }

    private Runnable mInstallAppRunnable = new Runnable () {
        public void run () {

            File dnFile = new File(Environment.getExternalStorageDirectory() + "/Download/" + mAppVersion.ApkName);
            // Location and signature are checked again on the file now on disk, right before it is
            // handed to the installer.
            if ( !isInDownloadFolder(mAppVersion.ApkName) || !isSignedLikeInstalledApp(dnFile) )
            {
                mProgDialog.setMessage("Error while downloading the file!  Exiting..");
                DismisDialog();
                return;
            }

            mProgDialog.dismiss();

            // The data set here is replaced by setDataAndType below, so the installer receives the
            // downloaded file's URI.
            Uri packageURI = Uri.parse(mAppVersion.PackageName.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, packageURI);

            Log.d("Check Updates", "Download Path:" +  dnFile.getAbsolutePath() );

            //Keep a local cache for later deletion
            LocalDBCache datasource = new LocalDBCache(mContext);
            // Recording the path lets the next Initialize delete the installed APK.
            datasource.storeCacheKey(DB_CACHE_TABLE_KEY_APPDOWNLOADPATH, dnFile.getAbsolutePath());


            intent.setDataAndType(Uri.fromFile(dnFile), "application/vnd.android.package-archive");
            startActivity(intent);

            //Clear the cache
            LocalFileCache cache = new LocalFileCache(mContext);
            cache.ClearCacheAll();


            //Update the settings flag for Versionupdate
            SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor editor = prefs.edit();
            // Removing the flag makes its default false, so the next StartCheckUpdates reports the
            // newly installed version.
            editor.remove("versionUpdateFlag");
            editor.commit();

        }
    };

    public void InstallApplication()
    {
        Handler handler = new Handler();
        // The install step runs 3 s later, leaving the download-complete message visible
        // meanwhile.
        handler.postDelayed(mInstallAppRunnable, 3000);
    }
}
