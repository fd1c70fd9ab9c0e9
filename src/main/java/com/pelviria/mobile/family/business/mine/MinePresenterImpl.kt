/*
 * Presenter for the mine tab. Each call builds a body with generalRequestBody, sends it through
 * DataRepository's service, and passes the result through request to one view callback:
 * exchangeBaby to switch_, getBabies to onBabiesLoaded, and getChildInfo to fillData. mView is
 * null-checked on each result, so the callback is skipped when mView is null.
 */
package com.pelviria.mobile.family.business.mine

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.util.request
import com.pelviria.mobile.family.api.DataRepository

class MinePresenterImpl: BasePresenter<MineContract.IMineView>(), MineContract.IMinePresenter {
    override fun exchangeBaby(babyId: String) {
        // The body carries only babyId, the id chosen in the switch dialog.
        DataRepository.getInstance().service.switchBaby(
            DataRepository.getInstance().generalRequestBody(
                "babyId" to babyId
            )
        ).request({
            mView?.switch_(it)
        }, mView)
    }

    override fun getBabies() {
        DataRepository.getInstance().service.getMyBabies(
            DataRepository.getInstance().generalRequestBody()
        ).request({
            mView?.onBabiesLoaded(it)
        }, mView)
    }

    override fun getChildInfo() {
        DataRepository.getInstance().service.getMineChildInfo(
            DataRepository.getInstance().generalRequestBody()
        ).request({
           mView?.fillData(it)
        }, mView)
    }

    fun start() {

    }
}
