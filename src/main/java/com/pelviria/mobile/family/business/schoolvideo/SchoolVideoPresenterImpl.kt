/*
 * Loads the school video area list and saves video watch records through ApiManager.apiEService,
 * and passes each response to the attached view. Both calls run through the library's execute
 * helper, and saveWatchRecord also passes false to that helper.
 */
package com.pelviria.mobile.family.business.schoolvideo

import com.fendaria.edu.library.base.BaseMvpPresenter
import com.fendaria.edu.library.util.execute
import com.pelviria.mobile.family.api.ApiManager
import com.pelviria.mobile.family.domain.SchoolVideoAreaObj
import com.pelviria.mobile.family.domain.SchoolVideoPlayResult

class SchoolVideoPresenterImpl : BaseMvpPresenter<SchoolVideoContract.SchoolVideoView>(), SchoolVideoContract.SchoolVideoPresenter {
    fun start() {
    }

    override fun getList() {
        // A null argument gives a general request body with no extra fields. The list goes to
        // setList only while mView is non-null.
        ApiManager.apiEService.getVideoList(ApiManager.generalRequestBody1(null))
            .execute({ list: List<SchoolVideoAreaObj> ->
                mView?.setList(list)
            }, mView)
    }

    override fun saveWatchRecord(videoId: String, watchRecordId: String) {
        // The body holds exactly two fields, videoId and watchRecordId. A null result is still
        // passed on to saveWatchRecordSuc.
        ApiManager.apiEService.saveWatchRecord(ApiManager.generalRequestBody1(arrayOf(
            Pair("videoId", videoId),
            Pair("watchRecordId", watchRecordId)
        )))
            .execute({ result: SchoolVideoPlayResult? ->
                mView?.saveWatchRecordSuc(result)
            }, mView, false)
    }
}
