/*
 * Application base requiring subclasses to supply login for a given user id.
 */
package com.fendaria.edu.library.base;

import android.app.Activity;
import android.app.Application;

public abstract class BaseApplication extends Application {
    public abstract void login(Activity activity, String userId);
}
