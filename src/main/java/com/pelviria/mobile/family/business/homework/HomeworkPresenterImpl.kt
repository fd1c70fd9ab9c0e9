/*
 * Sends homework requests through ApiManager services and passes the results to the attached view
 * with LogUtils.request, which takes the call, a success callback and the view. A submission with
 * no images, video or voice is posted directly. Any other submission first uploads all media in
 * one body. The returned paths are then matched back to their kinds by position, and the submit
 * call is chained with requestThen. mView can be null, so every view call uses a null-safe call.
 */
package com.pelviria.mobile.family.business.homework

import com.fendaria.edu.library.Constants
import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.http.ApiException
import com.fendaria.edu.library.prefs.PreferencesHelper
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.api.ApiManager

class HomeworkPresenterImpl : BasePresenter<HomeworkContract.HomeworkView>(),
        HomeworkContract.HomeworkPresenter {
    fun start() {

    }

    /**
     * Sends the id as the only field, and setHomeworkDetail receives the parsed result.
     */
    override fun getHomeworkDetail(homework_id: String) {
        val param = ApiManager.generalRequestBody1(
            "homework_id" to homework_id
        )
        LogUtils.request(ApiManager.apiEService.getHomeworkDetail1(param), {
            mView?.setHomeworkDetail(it)
        }, mView)
    }

    /**
     * Sends last_id and rows unchanged as request fields, and setHomeworkList receives the result.
     */
    override fun getHomeworkList(last_id: String, rows: String) {
        val param1 = ApiManager.generalRequestBody1(
            "last_id" to last_id,
            "rows" to rows
        )
        LogUtils.request(ApiManager.apiEService.getHomeworkList1(param1), {
            mView?.setHomeworkList(it)
        }, mView)
    }

    override fun submitHomework(
        homework_id: String,
        content: String,
        images: List<String>,
        video: String,
        voice: String,
        video_cover: String
    ) {
        // This is the text-only path, where every media field is sent as an empty string.
        // video_cover is not checked here, so a cover given without images, video or voice still
        // takes this path and is sent empty.
        if (images.isEmpty() && video.isEmpty() && voice.isEmpty()) {
            val body = ApiManager.generalRequestBody(
                "homework_id" to homework_id,
                "content" to content,
                "images" to "",
                "video" to "",
                "voice" to "",
                "video_cover" to ""
            )

            LogUtils.request(
                ApiManager.eService.submitHomework1(body),
                {
                    mView?.submitHomeworkSuc()
                },
                mView
            )
        } else {

            // The progress indicator shown here is hidden only on the final success or when the
            // returned path count does not match.
            mView?.showProgress()
            // Type of each uploaded file, in upload order: 1 image, 2 voice, 3 video, 4 video cover
            val tempTypeList = arrayListOf<Int>()
            // For example, two images, a voice, no video and a cover give [1, 1, 2, 4].
            images?.forEach {
                tempTypeList.add(1)
            }
            if (voice.length > 0) {
                tempTypeList.add(2)
            }
            if (video.length > 0) {
                tempTypeList.add(3)
            }
            if (video_cover.length > 0) {
                tempTypeList.add(4)
            }
            // The stored user id and token are read from preferences and placed in the upload
            // body.
            val body = LogUtils.buildUploadBody(
                null, images.toMutableList(),
                voice,
                video, video_cover,
                PreferencesHelper.getInstance().getString(Constants.userIdKey()),
                PreferencesHelper.getInstance().getString(Constants.tokenKey())
            )
            // requestThen hands the upload result to the first lambda, and the call that lambda
            // returns runs next. The second lambda runs only when that submit call succeeds.
            LogUtils.requestThen(
                ApiManager.apiEService.uploadFile(body),
                {

                    val upfiles = it.body
                    // If the count differs, positions cannot be mapped to types, so throwing
                    // ApiException(-3) stops the chain before anything is submitted.
                    if (upfiles.count() != tempTypeList.count()) {
                        mView?.hideProgress()
                        throw ApiException(-3, "服务器解析错误！")
                    }

                    var builder = StringBuilder()
                    var image = arrayListOf<String>()
                    var v_path = ""
                    var v_cover = ""
                    // This local shadows the voice parameter, so the uploaded path is what gets
                    // submitted.
                    var voice = ""
                    // Continuing the example, paths [a, b, c, d] with types [1, 1, 2, 4] give
                    // image = [a, b], voice = c, v_cover = d and v_path = "".
                    upfiles?.withIndex()?.forEach { (index, item) ->
                        when (tempTypeList[index]) {
                            1 -> image.add(item)
                            3 -> v_path = item
                            2 -> voice = item
                            4 -> v_cover = item
                        }
                    }
                    LogUtils.logList(image)
                    var strImage = ""
                    // Each path is prefixed with a comma and then the first character is dropped,
                    // so [a, b] becomes ",a,b" and then "a,b". With no images the value stays "".
                    if (image.isNotEmpty()) {
                        image.forEach {
                            builder.append(",").append(it)
                        }
                        strImage = builder.substring(1).toString()
                    }


                    //开始提交数据
                    val body = ApiManager.generalRequestBody(
                        "homework_id" to homework_id,
                        "content" to content,
                        "images" to strImage,
                        "video" to v_path,
                        "voice" to voice,
                        "video_cover" to v_cover
                    )

                    return@requestThen ApiManager.eService.submitHomework1(body)
                },
                {
                    mView?.submitHomeworkSuc()
                    mView?.hideProgress()
                },
                mView
            )
        }
    }
}
