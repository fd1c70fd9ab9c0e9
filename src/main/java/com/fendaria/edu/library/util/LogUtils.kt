/*
 * Singleton of library helpers: debug logging gated by configuration, a network-type code,
 * multipart upload bodies, folder creation and timestamped file names. Most of its other methods
 * are one-line forwards to the top-level functions in RequestHelper.kt and ViewExtensions.kt, so
 * calls through LogUtils and direct calls behave the same. Logging and the connectivity lookup
 * read AppContextHolder on each call, so the application context and configuration must be set up
 * before the first call.
 */
package com.fendaria.edu.library.util

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import android.util.Log
import android.webkit.WebView
import android.widget.ImageView
import com.fendaria.edu.library.app.AppContextHolder
import com.fendaria.edu.library.app.Configurator
import com.fendaria.edu.library.base.ProgressView
import com.fendaria.edu.library.http.ApiResponse
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * The library's helper object: log, requests (see RequestHelper.kt), uploads and file names.
 */
object LogUtils {

    /**
     * Tag on every message that log writes.
     */
    private const val TAG = "LogUtils"

    /**
     * Logs at debug level when the app was configured with `withShowLog(true)`.
     */
    fun log(msg: Any?) {
        // The IS_SHOW_LOG flag is read again on each call, not cached.
        if (AppContextHolder.getConfiguration(Configurator.ConfigKeys.IS_SHOW_LOG) as Boolean) {
            Log.d(TAG, msg.toString())
        }
    }

    /**
     * Each element goes through log separately, so each one is a separate log line with its own
     * flag check. An empty list writes nothing.
     */
    fun logList(list: List<*>) {
        list.forEach { log(it) }
    }

    /**
     * 0 none, 1 WiFi, 2 other mobile, 3 3G, 4 LTE (the codes of FamilyExtensions' getNetworkType).
     */
    @Suppress("DEPRECATION")
    fun getNetworkType(): Int {
        val manager = AppContextHolder.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Answers 0 when there is no active network, the same code as a connected network that is
        // neither WiFi nor mobile.
        val info = manager.activeNetworkInfo ?: return 0
        // The cases are tested in order. WiFi answers 1, and any other non-mobile type answers 0.
        // Then the mobile subtypes: LTE answers 4; UMTS, HSDPA or EVDO_0 answers 3; any other
        // subtype, such as EDGE, falls to 2.
        return when {
            info.type == ConnectivityManager.TYPE_WIFI -> 1
            info.type != ConnectivityManager.TYPE_MOBILE -> 0
            info.subtype == TelephonyManager.NETWORK_TYPE_LTE -> 4
            info.subtype == TelephonyManager.NETWORK_TYPE_UMTS || info.subtype == TelephonyManager.NETWORK_TYPE_HSDPA
                    || info.subtype == TelephonyManager.NETWORK_TYPE_EVDO_0 -> 3
            else -> 2
        }
    }

    /**
     * Forwards to request in RequestHelper.kt. execute and subscribe below make the identical call
     * under other names.
     */
    fun <T> request(obs: Observable<ApiResponse<T>>, onSuccess: (T) -> Unit, view: ProgressView?, showLoading: Boolean = true) =
        com.fendaria.edu.library.util.request(obs, onSuccess, view, showLoading)

    fun <T> execute(obs: Observable<ApiResponse<T>>, onSuccess: (T) -> Unit, view: ProgressView?, showLoading: Boolean = true) =
        com.fendaria.edu.library.util.request(obs, onSuccess, view, showLoading)

    fun <T> subscribe(obs: Observable<ApiResponse<T>>, onSuccess: (T) -> Unit, view: ProgressView?, showLoading: Boolean = true) =
        com.fendaria.edu.library.util.request(obs, onSuccess, view, showLoading)

    /**
     * requestThen and subscribeFlatMap both forward to requestThen. When the first code is not
     * success, next is skipped and that code reaches the view.
     */
    fun <A, B> requestThen(obs: Observable<ApiResponse<A>>, next: (ApiResponse<A>) -> Observable<ApiResponse<B>>, onSuccess: (B) -> Unit, view: ProgressView?, showLoading: Boolean = true) =
        com.fendaria.edu.library.util.requestThen(obs, next, onSuccess, view, showLoading)

    fun <A, B> subscribeFlatMap(obs: Observable<ApiResponse<A>>, next: (ApiResponse<A>) -> Observable<ApiResponse<B>>, onSuccess: (B) -> Unit, view: ProgressView?, showLoading: Boolean = true) =
        com.fendaria.edu.library.util.requestThen(obs, next, onSuccess, view, showLoading)

