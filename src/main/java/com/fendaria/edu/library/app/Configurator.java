/*
 * Holds the library settings in one map keyed by ConfigKeys. The app builds it through
 * AppContextHolder.init, chains with* calls and ends with configure, which marks it ready. Every
 * with* call overwrites its key and returns this, so the chain can run in any order. Readers get
 * null for keys that were never set.
 */
package com.fendaria.edu.library.app;

import android.content.Context;

import java.util.HashMap;

/**
 * The library's settings, set once by the app at start-up and read through AppContextHolder.
 */
public final class Configurator {

    public enum ConfigKeys {
        APPLICATION_CONTEXT,
        CONFIG_READY,
        BASE_URL,
        EBASE_URL,
        SP_NAME,
        IS_SHOW_LOG,
        DEFAULT_FACE,
        DEFAULT_IMAGE,
        FAILURE_IMAGE,
        BACK_ICON,
        TOOLBAR_BACKGROUND,
        APP_DIR
    }

    /**
     * Keys are typed Object so getConfiguration(Any) can look them up. Resource ids go in as
     * Integer, and BaseActivity casts them back to Integer.
     */
    private final HashMap<Object, Object> configs = new HashMap<>();

    /**
     * Package-private, so only AppContextHolder.init, in this package, creates it.
     */
    Configurator(Context context) {
        // Stores the application context rather than the given one, so a configurator held
        // statically does not keep an activity alive.
        configs.put(ConfigKeys.APPLICATION_CONTEXT, context.getApplicationContext());
        configs.put(ConfigKeys.IS_SHOW_LOG, false);
        // Stays false until configure is called.
        configs.put(ConfigKeys.CONFIG_READY, false);
    }

    HashMap<Object, Object> getConfigs() {
        return configs;
    }

    public final Configurator configure() {
        configs.put(ConfigKeys.CONFIG_READY, true);
        return this;
    }

    public final Configurator withBaseUrl(String url) {
        configs.put(ConfigKeys.BASE_URL, url);
        return this;
    }

    public final Configurator withEBaseUrl(String url) {
        configs.put(ConfigKeys.EBASE_URL, url);
        return this;
    }

    public final Configurator withSpName(String name) {
        configs.put(ConfigKeys.SP_NAME, name);
        return this;
    }

    public final Configurator withShowLog(boolean show) {
        configs.put(ConfigKeys.IS_SHOW_LOG, show);
        return this;
    }

    public final Configurator withDefaultFace(int res) {
        configs.put(ConfigKeys.DEFAULT_FACE, res);
        return this;
    }

    public final Configurator withDefaultImage(int res) {
        configs.put(ConfigKeys.DEFAULT_IMAGE, res);
        return this;
    }

    public final Configurator withFailureImage(int res) {
        configs.put(ConfigKeys.FAILURE_IMAGE, res);
        return this;
    }

    public final Configurator withBackIcon(int res) {
        configs.put(ConfigKeys.BACK_ICON, res);
        return this;
    }

    public final Configurator withToolbarBackground(int res) {
        configs.put(ConfigKeys.TOOLBAR_BACKGROUND, res);
        return this;
    }

    /**
     * The folder the app keeps its files in (MediaConfig reads it as APP_DIR).
     */
    public final Configurator withStoragePath(String path) {
        configs.put(ConfigKeys.APP_DIR, path);
        return this;
    }
}
