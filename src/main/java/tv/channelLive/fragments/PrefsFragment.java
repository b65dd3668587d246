/*
 * Settings screen built from the preferences XML: a time zone list filled from a downloaded feed,
 * a language list filled from the leaf categories of the home menu's TVSHOWS category, an EULA
 * item, and a development server checkbox shown in DEV_MODE or for Admin, Developer and Testers
 * groups. onCreate wires the listeners, starts the time zone download and fills the language list
 * from data already held by CLManager. onCategoryLoadComplete puts the downloaded time zones into
 * the list. A time zone change is stored on the account, and a click on the development checkbox
 * clears the local cache and finishes the activity.
 */
package tv.channelLive.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import java.util.List;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.CLiveAccount;
import tv.channelLive.Lib.CLiveMW.Category;
import tv.channelLive.Lib.CLiveMW.CategoryFeed;
import tv.channelLive.Lib.CLiveMW.LocalFileCache;
import tv.channelLive.Lib.Network.NetworkTask;
import tv.channelLive.Lib.Utilities.CLiveURLS;
import tv.channelLive.Lib.Utilities.DeviceInfo;
import tv.channelLive.googtv.R;

@SuppressWarnings("deprecation")
public class PrefsFragment extends PreferenceFragment implements CategoryFeed.OnCategoryLoadCompleteListner, Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
	protected CLManager mDataManager = CLManager.getInstance();
	/**
	 * Local value 1 that is passed to setResult when the development dialog closes.
	 */
	private static final int RESULT_OK = 1;
	private ListPreference mTimeZonePref;	
	private ListPreference mLangPref;
	/**
	 * One-element placeholder arrays, replaced by CreateTimeZoneEntries once the feed arrives.
	 */
	private CharSequence[] mTimeZoneEntries = new CharSequence[1];
	private CharSequence[] mTimeZoneEntryValues = new CharSequence[1];
	/**
	 * Index of the user's saved time zone; stays at the last value, 0 at first, when no title
	 * matches.
	 */
	private int mUserTimeZoneIdx = 0;
	protected CLiveAccount mAccount;

    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load the stored preferences
        addPreferencesFromResource(R.xml.preferences);
        mTimeZonePref = (ListPreference)findPreference("listTimeZonePref");
        mLangPref = (ListPreference)findPreference("listLangPrefKey");
        Preference showEULAPref = findPreference("ShowEULAPref");

        PreferenceCategory targetCategory =
        	    (PreferenceCategory)findPreference(this.getResources().getString(R.string.KEY_GEN_CATEGORY));
        // A checkbox exists even when it is not shown, so the listener set below has a target; it
        // is replaced when the option is shown.
        CheckBoxPreference devModePreference = new CheckBoxPreference(this.getActivity().getApplicationContext());        
        mAccount = CLiveAccount.getInstance(this.getActivity().getApplicationContext());
        String userGroup = mAccount.GetUserGroup();
                
        // Show the development server option in dev mode or for internal user groups.
        if(mDataManager.DEV_MODE || userGroup.contains("Admin") || userGroup.contains("Developer") || userGroup.contains("Testers")){
        	devModePreference = new CheckBoxPreference(this.getActivity());
	        devModePreference.setTitle("Development");
	        devModePreference.setSummary("This is to use the DEV servers for testing or internal purposes.");
	        devModePreference.setKey("devModePref");
	        devModePreference.setChecked(mDataManager.DEV_MODE);
	        targetCategory.addPreference(devModePreference);	 
        }
               
        mTimeZonePref.setOnPreferenceChangeListener(this);
        showEULAPref.setOnPreferenceClickListener(this);
        devModePreference.setOnPreferenceClickListener(this);
        // The request ID -1 is not read by onCategoryLoadComplete.
        CategoryFeed timezoneFeed = new CategoryFeed(this, -1);
        timezoneFeed.LoadData("XML", CLiveURLS.MENU_TIMEZONE_XML, this.getActivity().getApplicationContext());        
        // Uses the home menu as CLManager already holds it; when it is null or has no TVSHOWS
        // leaves, the list keeps its XML entries.
        LoadLanguagePreferences();
    }
    
    /*
     * Call back on async task completion.    
     */
    @Override
    public void onCategoryLoadComplete(List<Category> categories, int id) {
    	// A result that returns after the user left the screen is dropped.
    	if(getActivity() == null)
    		return;
    	// An empty list keeps the entries the screen has; while offline a toast also tells why.
    	if(categories.isEmpty() && !DeviceInfo.IsOnline()){
    		Toast.makeText(this.getActivity().getApplicationContext(), 
        			this.getResources().getString(R.string.info_network_status), Toast.LENGTH_LONG).show();
    	}else if(!categories.isEmpty()){
        	CreateTimeZoneEntries(categories);
            mTimeZonePref.setEntries(mTimeZoneEntries);
            mTimeZonePref.setEntryValues(mTimeZoneEntryValues);
            mTimeZonePref.setDefaultValue(mTimeZoneEntryValues[mUserTimeZoneIdx]);
    	}
    }

	/**
	 * Each time zone's Description becomes the shown label and its Title the stored value; if
	 * several titles match the user's zone, the last one sets the index.
	 */
	private void CreateTimeZoneEntries(List<Category> timezones) {
		mTimeZoneEntries = new CharSequence[timezones.size()];
		mTimeZoneEntryValues = new CharSequence[timezones.size()];
		int i = 0;
		for(Category timezone : timezones) {
			mTimeZoneEntries[i] = timezone.Description;
			mTimeZoneEntryValues[i] = timezone.Title;
			if(timezone.Title.equalsIgnoreCase(CLiveAccount.getUserTimeZone()))
			{
				mUserTimeZoneIdx = i;
			}
			i++;
		}				
	}
		
	private void LoadLanguagePreferences(){		
		List<Category> categories = mDataManager.getHomeMenuCategories();
		if(categories != null){
			for(Category category : categories){
				// Label and value are both the title, which LiveTVListFragment compares without
				// regard to case when it picks the first tab.
				if(category.ID.equalsIgnoreCase("TVSHOWS")){
					List<Category> languages = category.leafCategory;
					if(languages.size() > 0){						
						CharSequence[] langEntries = new CharSequence[languages.size()];
						CharSequence[] langEntryValues = new CharSequence[languages.size()];
						int i = 0;
						for(Category leaf : languages) {
							langEntries[i] = leaf.Title;
							langEntryValues[i] = leaf.Title;
							i++;
						}
						mLangPref.setEntries(langEntries);
						mLangPref.setEntryValues(langEntryValues);
					}
				}
			}						
		}
    }
    

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning true lets the preference save the new value too.
		if(preference.getKey().equalsIgnoreCase("listTimeZonePref")){
			// Store the Time Zone to Shared preferences
			mAccount.StoreTimeZone(newValue.toString());
		}
    	return true;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		// If it is the development server pref check box
		if(preference.getKey().equalsIgnoreCase(getResources().getString(R.string.KEY_DEV_MODE_PREF))){
			LocalFileCache cache = new LocalFileCache(this.getActivity().getApplicationContext());
	        cache.ClearCacheAll();
	        
	        String mesg = "";
	        // The message names the server opposite to the current DEV_MODE.
	        if(mDataManager.DEV_MODE)
	        	mesg = "Changed server to PROD, please exit back and restart the app";
		    else 
		    	mesg = "Changed server to DEV, please exit back and restart the app";
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Notification")
				.setMessage(mesg)
				.setCancelable(false)
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.dismiss();					
						// Closing the dialog sets the result and finishes the hosting activity.
						PrefsFragment.this.getActivity().setResult(RESULT_OK, null);
						PrefsFragment.this.getActivity().finish();	// finish the current activity.
					}
				});
			
			AlertDialog alert = builder.create();
			alert.show();
		}else{
			// The EULA is downloaded off the UI thread, as the feeds are, and shown when it arrives.
			new NetworkTask(new NetworkTask.OnNetworkTaskCompleteListner() {
				public void onNetworkTaskComplete(String eulaText) {
					// Nothing is shown once the user has left the screen.
					if(getActivity() == null)
						return;
					PackageInfo versionInfo = getPackageInfo();
					// The title is the app name followed by "v" and this package's version name.
					String title = PrefsFragment.this.getResources().getString(R.string.app_name) + " v" + versionInfo.versionName;	
					
					AlertDialog.Builder builder = new AlertDialog.Builder(preference.getContext());
					builder.setTitle(title)
					.setMessage(eulaText)
					.setCancelable(false)
					.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.dismiss();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}).execute(CLiveURLS.URL_EULA);
		}		
		// The click is reported as handled in both branches.
		return true;
	}
	
	/**
	 * Looks up this package with GET_ACTIVITIES and returns null when the lookup throws
	 * NameNotFoundException.
	 */
	private PackageInfo getPackageInfo() {        
        PackageInfo pi = null;
        try {
            pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }        
        return pi;
    }	
}
