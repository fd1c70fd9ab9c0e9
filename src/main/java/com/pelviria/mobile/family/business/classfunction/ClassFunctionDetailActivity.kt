/*
 * Shows one class item's detail page in a WebView and lets that page submit a vote or an activity
 * sign-up through a JavaScript bridge. initView reads type, infoId and url from the launching
 * intent, titles the toolbar by type, and loads the url. When the page calls vote or
 * submitActivity, the bridge sends infoId together with the page's uid and student_id to the
 * presenter. On success the activity posts a ClassFunctionEvent and reloads the page. Errors also
 * reload the page.
 */
package com.pelviria.mobile.family.business.classfunction

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import android.webkit.WebViewClient
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.util.destroyWebView
import com.fendaria.edu.library.util.initWebView
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.constants.Constants
import com.pelviria.mobile.family.domain.ClassFun
import kotlinx.android.synthetic.main.activity_class_function_detail.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast
import org.json.JSONObject

class ClassFunctionDetailActivity : BaseMvpActivity<ClassFunctionContract.ClassFunctionView, ClassFunctionPresenterImpl>(), ClassFunctionContract.ClassFunctionView {
    /**
     * A missing "type" extra leaves -1, which falls through to an empty toolbar title.
     */
    var type: Int = -1
    var infoId = ""
    var url = ""
    override fun getContentViewId(): Int {
        return R.layout.activity_class_function_detail
    }

    override fun initPresenter(): ClassFunctionPresenterImpl {
        return ClassFunctionPresenterImpl()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        type = intent.getIntExtra("type", -1)
        // Both extras are assigned to non-null String fields, so the launching intent must carry
        // "infoId" and "url".
        infoId = intent.getStringExtra("infoId")
        url = intent.getStringExtra("url")
        when (type) {
            Constants.Type.TYPE_SELECT_CLASS_NOTICE -> {
                setToolBarCenterTitle("公告详情")
            }
            Constants.Type.TYPE_SELECT_CLASS_ACTIVITY -> {
                setToolBarCenterTitle("活动详情")
            }
            Constants.Type.TYPE_SELECT_CLASS_VOTE -> {
                setToolBarCenterTitle("投票详情")
            }
            Constants.Type.TYPE_SELECT_STYLE_CLASS -> {
                setToolBarCenterTitle("班级风采详情")
            }
            Constants.Type.TYPE_SELECT_STYLE_SCHOOL -> {
                setToolBarCenterTitle("校园风采详情")
            }
            else -> {
                setToolBarCenterTitle("")
            }
        }
        // JavaScript is enabled and the "campusContext" object is registered before loadUrl,
        // because an interface added to a WebView only becomes visible to pages loaded after it
        // was added.
        wv.initWebView()
        val webSettings = wv.settings
        webSettings.javaScriptEnabled = true
        wv.addJavascriptInterface(JSInterface(), "campusContext")
        wv.loadUrl(url)
        // With a WebViewClient set, links the page opens keep loading inside this WebView.
        wv.webViewClient = WebViewClient()
    }

    override fun initData() {
    }

    /**
     * Bridge methods are called on a WebView background thread, so each body is posted with
     * runOnUiThread before it shows a toast or calls the presenter.
     */
    inner class JSInterface {
        @JavascriptInterface
        fun vote(str: String) = runOnUiThread {
            try {
                // Expects a JSON object holding an option_ids array plus uid and student_id
                // strings. A missing key or malformed text falls into the catch and shows a
                // generic data error toast.
                val jsonObject = JSONObject(str)
                val option_ids = jsonObject.getJSONArray("option_ids")
                // An empty option_ids array sends no request and asks the user to choose an
                // option.
                if (option_ids.length() > 0) {
                    mPresenter?.submitVote(option_ids, infoId, jsonObject.getString("uid"), jsonObject.getString("student_id"))
                } else {
                    toast("请选择选项")
                }
            } catch (e: Exception) {
                toast("数据异常")
            }
        }

        /** 活动报名：页面传 uid、student_id */
        @JavascriptInterface
        fun submitActivity(str: String) = runOnUiThread {
            try {
                val jsonObject = JSONObject(str)
                // Only uid and student_id come from the page, while the item id comes from the
                // intent.
                mPresenter?.submitActivity(infoId, jsonObject.getString("uid"), jsonObject.getString("student_id"))
            } catch (e: Exception) {
                toast("数据异常")
            }
        }
    }

    /**
     * This screen only submits, so the list and read callbacks from the shared view contract have
     * nothing to do here.
     */
    override fun setList(list: MutableList<ClassFun>) {

    }

    override fun readSuc() {
    }

    override fun submitVoteSuc() {
        toast("投票成功")
        // Any subscriber registered on the default EventBus receives ClassFunctionEvent(true). The
        // reload then fetches the page again so it reflects the submission.
        EventBus.getDefault().post(ClassFunctionEvent(true))
        wv.reload()
    }

    override fun submitActivitySuc() {
        toast("报名成功")
        EventBus.getDefault().post(ClassFunctionEvent(true))
        wv.reload()
    }

    override fun showError(error: String) {
        super.showError(error)
        // After the base error handling runs, the page is reloaded so it returns to its server
        // state following a failed submit.
        wv.reload()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is torn down here so it does not outlive the activity.
        wv.destroyWebView()
    }
}
