/*
 * Sets up the settings screen. On first creation it points the shared data manager at the settings
 * menu XML and installs a header fragment and a left navigation sub-menu fragment. The sub-menu
 * calls back once its items are loaded, which shows item 0, and whenever an item is selected,
 * which acts only when the position changes. Each time, the chosen category's ID decides whether
 * the account, preference or system information fragment fills the content pane, and which title
 * the header shows. A login fragment reporting success also swaps in the account fragment.
 */
package tv.channelLive.activities;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;

import java.util.List;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.Category;
import tv.channelLive.Lib.Utilities.CLiveURLS;
import tv.channelLive.Lib.Utilities.DeviceInfo;
import tv.channelLive.Lib.Utilities.Utilities;
import tv.channelLive.fragments.AccountFragment;
import tv.channelLive.fragments.HeaderFragment;
import tv.channelLive.fragments.LeftNavSubFragment;
import tv.channelLive.fragments.PrefsFragment;
import tv.channelLive.fragments.SysInfoFragment;
import tv.channelLive.googtv.R;
import tv.channelLive.misc.OnMainMenuFocus;

public class SettingsActivity extends FragmentActivity 
						implements LeftNavSubFragment.OnSubMenuItemLoadedCompleteListener,LeftNavSubFragment.OnSubMenuItemSelectedListener,AccountFragment.OnNotifyParentListener,OnMainMenuFocus{
	
	protected CLManager mDataManager = CLManager.getInstance();
	protected String FRAGMENT_TAG = "SubMenu_Frag";
	protected String HEADER_FRAGMENT_TAG2 = "Header_Frag2";
	/**
	 * -1 means nothing is shown yet, so the first selection of any position, including 0, passes
	 * the change check in OnSubMenuItemSelected.
	 */
	int mCurrentPosition = -1;
	protected HeaderFragment mHeaderFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the sub-menu fragment is created so that it loads its items from the settings
		// XML; the manager is a shared singleton, so later readers of it see this too.
		mDataManager.LoadDataFromXML=true;
	    mDataManager.XMLURL = CLiveURLS.MENU_SETTINGS_XML;
		
		 setContentView(R.layout.activity_settings);
		 // On re-creation the fragment manager restores both fragments itself, so only the header
		 // reference is found again by its tag.
		 if(savedInstanceState == null){
			 FragmentTransaction ft = getFragmentManager().beginTransaction();
			 HeaderFragment newHeaderFragment = HeaderFragment.newInstance("Account Information");
		     ft.replace(R.id.Header_fragment2, newHeaderFragment,HEADER_FRAGMENT_TAG2);
		     mHeaderFragment = newHeaderFragment;
			 LeftNavSubFragment newFragment = new LeftNavSubFragment();
			 ft.replace(R.id.SubMenu_fragment, newFragment,FRAGMENT_TAG);
			 ft.commit();
		 }
		 else
			 mHeaderFragment = (HeaderFragment) getFragmentManager().findFragmentByTag(HEADER_FRAGMENT_TAG2);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_settings, menu);
		return true;
	}

	@Override
	public void onFocusToMainPage() 
	{
		// Looked up by tag on each call so it also finds a fragment restored after re-creation;
		// nothing happens while it is not attached.
		LeftNavSubFragment fragment = (LeftNavSubFragment)getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		
		if(fragment != null){
			fragment.onFocusToMainPage();
		}
		
	}
	
	
	@Override
	public void OnNotifyParent(String callerID, Bundle params) 
	{
		// Only a login fragment reporting LOGIN_STATUS true switches the content; params is read
		// only when the ID matches, because && stops early.
		if(callerID.equalsIgnoreCase("LOGIN_FRAGMENT") && params.getBoolean("LOGIN_STATUS"))
		{
			AccountFragment newFragment = AccountFragment.newInstance(this);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.SettingsContent, newFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}
		
	}
	
	@Override
	public void onSubMenuItemLoadedComplete() 
	{
		// Reset to 0 so that a later selection of position 0 is ignored as already showing.
		mCurrentPosition =0;
		addDynamicFragment(0);
	}
	
	@Override
	public void OnSubMenuItemSelected(int position) 
	{
		if(mCurrentPosition != position)
		{
			// Example: selecting 2 while 2 is current does nothing; selecting 1 stores 1 and
			// rebuilds the content pane.
			mCurrentPosition = position;
			addDynamicFragment(position);
		}
		
	}
	
	@Override
	public void onDestroy(){
		
		super.onDestroy();
	}
	
	
	private void addDynamicFragment(int position)
	{
		//build fragment based on what was selected.
		List<Category> categories = mDataManager.getSettingsCategories();
		// An empty list counts as a failed load: the alert reports a network outage when offline
		// and an unresponsive server otherwise, and the content pane is left as it was.
		if(categories.isEmpty())
		{
			Utilities utilities = new Utilities();
			if(!DeviceInfo.IsOnline())
			{
				utilities.ShowAlertBox(this, "Network Status", this.getResources().getString(R.string.network_outage),"OK", "" );
			}
			else
			{
				utilities.ShowAlertBox(this,"Data retrieving Error", this.getResources().getString(R.string.server_not_responding), "OK", "");
			}
		}
		else{
			
			// The position indexes straight into the list, so it must be below the list's size.
			Category menuCategory = mDataManager.getSettingsCategories().get(position);
			String menuID = menuCategory.ID;
			
			// IDs are compared ignoring case; an ID that matches none of the three leaves the
			// previous content and title in place.
			if(menuID.equalsIgnoreCase("AccountInfo"))
			{
				AccountFragment newFragment = AccountFragment.newInstance(this);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.SettingsContent, newFragment);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.commit();
				if(mHeaderFragment!=null){mHeaderFragment.SetTitle("Account Information");}
			}
		
			if(menuID.equalsIgnoreCase("Pref"))
			{
				PrefsFragment newFragment = new PrefsFragment();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.SettingsContent, newFragment);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.commit();
				if(mHeaderFragment!=null){mHeaderFragment.SetTitle("User Preference");}
			}
			
			
			if(menuID.equalsIgnoreCase("SysInfo"))
			{
				SysInfoFragment newFragment = new SysInfoFragment();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.SettingsContent, newFragment);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.commit();
				if(mHeaderFragment!=null){mHeaderFragment.SetTitle("System Information");}
			}
			
		 }
	}
	@Override	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	
}
