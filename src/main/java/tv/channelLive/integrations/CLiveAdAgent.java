/*
 * Lazily creates one shared agent instance; the context is stored only by the call that creates
 * it, and only when it is non-null, while later calls ignore their context.
 */
package tv.channelLive.integrations;

import android.content.Context;

public class CLiveAdAgent {

    private static CLiveAdAgent cliveAdAgent = null;
    private static Context mContext;

    private CLiveAdAgent() {
    }

    public static CLiveAdAgent getInstance(Context ctx) {

        if (cliveAdAgent == null) {
            cliveAdAgent = new CLiveAdAgent();
            if (ctx != null) {
                mContext = ctx;
            }
        }
        return cliveAdAgent;
    }
}
