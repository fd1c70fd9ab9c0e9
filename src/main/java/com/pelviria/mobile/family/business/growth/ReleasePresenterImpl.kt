/*
 * Builds one multipart body per growth-log kind with ApiManager.getMultiBody and posts it through
 * the same uploadFiles service call. The three methods differ only in the form fields and files
 * they pass. Each request goes through LogUtils.request with the view, and the success lambda
 * calls uploadOk on the view. The view may already be detached, which is why every call uses a
 * safe call.
 */
package com.pelviria.mobile.family.business.growth

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.api.ApiManager
import com.pelviria.mobile.family.api.DataRepository

/**
 * 发布成长日志：文字和图片、图片和语音、文字和小视频，都以一个 multipart 请求发到 /timeLine/publishLog
 */
class ReleasePresenterImpl : BasePresenter<ReleaseContract.IReleaseView>(), ReleaseContract.IReleasePresenter {

    /**
     * 图文：图片为 content[0]、content[1]…，文字为 descript
     */
    override fun uploadImageFiles(babyId: String, descript: String, filePaths: List<String>) {
        val body = ApiManager.getMultiBody(arrayOf("babyId" to babyId, "descript" to descript), filePaths)
        LogUtils.request(DataRepository.getInstance().service.uploadFiles(body), {
            mView?.uploadOk()
        }, mView)
    }

    /**
     * 图音：图片为 content[0]…，语音文件为 descript
     */
    override fun uploadAudioFiles(babyId: String, filePaths: List<String>, audioPath: String) {
        // No descript field is sent for this kind; the audio path is passed as an extra file
        // argument after the picture list.
        val body = ApiManager.getMultiBody(arrayOf("babyId" to babyId), filePaths, audioPath)
        LogUtils.request(DataRepository.getInstance().service.uploadFiles(body), {
            mView?.uploadOk()
        }, mView)
    }

    /**
     * 小视频：视频为 content，封面为 cover_pic，文字为 descript
     */
    override fun uploadVideoFiles(babyId: String, descript: String, videoPath: String, coverPath: String) {
        // Here the file arguments are two single paths, the video followed by its cover, instead
        // of a list of pictures.
        val body = ApiManager.getMultiBody(arrayOf("babyId" to babyId, "descript" to descript), videoPath, coverPath)
        LogUtils.request(DataRepository.getInstance().service.uploadFiles(body), {
            mView?.uploadOk()
        }, mView)
    }
}
