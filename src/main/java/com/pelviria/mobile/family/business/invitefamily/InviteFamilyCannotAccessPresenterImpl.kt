/*
 * Maps each view request to one ApiManager call run through LogUtils.execute and hands the typed
 * result to the matching view callback: the home index goes to fillData, switchBaby to switch_,
 * and the baby list to onBabiesLoaded. Because every callback goes through mView?, a result is
 * dropped when no view is attached.
 */
package com.pelviria.mobile.family.business.invitefamily

import com.fendaria.edu.library.util.LogUtils
import com.fendaria.edu.library.base.BaseMvpPresenter
import com.pelviria.mobile.family.api.ApiManager
import com.pelviria.mobile.family.domain.HomeIndexNew
import com.pelviria.mobile.family.domain.MyBaby
import com.pelviria.mobile.family.domain.User

class InviteFamilyCannotAccessPresenterImpl : BaseMvpPresenter<InviteFamilyCannotAccessContract.InviteFamilyCannotAccessView>(), InviteFamilyCannotAccessContract.InviteFamilyCannotAccessPresenter {
    override fun getIndexInfo() {
        LogUtils.execute(ApiManager.apiService.homeIndexNew(ApiManager.generalRequestBody()), { result: HomeIndexNew ->
            mView?.fillData(result)
        }, mView)
    }

    override fun exchangeBaby(babyId: String) {
        // The id travels in the generic request body under the key "babyId".
        LogUtils.execute(ApiManager.apiService.switchBaby(ApiManager.generalRequestBody(Pair("babyId", babyId))), { result: User ->
            mView?.switch_(result)
        }, mView)
    }

    override fun getBabies() {
        LogUtils.execute(ApiManager.apiService.getMyBabies(ApiManager.generalRequestBody()), { result: MutableList<MyBaby> ->
            mView?.onBabiesLoaded(result)
        }, mView, false)
    }

    fun start() {

    }

}
