/*
 * Intercepts OneSignal push payloads before display and turns each entry of their JSON "apps"
 * array into a custom app-promotion notification. onNotificationProcessing parses the payload into
 * GCMModel objects. High-priority entries are each shown at once under a rising id taken from
 * notificationCount. Other entries are queued in the static listGcmModels and persisted to
 * preferences as JSON, and only the first queued one is shown. sendNotification hands each model
 * to MyAsyncTask, which downloads the icon and builds the view off the main thread and then posts
 * the notification on the main thread.
 */
package renvomex.autocutpaste.exit;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import renvomex.autocutpaste.R;
import renvomex.autocutpaste.splashexit.gcm.GCMModel;
import renvomex.autocutpaste.splashexit.gcm.NotificationService;
import renvomex.autocutpaste.splashexit.parser.Globals;

public class NotificationExtenderBareBonesExample extends NotificationExtenderService {
    /**
     * Next notification id for high-priority entries; starting at 1 keeps the first ids apart from
     * id 0, which queued entries use.
     */
    public static int notificationCount = 1;
    /**
     * Queue of non-high-priority entries that persists across payloads for the life of the
     * process; saveList mirrors it to the "GCMList" preference.
     */
    public static ArrayList<GCMModel> listGcmModels = new ArrayList<>();
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        // additionalData holds the custom key/value data sent with the push; without it, or
        // without a "priority" key, this method shows nothing.
        JSONObject data = receivedResult.payload.additionalData;
        Log.e("OneSignalExample", "NotificationID data: " + data);
        if (data != null) {
            if (data.has("priority")) {
                try {
                    Log.e("OneSignalExample", "NotificationID data: " + data);
                    String priority = data.getString("priority");
                    if (priority != null) {
                        // Only the exact string "high" takes this branch; any other priority
                        // value, including one with different letter case, is queued below.
                        if (priority.equals("high")) {
                            if (data.getString("apps") != null && !data.getString("apps").equals("")) {
                                try {
                                    // The "apps" value is a JSON array encoded as a string, so it
                                    // is parsed a second time. A missing key in any entry throws
                                    // and ends the loop, so entries already sent stay shown and
                                    // the remaining ones are dropped.
                                    JSONArray jsonArray = new JSONArray(data.getString("apps"));
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            GCMModel objGcmModel = new GCMModel();
                                            objGcmModel.setMessage(jsonArray.getJSONObject(i).getString("message"));
                                            // Banner names are relative and get a fixed image host
                                            // prefix, while icon_url is used exactly as given.
                                            objGcmModel.setBanner("http://appimages.example/app/images/" + jsonArray.getJSONObject(i).getString("banner_url"));
                                            objGcmModel.setIcon(jsonArray.getJSONObject(i).getString("icon_url"));
                                            objGcmModel.setPlaylink(jsonArray.getJSONObject(i).getString("play_link"));
                                            objGcmModel.setAppname(jsonArray.getJSONObject(i).getString("app_name"));
                                            // Post-increment gives each entry a distinct id; for
                                            // example, with notificationCount at 3, a two-app
                                            // payload gets ids 3 and 4 and leaves the counter at
                                            // 5. The id serves as both the notification id and the
                                            // PendingIntent request code.
                                            objGcmModel.setPriority(notificationCount++);
                                            sendNotification(objGcmModel);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            if (data.getString("apps") != null && !data.getString("apps").equals("")) {
                                try {
                                    JSONArray jsonArray = new JSONArray(data.getString("apps"));
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            GCMModel objGcmModel = new GCMModel();
                                            objGcmModel.setMessage(jsonArray.getJSONObject(i).getString("message"));
                                            objGcmModel.setBanner("http://appimages.example/app/images/" + jsonArray.getJSONObject(i).getString("banner_url"));
                                            objGcmModel.setIcon(jsonArray.getJSONObject(i).getString("icon_url"));
                                            objGcmModel.setPlaylink(jsonArray.getJSONObject(i).getString("play_link"));
                                            objGcmModel.setAppname(jsonArray.getJSONObject(i).getString("app_name"));
                                            // militime is read from the top-level payload, so
                                            // every entry of one payload shares the same value.
                                            objGcmModel.setMilitime(data.getString("militime"));
                                            // Every queued entry uses id 0, so each one shown
                                            // replaces the previous notification that has that id.
                                            objGcmModel.setPriority(0);
                                            listGcmModels.add(objGcmModel);
                                            // The whole list is re-serialised after each add, so
                                            // the stored JSON matches the in-memory queue even if
                                            // a later entry fails to parse.
                                            saveList();
                                            // Only the entry that makes the queue hold exactly one
                                            // item is shown. Starting from an empty queue, a
                                            // three-app payload notifies for the first app only,
                                            // and a later payload adds silently because the size
                                            // is already above one.
                                            if (listGcmModels.size()==1) {
                                                sendNotification(objGcmModel);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returning true tells OneSignal not to display its own notification for this payload, so
        // only the custom ones built here appear.
        return true;
    }

    /**
     * Serialises the entire static queue with Gson and overwrites the "GCMList" preference with
     * the result.
     */
    private void saveList() {
        Gson gson = new Gson();
        String json = gson.toJson(listGcmModels);
        Globals.setPrefString(this,"GCMList",json);
    }

    /**
     * Each task creates a fresh helper on Android O and later; the helper only has to supply a
     * channel-bound builder.
     */
    private NotificationHelper notificationHelper;

    private void sendNotification(GCMModel objGcmModel) {
        Log.e("OneSignalExample", "NotificationID objGcmModel: " + objGcmModel);
        // Each model gets its own task because the icon download cannot run on the main thread.
        new MyAsyncTask(objGcmModel).execute();
    }

    /**
     * doInBackground always returns null, so onPostExecute receives a null Bitmap; the builders
     * and manager are handed over through fields instead.
     */
    class MyAsyncTask extends AsyncTask<String, Void, Bitmap> {
        GCMModel objGcmModel;
        public MyAsyncTask(GCMModel objGcmModel) {
            this.objGcmModel=objGcmModel;
        }

        NotificationCompat.Builder notificationBuilder;
        Notification.Builder notificationBuilder1;
        NotificationManager notificationManager;
        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // The icon is downloaded here, off the main thread, because Android rejects
                // network calls made on the main thread.
                RemoteViews remoteViews = new RemoteViews(getPackageName(),R.layout.notification);
                remoteViews.setImageViewBitmap(R.id.ivAppImage, getBitmapFromURL(objGcmModel.getIcon()));
                remoteViews.setTextViewText(R.id.txtAppName, objGcmModel.getAppname());
                remoteViews.setTextViewText(R.id.txtAppDescription, objGcmModel.getMessage());
                // Tapping starts NotificationService with the entry's id and Play link as extras.
                Intent in = new Intent(NotificationExtenderBareBonesExample.this, NotificationService.class);
                in.putExtra("priority",objGcmModel.getPriority());
                in.putExtra("playlink",objGcmModel.getPlaylink());
                // Using the id as the request code keeps the PendingIntents of different entries
                // distinct; FLAG_ONE_SHOT lets each one be sent only once.
                PendingIntent pendingIntent = PendingIntent.getService(NotificationExtenderBareBonesExample.this,objGcmModel.getPriority(), in, PendingIntent.FLAG_ONE_SHOT);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // From Android O onward a notification needs a channel, so the builder comes from
                // NotificationHelper, which creates the channel first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationHelper = new NotificationHelper(getApplicationContext());
                    notificationBuilder1 = notificationHelper.getNotification1(remoteViews,pendingIntent,defaultSoundUri);
                }else{
                    // Older versions use the compat builder with the same settings: ongoing and
                    // not auto-cancelled, so the user cannot swipe the notification away.
                    notificationBuilder = new NotificationCompat.Builder(NotificationExtenderBareBonesExample.this)
                            .setSmallIcon(R.drawable.ic_bell_1)
                            .setTicker(getString(R.string.app_name))
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(false)
                            .setOngoing(true)
                            .setContent(remoteViews);
                }
                // The manager is fetched last, so it stays null if any earlier step throws, and
                // onPostExecute then posts nothing.
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            }catch (Exception e){
                e.printStackTrace();
                Log.e("OneSignalExample"," "+e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            super.onPostExecute(bmp);
            // Runs on the main thread; notify uses the model's priority as the id, so a repeated
            // id replaces the earlier notification.
            if (notificationManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.notify(objGcmModel.getPriority(), notificationBuilder1.build());
                }else{
                    notificationManager.notify(objGcmModel.getPriority(), notificationBuilder.build());
                }
            }
        }
    }

    /**
     * Opens an HTTP connection and decodes the response into a Bitmap, returning null on any
     * IOException; a response that is not an image also gives null from BitmapFactory.
     */
    public static Bitmap getBitmapFromURL(String link) {
        Bitmap bitmap=null;
        try {
            URL url = new URL(link);
            // Blocks until the download completes, so callers must be on a background thread.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {
        }
        return bitmap;
    }

}
