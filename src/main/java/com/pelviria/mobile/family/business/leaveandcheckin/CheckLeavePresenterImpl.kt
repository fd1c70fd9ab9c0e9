/*
 * Each request method wraps one value into a request body, sends it through the shared repository
 * service, and passes the result to the attached view. getCheckLeaveList loads one month's records
 * and getCheckDetail loads one day's entries. With no view attached (mView null), the result is
 * dropped.
 */
package com.pelviria.mobile.family.business.leaveandcheckin

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.util.request
import com.pelviria.mobile.family.api.DataRepository

class CheckLeavePresenterImpl : BasePresenter<CheckLeaveContract.ICheckLeaveView>(), CheckLeaveContract.ICheckLeavePresenter {
    fun start() {
    }

    override fun getCheckDetail(date: String) {
        request(DataRepository.getInstance().service.getCheckInDetail(DataRepository.getInstance().generalRequestBody(
                "date" to date)), {
            mView?.fillCheckDetail(it)
        }, mView)
    }

    override fun getCheckLeaveList(month: String) {
        request(DataRepository.getInstance().service.getCheckRecords(DataRepository.getInstance().generalRequestBody(
                "month" to month)), {
            mView?.fillCheckRecords(it)
        }, mView)
    }
}
