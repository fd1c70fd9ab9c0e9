/*
 * Requests the statistics for a month and passes the returned list to the attached view.
 */
package com.pelviria.mobile.family.business.campusdata

import com.fendaria.edu.library.base.BaseMvpPresenter
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.api.ApiManager

class CampusDataPresenterImpl : BaseMvpPresenter<CampusDataContract.CampusDataView>(), CampusDataContract.CampusDataPresenter {

    fun start() {
    }

    /**
     * searchTime is the only field in the request body. LogUtils.request runs the call and hands
     * each successful result to the lambda.
     */
    override fun getIndex(searchTime: String) {
        LogUtils.request(
            ApiManager.apiEService.statisIndex(
                ApiManager.generalRequestBody1(
                    arrayOf(
                        "searchTime" to searchTime
                    )
                )
            ),
            {
                // mView is null-safe, so the result is dropped if no view is attached.
                this.mView?.setIndex(it)
            },
            this.mView,
            false
        )

    }

}
