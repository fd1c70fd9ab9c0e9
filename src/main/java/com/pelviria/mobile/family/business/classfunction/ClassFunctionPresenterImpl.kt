/*
 * Sends class list, read and submission requests through the DataRepository service and routes
 * each result back to the view. Every method calls showProgress first, then builds a request body
 * from key/value pairs with generalRequestBody. It then hands execute a success lambda and the
 * view itself. mView is nullable, so success callbacks do nothing once no view is attached.
 */
package com.pelviria.mobile.family.business.classfunction

import com.fendaria.edu.library.base.BasePresenterImpl
import com.fendaria.edu.library.util.execute
import com.pelviria.mobile.family.api.DataRepository
import org.json.JSONArray

class ClassFunctionPresenterImpl : BasePresenterImpl<ClassFunctionContract.ClassFunctionView>(), ClassFunctionContract.ClassFunctionPresenter {
    /**
     * All three list requests deliver their results to the same setList, so the caller has to
     * track which list it requested.
     */
    override fun getActivityList(min_id: String, rows: String) {
        mView?.showProgress()
        DataRepository.getInstance().eService.getActivityList(DataRepository.getInstance().generalRequestBody("min_id" to min_id,
                "rows" to rows)).execute({ mView?.setList(it) }, mView)

    }

    override fun getNoticeList(min_id: String, rows: String) {
        mView?.showProgress()
        DataRepository.getInstance().eService.getNoticeList(DataRepository.getInstance().generalRequestBody("min_id" to min_id,
                "rows" to rows)).execute({ mView?.setList(it) }, mView)
    }

    override fun getVoteList(min_id: String, rows: String) {
        mView?.showProgress()
        DataRepository.getInstance().eService.getVoteList(DataRepository.getInstance().generalRequestBody("min_id" to min_id,
                "rows" to rows)).execute({ mView?.setList(it) }, mView)
    }

    /**
     * Marks info_id as read. The view only gets readSuc and receives no response data.
     */
    override fun read(info_id: String) {
        mView?.showProgress()
        DataRepository.getInstance().eService.read(DataRepository.getInstance().generalRequestBody(
                "info_id" to info_id)).execute({ mView?.readSuc() }, mView)
    }

    /**
     * option_ids goes into the body as the JSONArray itself, while the other three values are
     * plain strings.
     */
    override fun submitVote(option_ids: JSONArray, info_id: String, uid: String, student_id: String) {
        mView?.showProgress()
        DataRepository.getInstance().eService.submitVote(DataRepository.getInstance().generalRequestBody(
                "option_ids" to option_ids,
                "info_id" to info_id,
                "uid" to uid,
                "student_id" to student_id)).execute({ mView?.submitVoteSuc() }, mView)
    }

    override fun submitActivity(info_id: String, uid: String, student_id: String) {
        mView?.showProgress()
        DataRepository.getInstance().eService.submitActivity(DataRepository.getInstance().generalRequestBody(
                "info_id" to info_id,
                "uid" to uid,
                "student_id" to student_id)).execute({ mView?.submitActivitySuc() }, mView)
    }


    /**
     * The presenter needs no startup work, because every request starts from an explicit view
     * call.
     */
    override fun start() {
    }

}
