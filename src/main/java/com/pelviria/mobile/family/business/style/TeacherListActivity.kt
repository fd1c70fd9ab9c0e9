/*
 * Shows a list page in a WebView and opens TeacherDetailActivity for whichever entry the page
 * picks. initView sets a fixed title and prepares the WebView the same way the detail screen does:
 * no cache, transparent background, a campusContext bridge, and a back arrow that walks history.
 * It then loads the "url" extra with the stored campus id added as a query parameter. Page script
 * calls clickDetail with JSON, and the href member of that JSON becomes the detail screen's url.
 */
package com.pelviria.mobile.family.business.style

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.library.prefs.PreferencesHelper
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.constants.SharedConstants

class TeacherListActivity : BaseActivity() {

    var url: String = ""

    override fun getContentViewId(): Int {
        return R.layout.activity_teacher_list
    }

    override fun initData() {
    }

    override fun initView() {

        url = intent.getStringExtra("url")
        // This title holds only until the first page finishes loading; onPageFinished then
        // replaces it with the page title.
        setToolBarCenterTitle("教师列表")

        mToolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The back arrow steps back inside the WebView while it can, and finishes the
                // activity only from the first page.
                if (findViewById<WebView>(R.id.webview).canGoBack()) findViewById<WebView>(R.id.webview).goBack() else finish()
            }
        })

        val settings = findViewById<WebView>(R.id.webview).settings
        settings.cacheMode = WebSettings.LOAD_NO_CACHE

        LogUtils.initWebView(findViewById(R.id.webview));
        findViewById<WebView>(R.id.webview).setBackgroundColor(Color.argb(0, 0, 0, 0))


        // Exposes clickDetail to page script as campusContext.clickDetail.
        findViewById<WebView>(R.id.webview).addJavascriptInterface(JSInterface(), "campusContext")

        findViewById<WebView>(R.id.webview).setWebViewClient(object : WebViewClient() {
            // Returning false keeps link navigation inside this WebView.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                //* @return 返回true表示你已经处理此次请求
                //* 返回false表示你没有处理此次请求，系统WebView自行处理
                return false //返回false表示此url默认由系统处理,url未加载完成,会继续往下走
            }

            override fun onPageFinished(view: WebView?, s: String?) {
                super.onPageFinished(view, s)
                if (view?.title != null) setToolBarCenterTitle(view.title)
            }
        })
        // The query is added with "?", so a url that ends in list with campus id 12 becomes
        // list?campus_id=12. A url that already has a query gets a second "?".
        findViewById<WebView>(R.id.webview).loadUrl(url + "?campus_id=" + PreferencesHelper.getInstance().getString(SharedConstants.CAMPUS_ID))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the WebView through LogUtils, which initView also used to set it up.
        LogUtils.releaseWebView(findViewById(R.id.webview) )
    }

    internal inner class JSInterface {


        @JavascriptInterface
        fun clickDetail(str: String) {

            // Gson gives null for empty input, which shows the toast instead of opening a screen.
            val result = Gson().fromJson(str, JsonObject::class.java)
            if (result != null) {
                val intent = Intent(this@TeacherListActivity, TeacherDetailActivity::class.java)
                // The page's href value becomes the "url" extra that TeacherDetailActivity reads
                // in initView.
                intent.putExtra("url", result.get("href").asString)
                startActivity(intent)
            } else {
                val toast = Toast.makeText(this@TeacherListActivity, "获取教师信息出错！", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }


}