    /**
     * The multipart body of an upload: [params] as fields, then the files as `files[0]`,
     * `files[1]`… in the order images, voice, video, cover (empty paths skipped; the answer
     * lists the stored paths in that order), then `_uid` and `_token`.
     */
    fun uploadBody(params: Array<out Pair<String, Any>>?, images: List<String>, voice: String, video: String, cover: String, uid: String, token: String): RequestBody {
        // FORM makes the body multipart/form-data.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Each value is sent as its toString(). A null params adds no fields.
        params?.forEach { builder.addFormDataPart(it.first, it.second.toString()) }
        (images + listOf(voice, video, cover)).filter { it.isNotEmpty() }.forEachIndexed { i, path ->
            val file = File(path)
            // The index counts only non-empty paths. For images [a, b], voice "", video v and
            // cover c, the parts are files[0]=a, files[1]=b, files[2]=v and files[3]=c. Each part
            // is sent with its own file name and an octet-stream type.
            builder.addFormDataPart("files[$i]", file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
        }
        // The credentials come after every file part.
        builder.addFormDataPart("_uid", uid)
        builder.addFormDataPart("_token", token)
        return builder.build()
    }

    /**
     * Same body as uploadBody.
     */
    fun buildUploadBody(params: Array<out Pair<String, Any>>?, images: List<String>, voice: String, video: String, cover: String, uid: String, token: String) =
        uploadBody(params, images, voice, video, cover, uid, token)

    /**
     * The file at [path]; a missing folder is made (the path itself when it has no
     * extension, else its parent).
     */
    fun getFile(path: String): File {
        val file = File(path)
        // Only a dot in the last name counts as an extension. "/sdcard/app/video" makes that
        // folder itself, while "/sdcard/app/a.mp4" makes "/sdcard/app".
        val dir = if (file.name.contains('.')) file.parentFile else file
        // parentFile is null for a bare name such as "a.mp4", and then no folder is made.
        if (dir != null && !dir.exists()) {
            dir.mkdirs()
        }
        // Only the folder is created. The file itself is not.
        return file
    }

    /** A new video file name. */
    fun newFileName(): String = "VID_${System.currentTimeMillis()}.mp4"

    /** A new image file name. */
    fun newImageName(): String = "IMG_${System.currentTimeMillis()}.jpg"

    /** A new voice file name (VoiceRecorder writes AAC ADTS). */
    fun createFileName(): String = "AUD_${System.currentTimeMillis()}.aac"

    // 界面帮手：都在 ViewExtensions.kt，这里只转过去
    fun toast(target: Any?, msg: String) = com.fendaria.edu.library.util.toast(target, msg)

    /**
     * showToast and showMessage both end in the same short toast.
     */
    fun showToast(context: Context, msg: String) = com.fendaria.edu.library.util.showToast(context, msg)

    fun showMessage(target: Any, msg: String) = com.fendaria.edu.library.util.showMessage(target, msg)

    /**
     * The loadImage overloads map onto the default-argument loadImage and the rounded-corner
     * loadImage in ViewExtensions.kt.
     */
    fun loadImage(context: Context, url: String?, imageView: ImageView) =
            com.fendaria.edu.library.util.loadImage(context, url, imageView)

    fun loadImage(context: Context, url: String?, imageView: ImageView, placeHolder: Int) =
            com.fendaria.edu.library.util.loadImage(context, url, imageView, placeHolder)

    fun loadImage(context: Context, url: String?, imageView: ImageView, placeHolder: Int, errorImg: Int) =
            com.fendaria.edu.library.util.loadImage(context, url, imageView, placeHolder, errorImg)

    fun loadImage(context: Context, url: String?, cornerPx: Int, imageView: ImageView, placeHolder: Int) =
            com.fendaria.edu.library.util.loadImage(context, url, cornerPx, imageView, placeHolder)

    /**
     * Uses the configured default face as both the placeholder and the error image.
     */
    fun loadAvatar(context: Context, url: String?, imageView: ImageView) =
            com.fendaria.edu.library.util.loadAvatar(context, url, imageView)

    /**
     * These WebView helpers call the extension functions. releaseWebView and destroyWebView do the
     * same teardown.
     */
    fun initWebView(webView: WebView) = webView.initWebView()

    fun releaseWebView(webView: WebView) = webView.destroyWebView()

    fun destroyWebView(webView: WebView) = webView.destroyWebView()

    fun callPhone(target: Any, phone: String) = com.fendaria.edu.library.util.callPhone(target, phone)

    /**
     * Same test as isMobileNumber: 11 digits starting with 1.
     */
    fun isPhoneNumber(phone: String?) = com.fendaria.edu.library.util.isPhoneNumber(phone)

    /**
     * Masks digits 4 to 7 of an 11-character number. Any other value is returned as is, and null
     * becomes "".
     */
    fun formatPhone(phone: String?) = com.fendaria.edu.library.util.formatPhone(phone)

    fun formatRelation(relation: String?) = com.fendaria.edu.library.util.formatRelation(relation)

    fun hideKeyboard(activity: Activity) = com.fendaria.edu.library.util.hideKeyboard(activity)

    fun getScreenSize(context: Context) = com.fendaria.edu.library.util.getScreenSize(context)

    fun createLoadingView(context: Context) = com.fendaria.edu.library.util.createLoadingView(context)
}
