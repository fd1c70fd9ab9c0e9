/*
 * Sends the fragment's list and mark-read requests through DataRepository's eService and hands the
 * results back to the attached view.
 */
package com.pelviria.mobile.family.business.main

import com.fendaria.edu.library.base.BaseMvpPresenter
import com.fendaria.edu.library.util.execute
import com.pelviria.mobile.family.api.DataRepository

class NoticePresenterImpl: NoticeContract.INoticePresenter, BaseMvpPresenter<NoticeContract.INoticeView>() {
    override fun getInfo(last_id: String, rows: String) {
        mView?.showProgress()
        // Both parameters are posted as last_id and rows in the request body; a successful call
        // passes the list to onDataInit, and mView is also handed to execute.
        DataRepository.getInstance().eService.getPushMessageList(
            DataRepository.getInstance().generalRequestBody(
                arrayOf("last_id" to last_id, "rows" to rows)
            )
        ).execute({
            mView?.onDataInit(it)
        }, mView)
    }

    /**
     * Posts info_id; the fragment answers readSuc by reloading its whole list.
     */
    override fun read(info_id: String) {
        mView?.showProgress()
        DataRepository.getInstance().eService.read(
            DataRepository.getInstance().generalRequestBody(arrayOf("info_id" to info_id))
        ).execute({
            mView?.readSuc()
        }, mView)
    }

    override fun setInfo(student_id: String, patriarch_id: String) {
        this.patriarch_id = patriarch_id
        this.student_id = student_id
    }

    var student_id = ""
    var patriarch_id = ""

    fun start(){

    }
}
