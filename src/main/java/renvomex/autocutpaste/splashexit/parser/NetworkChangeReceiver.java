/*
 * Forwards each broadcast it receives to setNetworkdetail on the context given to the constructor,
 * if that context is a SplashActivity, an ActivityCatwiseMore or a FinalExitActivity. An instance
 * made with the no-arg constructor has a null context, so no check matches and nothing happens.
 */
package renvomex.autocutpaste.splashexit.parser;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import renvomex.autocutpaste.exit.activity.ActivityCatwiseMore;
import renvomex.autocutpaste.exit.activity.FinalExitActivity;
import renvomex.autocutpaste.splashexit.activity.SplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {

    Context context;

    public NetworkChangeReceiver() {
    }

    public NetworkChangeReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The stored field is tested, not the onReceive parameter, so the activity that registered
        // this receiver gets the callback.
        if (this.context instanceof SplashActivity) {
            ((SplashActivity) this.context).setNetworkdetail();
        } else if (this.context instanceof ActivityCatwiseMore) {
            ((ActivityCatwiseMore) this.context).setNetworkdetail();
        } else if (this.context instanceof FinalExitActivity) {
            ((FinalExitActivity) this.context).setNetworkdetail();
        }
    }
}
