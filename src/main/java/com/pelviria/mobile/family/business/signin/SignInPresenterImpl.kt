/*
 * Validates a phone number, requests a verification code for it, and signs in with the phone and
 * code through DataRepository's service. Both public calls show progress first. If isMobileNumber
 * rejects the number, they show an error, hide progress and stop before any request is made. On a
 * successful sign-in, the response's user id, token, share URL, campus id and campus home URL are
 * written to preference-backed fields before the view is sent to the main screen.
 */
package com.pelviria.mobile.family.business.signin

import com.fendaria.edu.library.app.AppContextHolder
import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.util.execute
import com.fendaria.edu.library.util.isMobileNumber
import com.pelviria.mobile.family.api.DataRepository
import com.pelviria.mobile.family.constants.SharedConstants
import com.pelviria.mobile.family.utils.DelegatesExt

class SignInPresenterImpl : BasePresenter<SignInContract.ISignInView>(), SignInContract.ISignInPresenter {
    /**
     * Each field is delegated to DelegatesExt.preference with a SharedConstants key and an
     * empty-string default, so reads and writes go through that delegate rather than a plain
     * backing field.
     */
    private var userId by DelegatesExt.preference(AppContextHolder.get(), SharedConstants.USER_ID, "")
    private var token by DelegatesExt.preference(AppContextHolder.get(), SharedConstants.TOKEN, "")
    private var shareUrl by DelegatesExt.preference(AppContextHolder.get(), SharedConstants.SHARE_URL, "")
    private var campusId by DelegatesExt.preference(AppContextHolder.get(), SharedConstants.CAMPUS_ID, "")
    private var campusUrl by DelegatesExt.preference(AppContextHolder.get(), SharedConstants.CAMPUS_HOME_URL, "")
    private var registrationId by DelegatesExt.preference(AppContextHolder.get(), SharedConstants.REGISTRATION_ID, "")


    override fun getCode(phone: String) {
        mView?.showProgress()
        if (!isMobileNumber(phone)) {
            mView?.showError("手机号格式有误！")
            mView?.hideProgress()
            return
        }
        val params = DataRepository.getInstance().generalRequestBody("phone" to phone)
        DataRepository.getInstance().service.getVerifyCode(params).execute({
            mView?.showGetCodeOk()
        },mView)
    }

    override fun signIn(phone: String, code: String, jpushId: String) {
        mView?.showProgress()
        if (!isMobileNumber(phone)) {
            mView?.showError("手机号格式有误！")
            mView?.hideProgress()
            return
        }

        // The registration_id value is read from the registrationId preference field.
        val params = DataRepository.getInstance().generalRequestBody("phone" to phone, "code" to code, "registration_id" to registrationId)
        DataRepository.getInstance().service.signIn(params)
            .execute({
                userId = it.uid
                token = it.token
                shareUrl = it.shareUrl
                campusId = it.campusId
                campusUrl = it.campusHomeUrl
                mView?.navigateToMain()
            },mView)
    }

    fun start() {

    }
}
