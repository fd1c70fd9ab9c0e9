// Stand-in for the JPush SDK's cn.jpush.android.api.BasicPushNotificationBuilder: it keeps the
// notification settings the app gives it.
package cn.jpush.android.api;

import android.content.Context;

/**
 * How a push notification looks: small icon and default sound/vibrate/lights flags.
 */
public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationDefaults;

    protected final Context context;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }
}
