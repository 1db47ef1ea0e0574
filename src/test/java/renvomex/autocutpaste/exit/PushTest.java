/*
 * Tests the push path. A OneSignal NotificationExtenderService subclass receives additional data
 * that lists apps, and its priority field decides what happens. "high" posts one notification per
 * app with ids 1 and 2. Any other value posts only the first app, as id 0, and queues all the apps
 * as JSON under the GCMList preference. With no priority, nothing is posted or saved. Tapping a
 * notification runs NotificationService, which opens the play link; in the queued case it also
 * drops the first entry, removes notification 0 and sets an alarm whose service start posts the
 * next app.
 */
package renvomex.autocutpaste.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.onesignal.NotificationExtenderService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import renvomex.autocutpaste.R;
import renvomex.autocutpaste.Support;
import renvomex.autocutpaste.splashexit.gcm.GCMModel;
import renvomex.autocutpaste.splashexit.gcm.NotificationService;
import renvomex.autocutpaste.splashexit.parser.Globals;

public class PushTest extends Support {

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static String push(String priority) throws Exception {
        JSONArray apps = new JSONArray();
        for (String name : new String[]{"Photo Frames", "Video Maker"}) {
            apps.put(new JSONObject().put("app_name", name).put("message", "Try " + name)
                    .put("banner_url", "banner.png").put("icon_url", "http://localhost:8089/icons/red.png")
                    .put("play_link", "market://details?id=" + name.replace(" ", "").toLowerCase()));
        }
        JSONObject data = new JSONObject().put("apps", apps.toString()).put("militime", "60000");
        return (priority == null ? data : data.put("priority", priority)).toString();
    }

    private static void receive(String additionalData) {
        Intent intent = new Intent(app(), NotificationExtenderBareBonesExample.class)
                .putExtra(NotificationExtenderService.EXTRA_ADDITIONAL_DATA, additionalData);
        // Starts the extender service directly with the data under EXTRA_ADDITIONAL_DATA, without
        // OneSignal's own delivery; startCommand gets flags 0 and start id 1.
        Robolectric.buildService(NotificationExtenderBareBonesExample.class, intent).create().startCommand(0, 1);
    }

    private static void start(Intent intent) {
        // The tap and alarm intents both target NotificationService and are delivered here by
        // hand.
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
    }

    private static String appName(Notification notification) {
        // The app name is read by applying the notification's custom contentView to a throwaway
        // FrameLayout and reading txtAppName from it.
        return ((TextView) notification.contentView.apply(app(), new FrameLayout(app()))
                .findViewById(R.id.txtAppName)).getText().toString();
    }

    @Test
    public void highPriorityPostsOneNotificationPerApp() throws Exception {
        receive(push("high"));
        // Waiting for id 2 means both apps have been posted; id 0 stays empty in the high-priority
        // case.
        waitFor(() -> notifications().getNotification(2) != null);
        assertEquals("Photo Frames", appName(notifications().getNotification(1)));
        assertEquals("Video Maker", appName(notifications().getNotification(2)));
        assertNull(notifications().getNotification(0));
    }

    @Test
    public void otherPriorityQueuesAppsAndPostsFirst() throws Exception {
        receive(push("normal"));
        waitFor(() -> notifications().getNotification(0) != null);
        assertEquals("Photo Frames", appName(notifications().getNotification(0)));
        assertEquals(1, notifications().size());
        // The queue holds both apps in order, and the second keeps militime "60000" as text.
        GCMModel[] queued = new Gson().fromJson(Globals.getPrefString(app(), "GCMList"), GCMModel[].class);
        assertEquals(2, queued.length);
        assertEquals("60000", queued[1].getMilitime());
    }

    @Test
    public void pushWithoutPriorityPostsNothing() throws Exception {
        receive(push(null));
        // Half a second of looper time passes with no notification posted and no GCMList
        // preference written at all.
        idle(500);
        assertEquals(0, notifications().size());
        assertNull(Globals.getPrefString(app(), "GCMList"));
    }

    @Test
    public void tapOpensFirstQueuedLinkAndAlarmPostsNext() throws Exception {
        receive(push("normal"));
        waitFor(() -> notifications().getNotification(0) != null);
        // getSavedIntent recovers the Intent wrapped in the notification's PendingIntent so that
        // it can be delivered to the service by hand.
        Intent tap = shadowOf(notifications().getNotification(0).contentIntent).getSavedIntent();
        start(tap);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals("market://details?id=photoframes", shadowOf(app()).getNextStartedActivity().getDataString());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        // After the tap the queue shrinks from two entries to one, and notification 0 is gone.
        assertEquals(1, new Gson().fromJson(Globals.getPrefString(app(), "GCMList"), GCMModel[].class).length);
        assertTrue(notifications().getNotification(0) == null);

        // In Robolectric, sending the alarm's PendingIntent only records a service start, so that
        // intent is taken and run; the service then posts Video Maker, the remaining entry, as
        // notification 0.
        alarms.getNextScheduledAlarm().operation.send();
        idle(0);
        Intent alarmed = shadowOf(app()).getNextStartedService();
        assertNotNull(alarmed);
        start(alarmed);
        waitFor(() -> notifications().getNotification(0) != null);
        assertEquals("Video Maker", appName(notifications().getNotification(0)));
    }

    @Test
    public void tapOnHighPriorityNotificationOpensItsOwnLink() throws Exception {
        receive(push("high"));
        waitFor(() -> notifications().getNotification(2) != null);
        // A high-priority tap opens the link of the notification that was tapped, id 2 giving
        // videomaker, and removes only that notification.
        start(shadowOf(notifications().getNotification(2).contentIntent).getSavedIntent());
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals("market://details?id=videomaker", shadowOf(app()).getNextStartedActivity().getDataString());
        assertNull(notifications().getNotification(2));
    }
}
