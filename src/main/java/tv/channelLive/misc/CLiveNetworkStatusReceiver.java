package tv.channelLive.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CLiveNetworkStatusReceiver  extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String txt = "intent:" + intent + " action:" + intent.getAction();

    }

}
