/*
 * Sets up messaging for the whole process when the app starts. OneSignal is initialised first.
 * Then a receiver for the app's custom alarm broadcast action is registered and kept in a field so
 * that onTerminate can unregister it.
 */
package renvomex.autocutpaste.exit;

import android.app.Application;
import android.content.IntentFilter;

import com.onesignal.OneSignal;

import renvomex.autocutpaste.splashexit.gcm.MyBroadcastReceiver;

public class MyApplication extends Application {

    private MyBroadcastReceiver myBroadcastReceiver;

    public MyApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // OneSignal Initialization
        OneSignal.startInit(this)
                .autoPromptLocation(false)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .filterOtherGCMReceivers(true)
                .init();
        // The receiver is registered on the Application context, so it stays active for the whole
        // process rather than for one screen.
        myBroadcastReceiver = new MyBroadcastReceiver(this);
        registerReceiver(myBroadcastReceiver, new IntentFilter("renvomex.autocutpaste.alarm.ACTION"));
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterReceiver(myBroadcastReceiver);
    }
}
