/*
 * Starts the home activity in a new task when a received broadcast's data string contains this
 * app's package name, which is read from string resources.
 */
package tv.channelLive.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.channelLive.googtv.R;

public class CLiveReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String packageName = context.getResources().getString(R.string.packageName);
		String str = intent.getDataString();  
        // A substring match, so a data string such as "package:" followed by the package name
        // matches.
        if (str.contains(packageName))
        {
        	Intent autoStart = new Intent();
        	autoStart.setClassName(packageName,"tv.channelLive.activities.HomeActivity");
    		// A receiver's context is not an activity, so the new-task flag is needed for
    		// startActivity to succeed here.
    		autoStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		context.startActivity(autoStart);
		}
	}
}
