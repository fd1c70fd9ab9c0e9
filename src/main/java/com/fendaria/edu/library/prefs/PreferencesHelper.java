package com.fendaria.edu.library.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendaria.edu.library.app.AppContextHolder;
import com.fendaria.edu.library.app.Configurator;

/**
 * The one key-value store: the SharedPreferences file named by ConfigKeys.SP_NAME.
 */
public final class PreferencesHelper {
    public static final PreferencesHelper instance = new PreferencesHelper();

    private PreferencesHelper() {
    }

    public static PreferencesHelper getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        String name = (String) AppContextHolder.getConfiguration(Configurator.ConfigKeys.SP_NAME);
        return AppContextHolder.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or {@code def} when none is stored.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        Object value = prefs().getAll().get(key);
        return value == null ? def : (T) value;
    }

    public String get(String key) {
        return getString(key);
    }

    /**
     * The stored text, or "" when none is stored.
     */
    public String getString(String key) {
        return prefs().getString(key, "");
    }

    /**
     * Stores a Boolean, Integer, Long or Float as such, anything else as its text.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
