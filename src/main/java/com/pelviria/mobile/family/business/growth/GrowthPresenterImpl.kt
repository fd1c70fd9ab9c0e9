/*
 * Asks DataRepository for the growth index and for further pages of logs, and passes each result
 * to the attached view. Loading more uses its own error path, so a failed page shows the load-more
 * error instead of the view's general error.
 */
package com.pelviria.mobile.family.business.growth

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.base.ProgressView
import com.fendaria.edu.library.http.XcError
import com.fendaria.edu.library.util.subscribeResult
import com.pelviria.mobile.family.api.DataRepository

class GrowthPresenterImpl : BasePresenter<GrowthContract.IGrowthView>(), GrowthContract.IGrowthPresenter {

    fun start() {

    }

    /**
     * The row count is sent as "get_rows". Errors go to the view's usual ProgressView handling.
     */
    override fun getGrowthIndex(rows: Int) {
        DataRepository.getInstance().service.getGrowthIndex(
                DataRepository.getInstance().generalRequestBody(
                        "get_rows" to rows
                )
        ).subscribeResult({ mView?.fillGrowthIndex(it) }, mView)
    }

    /**
     * The page starts after "min_log_id". A view must be attached when this is called, because
     * mView!! is evaluated here to build the delegate. The delegate forwards every ProgressView
     * call except the two error overloads.
     */
    override fun loadMoreLogs(way: Int, minId: String, rows: Int) {
        DataRepository.getInstance().service.getMoreGrowthLogs(
                DataRepository.getInstance().generalRequestBody(
                        "get_way" to way,
                        "min_log_id" to minId,
                        "get_rows" to rows
                )
        ).subscribeResult({ mView?.fillMoreLogs(it) }, object : ProgressView by mView!! {
            override fun showError(errorMsg: String) = mView!!.showLoadMoreError(errorMsg)
            override fun showError(error: XcError) = mView!!.showLoadMoreError(error.msg)
        })
    }

}
