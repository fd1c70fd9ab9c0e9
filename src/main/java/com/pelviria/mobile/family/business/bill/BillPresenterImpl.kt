/*
 * Turns the view's requests into calls on ApiManager.apiEService, building each body from
 * key-value pairs with generalRequestBody1. LogUtils.request runs each call and passes the parsed
 * result back to the view. mView is read with a safe call, so results arriving after it is null
 * are dropped.
 */
package com.pelviria.mobile.family.business.bill

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.api.ApiManager

class BillPresenterImpl: BasePresenter<BillContract.BillView>(), BillContract.BillPresenter {
    /**
     * Offset, rows and type are all sent as strings.
     */
    override fun getBills(offset: String, rows: String,type:String) {
        LogUtils.request(ApiManager.apiEService
                .getBill(ApiManager.generalRequestBody1("offset" to offset, "rows" to rows,"type" to type)),
                {
            mView?.setBills(it)
        }, mView)
    }

    override fun getPayInfo(id: String) {
        LogUtils.request(ApiManager.apiEService
                .finacePayment(ApiManager.generalRequestBody1("id" to id)),
                {
                    mView?.setPayInfo(it)
                }, mView)
    }

    fun start(){

    }
}
