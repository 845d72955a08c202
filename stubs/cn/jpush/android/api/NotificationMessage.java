// Stand-in for JPush's NotificationMessage (cn.jpush.android.api), not served by any registry here:
// a notification; the app reads its extras, a JSON object.
package cn.jpush.android.api;

import java.io.Serializable;

public class NotificationMessage implements Serializable {

    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras='" + notificationExtras + "'}";
    }
}
