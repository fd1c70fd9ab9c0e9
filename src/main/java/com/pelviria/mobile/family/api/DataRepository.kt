/*
 * Builds the JSON bodies the app posts to its HTTP API and holds the two Retrofit services that
 * send them. Every body has the shape {"global": ..., "query": ...}. getGlobalJson supplies the
 * stored token and user id plus a fixed client block, and the query carries the caller's
 * parameters. Callers go through the shared instance, whose creation builds both services from the
 * configured base URLs.
 */
package com.pelviria.mobile.family.api

import com.fendaria.edu.library.app.AppContextHolder
import com.fendaria.edu.library.app.Configurator
import com.fendaria.edu.library.prefs.PreferencesHelper
import com.fendaria.edu.library.util.LogUtils
import com.fendaria.edu.library.http.RequestBodyCompat
import com.fendaria.edu.library.http.RetrofitCreator
import com.pelviria.mobile.family.constants.SharedConstants

import kotlin.Pair

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class DataRepository {
    /**
     * Creation is deferred until instance is first read, which must happen only after the base
     * URLs are configured.
     */
    private object DataRepositoryHolder {
        internal var instance = DataRepository()
    }

    /**
     * Reads BASE_URL once at construction and throws if the configured value is not a String;
     * eService does the same with EBASE_URL.
     */
    val service: ApiService = RetrofitCreator.instance.getApiService(AppContextHolder.getConfiguration(Configurator.ConfigKeys.BASE_URL) as String, ApiService::class.java)
    val eService: ApiService = RetrofitCreator.instance.getEApiService(AppContextHolder.getConfiguration(Configurator.ConfigKeys.EBASE_URL) as String, ApiService::class.java)


    /**
     * On the JVM a vararg parameter is an array, so this overload would clash with the Array one
     * below; Java sees it as generalRequestBodyOf.
     */
    @JvmName("generalRequestBodyOf")
    fun generalRequestBody(vararg pairs: Pair<String, Any?>): RequestBody = generalRequestBody(pairs)

    fun generalRequestBody(pairs: Array<out Pair<String, Any?>>?): RequestBody {
        val jsonObject = JSONObject()
        val global = getGlobalJson()
        jsonObject.put("global", global)

        val query = JSONObject()

        // Pairs are written in order with JSONObject.put, so a repeated key keeps its last value
        // and a null value removes the key. For example, ("page" to 1, "page" to 2) gives
        // {"page":2}, and null or empty pairs give {}.
        pairs?.let {
            pairs?.iterator()?.forEach { it ->
                query.put(it.first, it.second)
            }
        }
        jsonObject.put("query", query)

        // only the query is logged, the global part carries the session token
        LogUtils.log("" + query.toString())
        val mediaType = MediaType.parse("application/json")
        return RequestBodyCompat.compatCreate(mediaType, jsonObject.toString())
    }

    /**
     * Wraps a prebuilt query object as it is, and does not log it.
     */
    fun generalRequestBodyH5(query: JSONObject): RequestBody {
        val jsonObject = JSONObject()

        jsonObject.put("global", getGlobalJson())

        jsonObject.put("query", query)

        val mediaType = MediaType.parse("application/json")
        return RequestBodyCompat.compatCreate(mediaType, jsonObject.toString())
    }

    /**
     * The JSON is rebuilt on each call, so a token or user id changed in preferences, such as one
     * cleared by App.login, shows up in the next request. Missing values are sent as empty
     * strings.
     */
    fun getGlobalJson(): JSONObject {
        val global = JSONObject()
        global.put("ssid", "")
        global.put("token", PreferencesHelper.instance.get(SharedConstants.TOKEN, ""))
        global.put("uid", PreferencesHelper.instance.get(SharedConstants.USER_ID, ""))

        val client = JSONObject()
        client.put("adid", "")
        client.put("app_ver", "1.0")
        client.put("channel", "")
        client.put("density", "")
        client.put("device_id", "")
        client.put("imei", "")
        client.put("location", "")
        client.put("mac", "")
        client.put("network", "")
        client.put("os_ver", "")
        client.put("phone_model", "")
        client.put("platform", "3")
        client.put("reqcodeversion", "")
        client.put("screen", "")
        client.put("sp", "")
        client.put("vendor", "")
        client.put("zipcode", "")
        global.put("st", client)

        return global
    }

    companion object {
        val instance: DataRepository
            get() = DataRepositoryHolder.instance

        /**
         * The instance property getter already compiles to getInstance, so Java callers use
         * instanceOf.
         */
        @JvmName("instanceOf")
        fun getInstance(): DataRepository = instance
    }

}
