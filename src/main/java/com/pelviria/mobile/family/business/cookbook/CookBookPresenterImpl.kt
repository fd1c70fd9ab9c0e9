/*
 * Asks the API for the recipes of one date, sent as a "date" field in the request body. The
 * returned CookBook list goes to the view's fillTodayCookBook when a view is attached.
 */
package com.pelviria.mobile.family.business.cookbook

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.util.request
import com.pelviria.mobile.family.api.ApiManager
import com.pelviria.mobile.family.domain.CookBook

class CookBookPresenterImpl : BasePresenter<CookBookContract.ICookBookView>(), CookBookContract.ICookBookPresenter {


    override fun getTodayCookBook(date: String) {

        request(
            ApiManager.apiService.getCookBook(
                ApiManager.generalRequestBody1(Pair("date", date))
            )
            , { list: List<CookBook> ->
                mView?.fillTodayCookBook(list)
            }
            , mView
        )

    }

    fun start() {}
}
