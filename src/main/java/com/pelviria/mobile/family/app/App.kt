/*
 * Sets up the app process, in the main process only. It configures the shared library (API base
 * URLs, preferences name, images, storage path) and then starts leak detection, push
 * notifications, analytics and crash reporting. It also overrides the library's login hook, which
 * signs the user out by clearing the stored user id and token and restarting at the sign-in
 * screen. DataRepository reads the base URLs configured here, so this configuration must run
 * before any request is built.
 */
package com.pelviria.mobile.family.app

import android.app.Activity
import android.app.ActivityManager
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.os.Environment

import androidx.multidex.MultiDex

import cn.jpush.android.api.BasicPushNotificationBuilder
import cn.jpush.android.api.JPushInterface

import com.ezvizuikit.open.EZUIKit
import com.squareup.leakcanary.LeakCanary
import com.tencent.bugly.Bugly
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.fendaria.edu.library.app.AppContextHolder
import com.fendaria.edu.library.app.Configurator
import com.fendaria.edu.library.base.BaseApplication
import com.fendaria.edu.library.prefs.PreferencesHelper
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.business.signin.SignInActivity
import com.pelviria.mobile.family.constants.Constants
import com.pelviria.mobile.family.constants.SharedConstants

class App : BaseApplication() {

    /**
     * Returns true only when a running process has this process's pid and a name equal to the
     * package name, that is, the default main process. Any other process of the app skips all
     * setup in onCreate.
     */
    private fun shouldInit(): Boolean {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos = am.runningAppProcesses
        val mainProcessName = packageName
        val myPid = android.os.Process.myPid()
        processInfos.iterator().forEach { processInfo ->
            if (processInfo.pid == myPid && mainProcessName == processInfo.processName) {
                return true
            }
        }
        return false
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex must be installed before classes from secondary dex files are loaded, which is
        // why it runs here and not in onCreate.
        MultiDex.install(this)
    }

    /**
     * 初始化海康open sdk
     */
    fun initEZUIKit() {
        // 先初始化sdk，获取ApplicationKey替换填入下面代码中
        EZUIKit.initWithAppKey(this, "")
    }

    override fun onCreate() {
        super.onCreate()
        if (shouldInit()) {

            // Configuration comes first because the later SDK setup reads IS_SHOW_LOG back from
            // it.
            AppContextHolder.init(this).configure()
            AppContextHolder.getConfigurator().withBaseUrl(Constants.BASE_URL)
                    .withEBaseUrl(Constants.EBASE_URL)
                    .withSpName(SharedConstants.SP_NAME)
                    .withShowLog(false)
                    .withDefaultFace(R.mipmap.ic_face_default)
                    .withDefaultImage(R.mipmap.ic_img_default)
                    .withFailureImage(R.mipmap.ic_img_default)
                    .withBackIcon(R.drawable.ic_arrow_back_white)
                    .withToolbarBackground(R.drawable.bg_gradient_toolbar_base)
                    .withStoragePath(Environment.getExternalStorageDirectory().absolutePath + "/acmelearning/family")
            if (LeakCanary.isInAnalyzerProcess(this)) {
                return
            }
            LeakCanary.install(this)

            JPushInterface.setDebugMode(false)
            JPushInterface.init(this)
            val builder = BasicPushNotificationBuilder(this)
            builder.statusBarDrawable = R.drawable.jpush_notification_icon
            // The bitwise or combines the two defaults, so these notifications vibrate and flash
            // lights but get no default sound.
            builder.notificationDefaults = Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS
            JPushInterface.setPushNotificationBuilder(1, builder)


            UMConfigure.init(this, "", "acme", UMConfigure.DEVICE_TYPE_PHONE, null)
            MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL)
            // Umeng logging follows the library's IS_SHOW_LOG setting, and the cast throws if that
            // setting is not a Boolean.
            UMConfigure.setLogEnabled(AppContextHolder.getConfiguration(Configurator.ConfigKeys.IS_SHOW_LOG) as Boolean)
            //            bugly
            Bugly.init(getApplicationContext(), "", AppContextHolder.getConfiguration(Configurator.ConfigKeys.IS_SHOW_LOG) as Boolean)
        }

    }


    /**
     * Profile sign-off is sent even when activity is null; everything after it needs an activity
     * and is skipped without one.
     */
    override fun login(activity: Activity?, msg: String) {
        MobclickAgent.onProfileSignOff()

        if (activity == null) {
            return
        }
        //删除token
        PreferencesHelper.instance.put(SharedConstants.USER_ID, "")
        PreferencesHelper.instance.put(SharedConstants.TOKEN, "")

        val intent = Intent(activity, SignInActivity::class.java)
        // The activity is started from the application context, which requires NEW_TASK.
        // CLEAR_TASK drops the existing back stack, so the user cannot navigate back into
        // signed-in screens.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("msg", msg)
        startActivity(intent)
        activity.finish()
    }

}
