// Stand-in for OneSignal's push payload, which is not served: the push's additional data.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
