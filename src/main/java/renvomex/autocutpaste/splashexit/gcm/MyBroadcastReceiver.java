/*
 * Starts NotificationService with isSend true on any broadcast it receives, which makes the
 * service show the first queued notification.
 */
package renvomex.autocutpaste.splashexit.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {
    Context context;

    public MyBroadcastReceiver() {
    }

    public MyBroadcastReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context.getApplicationContext(), NotificationService.class);
        serviceIntent.putExtra("isSend", true);
        context.startService(serviceIntent);
    }
}
