/*
 * Keeps the single Configurator built at start-up and exposes its settings map and the application
 * context it stores. init must run before any getter, because every getter dereferences the
 * configurator with !! and throws NullPointerException otherwise.
 */
package com.fendaria.edu.library.app

import android.content.Context

/**
 * Holds the application context and the library's settings.
 */
object AppContextHolder {

    private var configurator: Configurator? = null

    @JvmStatic
    fun init(context: Context): Configurator {
        // Calling init again replaces the whole configurator and drops every setting made on the
        // previous one.
        configurator = Configurator(context)
        return configurator!!
    }

    @JvmStatic
    fun getConfigurator(): Configurator = configurator!!

    @JvmStatic
    fun getConfiguration(key: Any): Any? = configurator!!.configs[key]

    fun get(key: Any): Any? = getConfiguration(key)

    fun get(): Context = getApplicationContext()

    @JvmStatic
    fun getApplicationContext(): Context = getConfiguration(Configurator.ConfigKeys.APPLICATION_CONTEXT) as Context

    fun getContext(): Context = getApplicationContext()

    fun getAppContext(): Context = getApplicationContext()

    fun appContext(): Context = getApplicationContext()

    fun instance(): Context = getApplicationContext()

    val instance: AppContextHolder
        get() = this

    @get:JvmName("context")
    val context: Context
        get() = getApplicationContext()
}
