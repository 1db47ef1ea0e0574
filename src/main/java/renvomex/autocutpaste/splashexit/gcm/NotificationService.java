/*
 * Shows, opens and schedules notifications for a queue of GCMModel entries, stored as a JSON array
 * under the "GCMList" preference and loaded into the static
 * NotificationExtenderBareBonesExample.listGcmModels. An intent with isSend true, sent by
 * MyBroadcastReceiver, shows the head of the queue as a custom notification with id 0. Tapping
 * that notification restarts the service with no extras, so the priority is 0: the service opens
 * the head's playlink, removes that entry, saves the queue and sets an alarm for the next entry. A
 * nonzero priority extra cancels that notification id and opens the playlink given in the intent.
 */
package renvomex.autocutpaste.splashexit.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import renvomex.autocutpaste.R;
import renvomex.autocutpaste.exit.NotificationExtenderBareBonesExample;
import renvomex.autocutpaste.exit.NotificationHelper;
import renvomex.autocutpaste.splashexit.parser.Globals;

public class NotificationService extends IntentService {

    private MyBroadcastReceiver myBroadcastReceiver;
    private AlarmManager manager;

    public NotificationService() {
        super("NotificationService");
    }

    public void SetAlarm(long militime) {

        myBroadcastReceiver = new MyBroadcastReceiver(this);
        // Request code 0 with no flags gives an equal PendingIntent on each call, so
        // AlarmManager.set replaces any earlier pending alarm instead of adding a second one.
        PendingIntent pintent = PendingIntent.getBroadcast(this, 0, new Intent("renvomex.autocutpaste.alarm.ACTION"), 0);
        manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // militime is a delay in milliseconds from now; for example, "60000" fires one minute
        // later, waking the device if needed.
        manager.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + militime, pintent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            if (intent.getBooleanExtra("isSend", false)) {
                getGCMList();
                // getGCMList leaves the static list untouched when the preference is absent, so it
                // can still be null here.
                if (NotificationExtenderBareBonesExample.listGcmModels != null && NotificationExtenderBareBonesExample.listGcmModels.size() > 0) {
                    sendNotification(NotificationExtenderBareBonesExample.listGcmModels.get(0));
                }
                stopSelf();
            } else {
                int priority = intent.getIntExtra("priority", 0);
                if (priority == 0) {
                    getGCMList();
                    if (NotificationExtenderBareBonesExample.listGcmModels.size() > 0) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(NotificationExtenderBareBonesExample.listGcmModels.get(0).getPlaylink()));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        // The opened entry is removed and the queue is saved only after launching,
                        // so the next alarm shows the following entry, not this one.
                        NotificationExtenderBareBonesExample.listGcmModels.remove(0);
                        saveList();
                        // Priority is 0 on this branch, which is the id that sendNotification
                        // posts under.
                        cancelNotification(priority);
                        if (NotificationExtenderBareBonesExample.listGcmModels.size() > 0) {
                            SetAlarm(Long.parseLong(NotificationExtenderBareBonesExample.listGcmModels.get(0).getMilitime()));
                            stopSelf();
                        } else {
                            cancelNotification(0);
                            stopSelf();
                        }

                    } else {
                        cancelNotification(0);
                        stopSelf();
                    }
                } else {
                    // The notification id to clear comes from the intent, and the link comes from
                    // the intent's "playlink" extra instead of the queue.
                    cancelNotification(priority);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("playlink")));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }
        } else {
            stopSelf();
        }
    }

    private void getGCMList() {
        Gson gson = new Gson();
        // A null string leaves the static list as it was; otherwise the list is rebuilt, so the
        // preference is the source of truth.
        String string = Globals.getPrefString(this, "GCMList");
        if (string != null) {
            NotificationExtenderBareBonesExample.listGcmModels = new ArrayList<>();
            // A stored "[]" yields an empty list, which the callers treat as nothing to show.
            GCMModel[] objItemMaster = gson.fromJson(string, GCMModel[].class);
            NotificationExtenderBareBonesExample.listGcmModels.addAll(Arrays.asList(objItemMaster));
        }
    }

    private void saveList() {
        Gson gson = new Gson();
        String string = gson.toJson(NotificationExtenderBareBonesExample.listGcmModels);
        Globals.setPrefString(this, "GCMList", string);
    }

    private void sendNotification(GCMModel objGcmModel) {
        Notification.Builder notificationBuilder1 = null;
        NotificationCompat.Builder notificationBuilder = null;
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification);
        // The image is fetched synchronously on the IntentService worker thread; a failed fetch
        // gives a null bitmap.
        remoteViews.setImageViewBitmap(R.id.ivAppImage, getBitmapFromURL(objGcmModel.getIcon()));
        remoteViews.setTextViewText(R.id.txtAppName, objGcmModel.getAppname());
        remoteViews.setTextViewText(R.id.txtAppDescription, objGcmModel.getMessage());
        Intent intent1 = new Intent(this, NotificationService.class);
        // intent1 carries no extras, so a tap reaches the priority-0 branch; FLAG_ONE_SHOT lets
        // the PendingIntent be used only once.
        PendingIntent pendingIntent = PendingIntent.getService(this, objGcmModel.getPriority(), intent1, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later the builder comes from NotificationHelper; on older versions the
        // compat builder makes the notification ongoing and not auto-cancelled, so it stays until
        // cancelNotification(0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
            notificationBuilder1 = notificationHelper.getNotification1(remoteViews, pendingIntent, defaultSoundUri);
            notificationManager.notify(0, notificationBuilder1.build());
        } else {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_bell_1)
                    .setTicker(getString(R.string.app_name))
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setContent(remoteViews);
            notificationManager.notify(0, notificationBuilder.build());
        }

    }

    public void cancelNotification(int priority) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(priority);
    }

    /**
     * Returns null on any IOException; decodeStream can also return null when the bytes are not a
     * decodable image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap myBitmap = null;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {
            return null;
        }
        return myBitmap;
    }

}
