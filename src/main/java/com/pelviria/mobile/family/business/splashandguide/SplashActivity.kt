/*
 * Shows a launch screen with a countdown, then opens the guide, main or sign-in screen. A Timer
 * fires SplashTask every second, and each tick moves to the UI thread to update tvSkip and
 * decrement count. When count reaches zero, the target is chosen from the FIRST_INSTALL flag and
 * whether a user id is stored, and the activity finishes. onDestroy cancels the timer, and onStart
 * deletes the webview databases.
 */
package com.pelviria.mobile.family.business.splashandguide

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.library.prefs.PreferencesHelper
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.business.main.MainActivity
import com.pelviria.mobile.family.business.signin.SignInActivity
import com.pelviria.mobile.family.constants.SharedConstants
import kotlinx.android.synthetic.main.delegate_launcher.*
import java.util.Timer
import java.util.TimerTask

class SplashActivity : BaseActivity( ) {
    private var mTimer: Timer? = null
    /**
     * Ticks at 0, 1 and 2 seconds show 3, 2 and 1; the third tick drops count to 0 and navigates,
     * so the screen lasts about two seconds.
     */
    internal var count = 3
    internal var goHome = false

    override fun getContentViewId(): Int = R.layout.delegate_launcher

    override fun isShowToolbar(): Boolean = false

    @SuppressLint("SetTextI18n")
    override fun initData() {

        //定时器
        mTimer = Timer()
        val splashTask = SplashTask(){
            runOnUiThread {
                tvSkip!!.text = count.toString()
                count--

                if (count == 0) {
                    val intent = Intent()
                    // FIRST_INSTALL defaults to true, so a fresh install goes to the guide until
                    // GuideActivity's start button clears it.
                    val target = if (PreferencesHelper.getInstance().get(SharedConstants.FIRST_INSTALL, true)) {
                        GuideActivity::class.java
                    } else {
                        if (goHome) {
                            MainActivity::class.java
                        } else {
                            SignInActivity::class.java
                        }
                    }
                    intent.setClass(this, target)
                    startActivity(intent)
                    finish()
                }
            }
        }
        mTimer!!.schedule(splashTask, 0, 1000)
        getSharedPreferences("teacher", Context.MODE_PRIVATE)
        val userId = PreferencesHelper.getInstance().get(SharedConstants.USER_ID,"")!!
        // goHome is true only when a non-empty user id is stored.
        goHome = userId.isNotEmpty()



    }

    private class SplashTask(private val listener:()->Unit):TimerTask(){
        override fun run() {
            listener()
        }
    }
    override fun initView()
    {
    }

    override fun onDestroy() {
        super.onDestroy()
        mTimer!!.cancel()
        mTimer = null
    }

    override fun onStart() {
        super.onStart()
        try {
            deleteDatabase("webview.db")
            deleteDatabase("webviewCache.db")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
