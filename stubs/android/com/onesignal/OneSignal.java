// Stand-in for the OneSignal push SDK, which is not served: only the members the app calls. Pushes
// reach the app by starting its NotificationExtenderService with the push's additional data.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * Takes the app's settings; with no push service behind it, none of them changes anything.
     */
    public static class Builder {

        public Builder autoPromptLocation(boolean enable) {
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public Builder filterOtherGCMReceivers(boolean set) {
            return this;
        }

        public void init() {
        }
    }
}
