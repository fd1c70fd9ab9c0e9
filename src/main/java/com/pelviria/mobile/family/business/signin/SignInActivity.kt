/*
 * Runs a phone-number and SMS-code sign-in screen. Button clicks hand the typed values to
 * SignInPresenterImpl, which answers through the view callbacks. When a code is sent,
 * showGetCodeOk starts a per-second Timer countdown that keeps the code button disabled. When
 * sign-in succeeds, navigateToMain records the stored user id with analytics, then opens
 * MainActivity and closes this screen. Focus changes on the two inputs switch their background and
 * icon between selected and default drawables.
 */
package com.pelviria.mobile.family.business.signin

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.Toast
import cn.jpush.android.api.JPushInterface
import com.jakewharton.rxbinding2.view.clicks
import com.umeng.analytics.MobclickAgent
import com.fendaria.edu.library.Constants
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.prefs.PreferencesHelper
import com.fendaria.edu.library.util.info
import com.fendaria.edu.library.util.toast
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.business.main.MainActivity
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.delegate_sign_in.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onFocusChange

class SignInActivity : BaseMvpActivity<SignInContract.ISignInView, SignInPresenterImpl>(), SignInContract.ISignInView {
    override fun getContentViewId(): Int = R.layout.delegate_sign_in

    override fun initData() {

    }

    override fun initPresenter(): SignInPresenterImpl = SignInPresenterImpl()

    @SuppressLint("CheckResult")
    override fun initView() {
        info(this)
        // A "msg" extra is shown as a toast only when it is present and non-empty.
        intent.getStringExtra("msg")?.takeIf(String::isNotEmpty)?.let {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }

        btn_code.clicks().subscribe {
            mPresenter?.getCode(et_phone.text.toString())
        }

        btn_signin.clicks().subscribe {
            // The push registration ID is read at click time and sent along with the phone number
            // and the code.
            mPresenter?.signIn(et_phone.text.toString(), et_code.text.toString(), JPushInterface.getRegistrationID(this))
        }

        et_phone.onFocusChange { _, hasFocus ->
            setPhoneLayoutState(hasFocus)
        }

        et_code.onFocusChange { _, hasFocus ->
            setCodeLayoutState(hasFocus)
        }
    }

    /**
     * 显示获取验证码成功的信息
     */
    override fun showGetCodeOk() {
        toast("验证码获取成功，请注意您的手机短信！")
        //使登录按钮可用
        btn_signin.isEnabled = true
        //重新开始倒计时
        count = 60
        //定时器控制获取验证码按钮的状态
        mTimer = Timer()
        // The task runs on the Timer's own thread, so every view change is posted with
        // runOnUiThread.
        val signInTask = SignInTimerTask {
            runOnUiThread {
                // Trace with count 60, delay 0 and period 1000: the first tick shows "60秒" and
                // leaves count at 59. The 61st tick, about 60 seconds later, finds count at 0,
                // makes the button clickable again and cancels the timer.
                if (count == 0) {
                    //可点击获取新的验证码
                    btn_code.isClickable = true
                    btn_code.text = "获取验证码"
                    mTimer?.cancel()
                } else {
                    //count--，每秒钟变化
                    btn_code?.isClickable = false
                    btn_code?.text = "${count}秒"
                    count--
                }
            }
        }
        mTimer?.schedule(signInTask, 0, 1000)
    }


    override fun isShowToolbar(): Boolean = false
    /**
     * The countdown state is shared by showGetCodeOk, which resets it to 60, and the timer task,
     * which decrements it.
     */
    var count = 60        // 倒计时60秒
    private var mTimer: Timer? = null   // 声明定时器
    /**
     * 根据焦点切换手机号输入框的样式
     */
    private fun setPhoneLayoutState(isFocus: Boolean) {
        // The focused state uses bg_input_select and the focused phone icon; losing focus restores
        // the default drawables.
        if (isFocus) {
            layout_phone.backgroundResource = R.drawable.bg_input_select
            iv_phone.imageResource = R.drawable.ic_sign_phone_focused
        } else {
            layout_phone?.backgroundResource = R.drawable.bg_input_default
            iv_phone?.imageResource = R.drawable.ic_sign_phone_default
        }
    }

    /**
     * 根据焦点切换验证码输入框的样式
     */
    private fun setCodeLayoutState(isFocus: Boolean) {
        if (isFocus) {
            layout_code.backgroundResource = R.drawable.bg_input_select
            iv_code.imageResource = R.drawable.ic_sign_pass_focused
        } else {
            layout_code?.backgroundResource = R.drawable.bg_input_default
            iv_code?.imageResource = R.drawable.ic_sign_pass_default
        }
    }

    override fun navigateToMain() {
        // The user id is read from PreferencesHelper under Constants.getUserIdKey() before
        // MainActivity is started.
        MobclickAgent.onProfileSignIn(PreferencesHelper.getInstance().get(Constants.getUserIdKey()))
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the sign-in screen, so Back from MainActivity does not return to it.
        finish()
    }

    /**
     * 定时任务
     */
    class SignInTimerTask(private val listener: () -> Unit) : TimerTask() {
        override fun run() {
            listener.invoke()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops further ticks from posting view updates after the activity is
        // destroyed.
        mTimer?.cancel()
    }
}
