/*
 * Runs the two network calls of the check-in photo screen through LogUtils.request and passes
 * mView along with each. getInfo hands the returned record to onDataInit. audit sends audit_status
 * and calls auditSuc on success, which makes the activity call getInfo again. Both callbacks use
 * mView?, so they are skipped if no view is attached.
 */
package com.pelviria.mobile.family.business.checkpic

import com.fendaria.edu.library.util.LogUtils
import com.fendaria.edu.library.base.BasePresenter
import com.pelviria.mobile.family.api.DataRepository

class MyCheckPicPresenterImpl:BasePresenter<MyCheckPicContract.IMyCheckPicView>(),MyCheckPicContract.IMyCheckPicPresenter{
    fun start() {

    }

    override fun getInfo() {
        LogUtils.request(
                DataRepository.instance.service.getMyCheckInfoPhotoInfo(DataRepository.instance.generalRequestBody())
                        ,{
                    mView?.onDataInit(it)
                },mView)
    }

    override fun audit(audit_status: String) {
        LogUtils.request(
                DataRepository.instance.service.auditMyCheckInPhoto(
                        DataRepository.instance.generalRequestBody("audit_status" to audit_status))
                ,{
            mView?.auditSuc()
        },mView)    }
}
