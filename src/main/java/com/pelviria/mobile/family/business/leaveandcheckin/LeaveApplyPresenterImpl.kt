/*
 * Sends a leave application to the server and reports success back to the view. apply packs the
 * four fields into a request body for askForLeave. On success, LogUtils.request calls the view's
 * applySuc.
 */
package com.pelviria.mobile.family.business.leaveandcheckin

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.api.DataRepository

class LeaveApplyPresenterImpl : BasePresenter<LeaveApplyContract.ILeaveApplyView?>(), LeaveApplyContract.ILeaveApplyPresenter {
    fun start() {}
    override fun apply(type:String,reason:String,start_time:String,end_time:String) {
//        leave_type: 1事假2病假
        LogUtils.request(DataRepository.getInstance().service.askForLeave(DataRepository.getInstance().generalRequestBody(
                "leave_type" to type,
        "start_time" to start_time,
        "end_time" to end_time,
        "reason" to reason)), { mView?.applySuc() }, mView)
    }
}
