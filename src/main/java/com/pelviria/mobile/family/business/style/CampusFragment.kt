/*
 * Shows the campus home page in a WebView inside a pull-to-refresh layout and turns the page's
 * script calls into native screens. initView builds the WebView, registers JSInterface as
 * "campusContext" and wires the refresh gesture. initData loads the page only while canRefresh is
 * true. Each page load clears that flag, and only a pull-to-refresh sets it again, so repeated
 * initData calls do not reload the page. The JSInterface methods parse the JSON string the page
 * passes and start an activity, open the dialer or show a toast.
 */
package com.pelviria.mobile.family.business.style

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fendaria.edu.library.base.BaseFragment
import com.fendaria.edu.library.net.UrlBuilder
import com.pelviria.mobile.family.ui.WebViewCompat
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.business.common.AlbumActivity
import com.pelviria.mobile.family.constants.SharedConstants

import org.json.JSONException
import org.json.JSONObject

class CampusFragment : BaseFragment() {


    /**
     * Only layout_web is assigned in the code shown; layout_frame is never set here.
     */
    var layout_frame: FrameLayout? = null
    var layout_web: SwipeRefreshLayout? = null
    private lateinit var mWebView: WebViewCompat// 声明一个WebView

    private var newScale: Float = 0.toFloat()
    private var oldScale: Float = 0.toFloat()

    /**
     * Gate for initData: true before the first load and after each pull, false once loadWebViewUrl
     * has issued a load.
     */
    private var canRefresh = true

    override fun getContentViewId(): Int {
        return R.layout.delegate_campus
    }

    override fun initData() {
        if (canRefresh) {
            loadWebViewUrl()
        }
    }

    override fun initView(savedInstanceState: Bundle?, view: View) {
        layout_web = rootView.findViewById<SwipeRefreshLayout>(R.id.layout_web)


        // The WebView is made in code and added as the refresh layout's child, so
        // SwipeRefreshLayout watches it for scroll and pull gestures.
        mWebView = WebViewCompat(context!!)
        layout_web!!.addView(mWebView)
        // Reading layoutParams right after addView relies on the parent having already assigned
        // params to the view.
        val lp = mWebView.layoutParams
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        mWebView.layoutParams = lp
        LogUtils.initWebView(mWebView)

        // Page script reaches the methods of JSInterface as campusContext.<method>(jsonString).
        mWebView.addJavascriptInterface(JSInterface(), "campusContext")
        mWebView.isHorizontalScrollBarEnabled = false//水平不显示小方块

        mWebView.webViewClient = object : WebViewClient() {
            // Returning true for every URL stops the WebView from following navigations inside the
            // page, so the page leaves this screen only through the bridge calls.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            // Stores the latest zoom pair in the fragment's fields; a zoom from 1.0 to 1.5 sets
            // oldScale 1.0 and newScale 1.5.
            override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
                super.onScaleChanged(view, oldScale, newScale)
                LogUtils.log("oldScale = $oldScale and newScale = $newScale")
                this@CampusFragment.oldScale = oldScale
                this@CampusFragment.newScale = newScale
            }
        }

        mWebView.webChromeClient = object : WebChromeClient() {

            // Returning false lets the WebView's default alert handling run.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return false
            }
        }

        // 网页未滚动到顶部时禁止下拉刷新
        layout_web!!.setOnChildScrollUpCallback { parent, child -> mWebView.scrollY != 0 || !mWebView.isAtTop() }

        // The flag must be set before initData, otherwise the gate in initData would skip the
        // reload.
        layout_web!!.setOnRefreshListener {
            canRefresh = true
            initData()
        }
        layout_web?.setColorSchemeColors(resources.getColor(R.color.colorDefault))
    }

    /**
     * Builds the URL, appends type=2 with '&' to the query the built URL already carries, clears
     * the refresh flag and stops the spinner as soon as loading starts, not when the page
     * finishes.
     */
    private fun loadWebViewUrl() {
        val campusHomeUrl = UrlBuilder.instance.appendParams(SharedConstants.CAMPUS_HOME_URL)
        mWebView.loadUrl(campusHomeUrl + "&type=2")
        canRefresh = false
        layout_web!!.isRefreshing = false
    }

    /**
     * An empty number only shows a toast. Otherwise ACTION_DIAL opens the dialer with the number
     * filled in and places no call.
     */
    fun callPhoneWithoutReg(phone: String) {
        if (phone.isEmpty()) {
            LogUtils.toast(context, "电话号码不存在！")
        } else {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    /**
     * Each method receives a JSON string from the page. A Gson parse that yields null, such as for
     * empty input, falls through to an error toast.
     */
    inner class JSInterface {
        /**
         * 教师详情接口
         */
        @JavascriptInterface
        fun headImg(str: String) {
            LogUtils.log(str)
            val jsonObject = Gson().fromJson(str, JsonObject::class.java)
            if (jsonObject != null) {
                val intent = Intent(activity, TeacherDetailActivity::class.java)
                val jsonElement = jsonObject.get("href")
                val teacher_href = jsonElement.asString
                intent.putExtra("url", teacher_href)
                intent.putExtra("title", "教师详情")
                startActivity(intent)
            } else {
                LogUtils.toast(context, "获取教师信息出错！")
            }
        }

        /**
         * 教师列表接口
         */
        @JavascriptInterface
        fun manyTeacher(str: String) {
            val element = Gson().fromJson(str, JsonObject::class.java)
            if (element != null) {
                val intent = Intent(activity, TeacherListActivity::class.java)
                val jsonElement = element.get("href")
                val teachers_href = jsonElement.asString
                intent.putExtra("url", teachers_href)
                intent.putExtra("title", "教师详情")
                startActivity(intent)
            } else {
                LogUtils.toast(context, "获取教师列表出错！")
            }

        }

        /**
         * 相册接口
         */
        @JavascriptInterface
        fun nurseryImg(str: String) {
            LogUtils.log(str)
            val jsonObject = Gson().fromJson(str, JsonObject::class.java)
            if (jsonObject != null) {
                val jumpAlbum = Intent(context, AlbumActivity::class.java)
                jumpAlbum.putExtra("albumInfo", jsonObject.toString())
                jumpAlbum.putExtra("showDelete", false)
                startActivity(jumpAlbum)
            } else {
                LogUtils.toast(context, "获取相册失败！")
            }
        }

        /**
         * 校区接口
         */
        @JavascriptInterface
        @Throws(JSONException::class)
        fun addressLook(str: String) {
            val jsonObject = JSONObject(str)
            LogUtils.log("address:$str")
            val intent = Intent()
            intent.data = Uri.parse(jsonObject.getString("href"))//Url 就是你要打开的网址
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            startActivity(intent)
        }

        /**
         * 打校区电话
         */
        @JavascriptInterface
        fun phoneCall(str: String) {
            LogUtils.log(str)
            var jsonObject_ = Gson().fromJson(str, JsonObject::class.java)
            if (jsonObject_ != null) {
                var phone_number_element = jsonObject_.get("tel")
                if (phone_number_element != null) {
                    var phone_number = phone_number_element.asString
                    callPhoneWithoutReg(phone_number)
                } else {
                    LogUtils.toast(context, "校区未提供联系电话！")
                }

            } else {
                LogUtils.toast(context, "获取校区电话出错！")
            }
        }

    }

    /**
     * After the base teardown, the WebView is passed to LogUtils.destroyWebView.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtils.destroyWebView(mWebView)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }
}
