/*
 * Shows one web page in a WebView and lets script in that page open the native album screen.
 * initView reads the "url" extra and makes the toolbar back arrow walk back through the WebView
 * history before it closes the activity. It also turns off caching, makes the background
 * transparent, registers JSInterface under the name campusContext and copies each finished page's
 * title into the toolbar. When the page calls headImg with JSON, a parsed object is passed on to
 * AlbumActivity, and a null result shows a toast instead. The WebView is handed to LogUtils in
 * initView and released through it in onDestroy.
 */
package com.pelviria.mobile.family.business.style

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.business.common.AlbumActivity
import kotlinx.android.synthetic.main.activity_teacher_detail.*

class TeacherDetailActivity : BaseActivity() {

    // Address read from the "url" extra; when it is empty, initView renders content as inline HTML
    // instead.
    var url: String = ""
    // Inline HTML that is shown only when url is empty.
    var content: String? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_teacher_detail
    }

    override fun initData() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        url = intent.getStringExtra("url")

        mToolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // One tap pops one history entry, so the activity finishes only when the WebView
                // is on its first page.
                if (findViewById<WebView>(R.id.webview)!!.canGoBack()) findViewById<WebView>(R.id.webview)!!.goBack() else finish()
            }
        })

        val settings = webview.settings
        // LOAD_NO_CACHE makes every load go to the network, so a stale copy of a page is never
        // shown.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE

        LogUtils.initWebView(findViewById<WebView>(R.id.webview))
        // Alpha 0 lets the layout behind the WebView show through until the page paints its own
        // background.
        webview.setBackgroundColor(Color.argb(0, 0, 0, 0))


        // Page script reaches headImg as campusContext.headImg; only methods marked
        // @JavascriptInterface are visible to it.
        webview.addJavascriptInterface(JSInterface(), "campusContext")

        webview.setWebChromeClient(MyWebChromeClient())
        webview.setWebViewClient(object : WebViewClient() {
            // Returning false lets the WebView load every link itself, so navigation stays in this
            // view and builds the history that the back arrow walks.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                //* @return 返回true表示你已经处理此次请求
                //* 返回false表示你没有处理此次请求，系统WebView自行处理
                return false //返回false表示此url默认由系统处理,url未加载完成,会继续往下走
            }

            override fun onPageFinished(view: WebView?, s: String?) {
                super.onPageFinished(view, s)
                // Runs after every finished load, including loads after going back, so the toolbar
                // always shows the current page's title.
                if (view?.title != null) setToolBarCenterTitle(view.title!!)

            }
        })

        try {
            // A remote url takes priority; otherwise content is loaded with a null base URL.
            if (url.isNotEmpty()) webview.loadUrl(url)
            else webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)

        } catch (e: Exception) {
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.releaseWebView(findViewById(R.id.webview))
    }

    internal inner class MyWebChromeClient : WebChromeClient() {
        /**
         * Only calls super, so the title is not used here; the toolbar title is set in
         * onPageFinished.
         */
        override fun onReceivedTitle(view: WebView?, s: String?) {
            super.onReceivedTitle(view, s)
        }

    }


    internal inner class JSInterface {

        /**
         * Gson gives null for empty JSON input, which leads to the toast. A parsed object is
         * turned back into text and sent as albumInfo, with showDelete false so the album cannot
         * delete anything.
         */
        @JavascriptInterface
        fun headImg(str: String) {
            LogUtils.log("str:" + str)
            val info = Gson().fromJson(str, JsonObject::class.java)
            if (info != null) {
                val intent = Intent(this@TeacherDetailActivity, AlbumActivity::class.java)
                intent.putExtra("albumInfo", info.toString())
                intent.putExtra("showDelete", false)
                startActivity(intent)
            } else {
                val toast = Toast.makeText(this@TeacherDetailActivity, "获取相册失败！", Toast.LENGTH_SHORT)
                toast.show()
            }

        }
    }


}
