/*
 * Writes each broadcast it receives, with its intent and action, to the debug log and does nothing
 * else.
 */
package tv.channelLive.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CLiveNetworkStatusReceiver  extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String txt = "intent:" + intent + " action:" + intent.getAction();
        Log.d("CLiveNetworkStatusReceiver", txt);

    }

}
