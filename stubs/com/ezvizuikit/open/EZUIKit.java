// Stand-in for the EZVIZ UIKit SDK's com.ezvizuikit.open.EZUIKit: SDK init and the access token that
// EZUIPlayer needs before it opens a stream.
package com.ezvizuikit.open;

import android.app.Application;

/**
 * SDK set-up shared by every {@link EZUIPlayer}.
 */
public class EZUIKit {

    static Application application;
    static String appKey;
    static String accessToken;

    /** Initialises the SDK for this app. */
    public static void initWithAppKey(Application app, String key) {
        application = app;
        appKey = key;
    }

    /** Sets the token the players use from now on. */
    public static void setAccessToken(String token) {
        accessToken = token;
    }
}
