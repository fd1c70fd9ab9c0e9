/*
 * Turns the view's date requests into service calls and sends the results back to the view.
 * getLessonsByDate posts the month under the key "date". It routes an empty list to showEmpty and
 * any other to fillDate. getLessonsDetailByDate posts the day under "day" and passes the Lesson to
 * refreshLessons. Both calls also hand mView to request.
 */
package com.pelviria.mobile.family.business.myclass

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.util.request
import com.pelviria.mobile.family.api.DataRepository

class MyClassPresenterImpl : BasePresenter<MyClassContract.IMyClassView>(), MyClassContract.IMyClassPresenter {


    override fun getLessonsByDate(date: String) {
        DataRepository.instance.eService.getLessonsByDate(DataRepository.instance.generalRequestBody(
                Pair("date", date)))
                .request({ mList ->
                    if (mList.isEmpty()) {
                        mView?.showEmpty()
                    } else {
                        mView?.fillDate(mList)
                    }

                }, mView)
    }

    override fun getLessonsDetailByDate(date: String) {
        DataRepository.instance.eService.getLessonsDetailByDate(DataRepository.instance.generalRequestBody(
                Pair("day", date)
        ))
                .request({
                    mView?.refreshLessons(it)
                }, mView)
    }

    fun start(){

    }


}
