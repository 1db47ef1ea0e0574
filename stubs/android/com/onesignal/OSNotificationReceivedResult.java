// Stand-in for OneSignal's received-push result, which is not served: the payload it carries.
package com.onesignal;

public class OSNotificationReceivedResult {
    public OSNotificationPayload payload = new OSNotificationPayload();
}
