package com.pelviria.mobile.family.utils

import android.content.Context
import com.fendaria.edu.library.prefs.PreferencesHelper
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property stored under [key] in the app's preference file (through PreferencesHelper, which
 * always uses the application context), [default] when not stored.
 */
class Preference<T>(context: Context, private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = PreferencesHelper.getInstance().get(key, default)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = PreferencesHelper.getInstance().put(key, value)
}
