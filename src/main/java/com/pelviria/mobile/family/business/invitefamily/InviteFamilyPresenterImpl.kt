/*
 * Sends the invite-family requests for the view. Each method wraps its arguments as name/value
 * pairs through ApiManager.generalRequestBody1 and calls the matching apiEService endpoint. It
 * then hands that call to LogUtils.subscribe together with mView and a success lambda that calls
 * the view's matching callback.
 */
package com.pelviria.mobile.family.business.invitefamily

import com.fendaria.edu.library.util.LogUtils
import com.fendaria.edu.library.base.BasePresenter
import com.pelviria.mobile.family.api.ApiManager

class InviteFamilyPresenterImpl : BasePresenter<InviteFamilyContract.InviteFamilyView>(),
    InviteFamilyContract.InviteFamilyPresenter {
    fun start() {

    }

    /**
     * The success lambdas use mView?., so no callback runs when no view is attached at that
     * moment.
     */
    override fun sendSms(phone: String) {
        LogUtils.subscribe(
            ApiManager.apiEService
                .sendSmsInviteFamily(ApiManager.generalRequestBody1(arrayOf("phone" to phone))),
            { mView?.sendSmsSuc() }, mView
        )
    }

    override fun sendUnbindCode(patriarch_id: String) {
        LogUtils.subscribe(
            ApiManager.apiEService
                .sendUnbindCodeInviteFamily(ApiManager.generalRequestBody1(arrayOf("patriarch_id" to patriarch_id))),
            { mView?.sendUnbindCodeSuc() }, mView
        )
    }

    override fun confirmPhone(patriarch_id: String, phone: String) {
        LogUtils.subscribe(
            ApiManager.apiEService
                .confirmPhoneInviteFamily(ApiManager.generalRequestBody1(arrayOf("patriarch_id" to patriarch_id, "phone" to phone))),
            { mView?.confirmPhoneSuc() }, mView
        )
    }

    /**
     * Sends no parameters, and the success lambda passes the response to setList.
     */
    override fun getList() {
        LogUtils.subscribe(
            ApiManager.apiEService
                .getInviteFamilyList(ApiManager.generalRequestBody1(null)),
            { mView?.setList(it) }, mView
        )
    }

    override fun unbindInviteFamily(patriarch_id: String, sms_code: String) {
        LogUtils.subscribe(
            ApiManager.apiEService
                .unbindInviteFamily(ApiManager.generalRequestBody1(arrayOf("patriarch_id" to patriarch_id, "sms_code" to sms_code))),
            { mView?.unbindInviteFamilySuc() }, mView
        )
    }

    /**
     * The three fields go in one body. The success callback receives no response data.
     */
    override fun createInviteFamily(name: String, relation: String, phone: String) {
        LogUtils.subscribe(
            ApiManager.apiEService
                .createInviteFamily(ApiManager.generalRequestBody1(arrayOf("name" to name, "relation" to relation, "phone" to phone))),
            { mView?.createInviteFamilySuc() }, mView
        )
    }
}
