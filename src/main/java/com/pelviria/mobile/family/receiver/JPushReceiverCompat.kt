package com.pelviria.mobile.family.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.fendaria.edu.library.app.AppContextHolder
import com.fendaria.edu.library.util.request
import com.pelviria.mobile.family.api.ApiManager
import com.pelviria.mobile.family.business.main.MainActivity
import com.pelviria.mobile.family.constants.SharedConstants
import com.pelviria.mobile.family.utils.DelegatesExt

class JPushReceiverCompat : BroadcastReceiver() {
    private fun dispatchAction(context: Context, intent: Intent) {
        // Any other broadcast action is ignored.
        when (intent.action) {
            JPushInterface.ACTION_REGISTRATION_ID -> submitRegistrationId(intent)
            JPushInterface.ACTION_MESSAGE_RECEIVED -> handleCustomMessage(context, intent)
            JPushInterface.ACTION_NOTIFICATION_OPENED -> handleNotificationClicked(context, intent)
        }
    }

    private fun submitRegistrationId(intent: Intent) {
        // A local delegate: the receiver may be built before App.onCreate has set up AppContextHolder
        var registrationId: String by DelegatesExt.preference(AppContextHolder.instance(), SharedConstants.REGISTRATION_ID, "")
        // The ID is stored first, so the request below sends the value just saved.
        registrationId = intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID)

        // Android 端在收到 registration_id 时调用“推送中转”接口将 registration_id 递交
        request(ApiManager.apiService.setPushID(ApiManager.generalRequestBody("registration_id" to registrationId)), {
        }, null)
    }

    private fun handleCustomMessage(context: Context, intent: Intent) {
    }

    /**
     * 点击通知后的处理逻辑
     */
    private fun handleNotificationClicked(context: Context, intent: Intent) {
        val openClickIntent = Intent(context, MainActivity::class.java)
        // A receiver context is not an activity, so the activity needs its own task
        openClickIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        // MainActivity.onNewIntent reloads the message tab for this extra
        openClickIntent.putExtra("from", "notice")
        // With SINGLE_TOP, a MainActivity already at the top of its task receives the intent
        // through onNewIntent instead of a second instance being created.
        context.startActivity(openClickIntent)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Both arguments are nullable in this signature; returning early lets the handlers take
        // non-null values.
        if (context == null || intent == null) return
        dispatchAction(context, intent)
    }
}
