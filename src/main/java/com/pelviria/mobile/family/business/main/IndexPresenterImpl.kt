/*
 * Presenter for the main index screen that sends four requests through the DataRepository service,
 * each passed to LogUtils.subscribe with a callback that forwards the response to the attached
 * view. mView is read with safe calls, so a callback that arrives after the view is gone does
 * nothing.
 */
package com.pelviria.mobile.family.business.main

import com.fendaria.edu.library.util.LogUtils
import com.fendaria.edu.library.base.BasePresenter
import com.pelviria.mobile.family.api.ApiManager
import com.pelviria.mobile.family.api.DataRepository

class IndexPresenterImpl : BasePresenter<IndexContract.IIndexView>(), IndexContract.IIndexPresenter {
    override fun exchangeBaby(babyId: String) {
        // Only this request sends a body built from a key/value pair. The others use the
        // argument-free ApiManager.generalRequestBody.
        LogUtils.subscribe(DataRepository.getInstance().service.switchBaby(DataRepository.getInstance().generalRequestBody(Pair("babyId", babyId))) , {
            mView?.switch_(it)
        },mView)
    }

    override fun getBabies() {
       LogUtils.subscribe(DataRepository.getInstance().service.getMyBabies(ApiManager.generalRequestBody()),{
           mView?.onBabiesLoaded(it)
       },mView)
    }

    override fun getIndexInfo() {
        LogUtils.subscribe(DataRepository.getInstance().service.homeIndexNew(ApiManager.generalRequestBody()), {
            mView?.fillData(it)
        },mView)
    }

    override fun getLiveState() {

        LogUtils.subscribe(DataRepository.getInstance().service.getVideoVipState(ApiManager.generalRequestBody()), {
            // An isExpire of 0 opens the video areas. Any other value, such as 1, sends the user
            // to VIP payment.
            if (it.isExpire==0) {
                mView?.goVideoAreas(it)
            } else {
                mView?.goVipPayment(it)
            }
        },mView)

    }

    fun start() {
    }
}
