/*
 * Wraps a Context to create the app's single high-importance notification channel and to hand out
 * notification builders tied to that channel. The constructor creates the channel right away, so
 * any builder from getNotification1 refers to a channel that already exists. The
 * NotificationManager is fetched lazily and cached.
 */
package renvomex.autocutpaste.exit;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.widget.RemoteViews;

import renvomex.autocutpaste.R;

public class NotificationHelper extends ContextWrapper {

    /**
     * createChannels and getNotification1 share this channel id; changing it creates a new channel
     * rather than editing the existing one.
     */
    public static final String CHANNEL_ONE_ID = "renvomex.autocutpaste.ONE";
    public static final String CHANNEL_ONE_NAME = "Channel One";

    private NotificationManager notifManager;

    @RequiresApi(api = Build.VERSION_CODES.O)
    public NotificationHelper(Context base) {
        super(base);
        // Runs on every construction; re-creating a channel with an existing id does not reset its
        // importance or the user's settings.
        createChannels();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createChannels() {
        // create android channel
        NotificationChannel androidChannel = new NotificationChannel(CHANNEL_ONE_ID,
                CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);

        // Show Led Light
        androidChannel.enableLights(true);
        androidChannel.setLightColor(Color.RED);

        // Show Badge
        androidChannel.setShowBadge(true);

        // Show on Lockscreen
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        getManager().createNotificationChannel(androidChannel);
    }

    private NotificationManager getManager() {
        // The lookup is lazy, so the system service is queried once per helper instance.
        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notifManager;
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getNotification1(RemoteViews remoteViews, PendingIntent pendingIntent, Uri defaultSoundUri) {
        // Returns the builder unbuilt so the caller decides when to build and post it; being
        // ongoing with auto-cancel off keeps the notification in the shade after a tap.
        return new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                .setSmallIcon(R.drawable.ic_bell_1)
                .setTicker(getString(R.string.app_name))
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContent(remoteViews);
    }
}
