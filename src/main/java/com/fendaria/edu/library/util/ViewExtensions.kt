/*
 * Top-level UI helpers, used directly and through LogUtils: toasts for a Context or a Fragment,
 * Glide loads whose default placeholder, failure and avatar images come from configuration,
 * WebView setup and teardown, dialing, phone masking, relation codes to names, keyboard hiding and
 * screen size. Logging here forwards back to LogUtils.log, which holds the IS_SHOW_LOG check.
 * configRes turns an unset resource key into 0.
 */
package com.fendaria.edu.library.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fendaria.edu.library.app.AppContextHolder
import com.fendaria.edu.library.app.Configurator
import com.fendaria.edu.library.ui.loader.LoaderIndicatorFactory
import com.fendaria.edu.library.ui.loader.LoaderStyle
import com.fendaria.edu.library.ui.transform.RoundCornerTransformation

/**
 * 界面常用的顶层函数：提示、日志、图片加载、WebView、号码等
 */
private fun configRes(key: Configurator.ConfigKeys): Int =
        AppContextHolder.getConfiguration(key) as Int? ?: 0

/**
 * 打印日志（IS_SHOW_LOG 为 true 时）
 */
fun log(msg: Any?) = LogUtils.log(msg)

/**
 * info and logd go through the same gated log.
 */
fun info(any: Any?) = log(any)

fun String.logd() = log(this)

/**
 * target 为 Context 或 Fragment
 */
fun toast(target: Any?, msg: String) {
    // A Fragment that is not attached has no context, so no toast is shown. A null target is
    // skipped the same way. Any other target must be a Context for the cast to succeed.
    val context = if (target is Fragment) target.context else target as Context?
    if (context != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

/**
 * Java sees this extension under the name toastContext.
 */
@JvmName("toastContext")
fun Context.toast(msg: String) = toast(this, msg)

fun showToast(context: Context, msg: String) = toast(context, msg)

fun showMessage(target: Any, msg: String) = toast(target, msg)

fun Fragment.showMsg(msg: String) = toast(this, msg)

/**
 * 加载图片，默认占位图与失败图来自配置
 */
fun loadImage(
        context: Context,
        url: String?,
        imageView: ImageView,
        placeHolder: Int = configRes(Configurator.ConfigKeys.DEFAULT_IMAGE),
        errorImg: Int = configRes(Configurator.ConfigKeys.FAILURE_IMAGE)
) {
    // DiskCacheStrategy.ALL stores both the source and the result on disk. The two resource ids
    // default to the configured images, or 0 when those are unset.
    Glide.with(context).load(url).placeholder(placeHolder).error(errorImg)
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView)
}

/**
 * 加载圆角图，cornerPx 为圆角半径
 */
fun loadImage(context: Context, url: String?, cornerPx: Int, imageView: ImageView, placeHolder: Int) {
    // The placeholder also serves as the error image. The radius is applied by
    // RoundCornerTransformation at the bitmap's own size.
    Glide.with(context).load(url).placeholder(placeHolder).error(placeHolder)
            .transform(RoundCornerTransformation(context, cornerPx))
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView)
}

/**
 * 加载头像
 */
fun loadAvatar(context: Context, url: String?, imageView: ImageView) {
    // One resource is used for both loading and failure.
    val face = configRes(Configurator.ConfigKeys.DEFAULT_FACE)
    loadImage(context, url, imageView, face, face)
}

/**
 * The annotation silences the lint warning for the JavaScript enabled below.
 */
@SuppressLint("SetJavaScriptEnabled")
fun WebView.initWebView() {
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    settings.cacheMode = WebSettings.LOAD_DEFAULT
    // Wide viewport together with overview mode zooms the page out to fit the view's width.
    settings.useWideViewPort = true
    settings.loadWithOverviewMode = true
    // A plain WebViewClient keeps links that are tapped inside this WebView instead of handing
    // them to a browser.
    webViewClient = WebViewClient()
}

/**
 * The steps run in order: blank the content, clear history, detach from the parent, then destroy.
 * The view must not be used afterwards.
 */
fun WebView.destroyWebView() {
    loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
    clearHistory()
    (parent as? android.view.ViewGroup)?.removeView(this)
    destroy()
}

/**
 * 打开拨号界面（不需要 CALL_PHONE 权限）
 */
fun callPhone(target: Any, phone: String) {
    // requireContext throws for a Fragment that is not attached. Any other target must be a
    // Context.
    val context = if (target is Fragment) target.requireContext() else target as Context
    // ACTION_DIAL only opens the dialer with the number filled in. The user still places the call.
    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
}

/**
 * 11 位、以 1 开头的手机号
 */
fun isMobileNumber(phone: String?): Boolean = phone != null && Regex("^1\\d{10}$").matches(phone)

/**
 * Alias for isMobileNumber.
 */
fun isPhoneNumber(phone: String?): Boolean = isMobileNumber(phone)

/**
 * 隐藏手机号中间四位，如 138****1234
 */
fun formatPhone(phone: String?): String =
        if (phone != null && phone.length == 11) phone.replaceRange(3, 7, "****") else phone ?: ""

/**
 * Code "1" maps to index 0. So "3" gives the third name, and "0", "7" or a non-number such as "x"
 * come back unchanged.
 */
private val relationNames = arrayOf("父亲", "母亲", "爷爷", "奶奶", "外公", "外婆")

/**
 * 关系编号（1-6）转名称，其他值原样返回
 */
fun String.relationName(): String = relationNames.getOrNull((toIntOrNull() ?: 0) - 1) ?: this

/**
 * A null relation gives "".
 */
fun formatRelation(relation: String?): String = relation?.relationName() ?: ""

fun hideKeyboard(activity: Activity) {
    // Falls back to the decor view when nothing has focus, so a window token is always passed.
    val view: View = activity.currentFocus ?: activity.window.decorView
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * 屏幕宽高 [w, h]
 */
fun getScreenSize(context: Context): IntArray {
    // Width and height of the default display in pixels, width first.
    val dm = DisplayMetrics()
    (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(dm)
    return intArrayOf(dm.widthPixels, dm.heightPixels)
}

/**
 * The enum constant's name is passed to the factory as the indicator name.
 */
fun createLoadingView(context: Context): View =
        LoaderIndicatorFactory.createView(LoaderStyle.BallClipRotatePulseIndicator.name, context)
