/*
 * Presenter for StyleActivity. Each method posts a request for class or school news through
 * DataRepository's service and hands the result list to the attached view's setList. Both requests
 * start at min_id 0 and ask for at most 100 rows.
 */
package com.pelviria.mobile.family.business.style

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.api.DataRepository

class StylePresenterImpl : BasePresenter<StyleContract.StyleView>(), StyleContract.StylePresenter {

    override fun getClassNewsList() {
        // mView is read with a safe call, so a result that arrives after the view is gone is
        // dropped. mView is also passed to LogUtils.request itself.
        LogUtils.request(
            DataRepository.instance.eService.getClassNewsList(
                DataRepository.instance.generalRequestBody(
                    "min_id" to "0",
                    "rows" to "100"
                )
            ),
            { mView?.setList(it) },
            mView
        )
    }

    override fun getNurseryNewsList() {
        LogUtils.request(
            DataRepository.instance.eService.getNurseryNewsList(
                DataRepository.instance.generalRequestBody(
                    "min_id" to "0",
                    "rows" to "100"
                )
            ),
            { mView?.setList(it) },
            mView
        )
    }

    fun start() {
    }
}
