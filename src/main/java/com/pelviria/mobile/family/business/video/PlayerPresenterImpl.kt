/*
 * Issues the live-video requests for a player view: the play address of a device, the VIP info
 * used to start a renewal, and a repeated VIP check. Each call builds a general request body,
 * adding an "equipment_id" field where a device is involved. Each routes its result through
 * LogUtils.request to the matching view callback.
 */
package com.pelviria.mobile.family.business.video

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.api.DataRepository

/**
 * 直播播放的Presenter
 */
class PlayerPresenterImpl : BasePresenter<PlayerContract.IPlayerView>(), PlayerContract.IPlayerPresenter {

    /**
     * 请求直播播放的地址，str 为设备 id
     */
    override fun getLiveInfo(str: String) {
        val obj = DataRepository.getInstance().service.getVideoPlayer(DataRepository.getInstance().generalRequestBody("equipment_id" to str))
        LogUtils.request(obj, {
            mView?.playVideo(it)
        }, mView)
    }

    /**
     * 获取vip的相关信息，拿到后跳转续费
     */
    override fun getVipInfo() {
        val obj = DataRepository.getInstance().service.getVideoVipState(DataRepository.getInstance().generalRequestBody())
        LogUtils.request(obj, {
            mView?.goVipPayment(it)
        }, mView)
    }

    /**
     * 直播VIP检查，str 为设备 id。由 Timer 线程调用，所以不显示进度，结果在主线程回到视图。
     * 过期先于离线判断。
     */
    override fun checkVipState(str: String) {
        val obj = DataRepository.getInstance().service.checkVipState(DataRepository.getInstance().generalRequestBody("equipment_id" to str))
        LogUtils.request(obj, {
            // Any non-zero isExpire reports expiry and skips the online check. Only a non-expired
            // result with isOnline 0 reports the device offline, and any other result calls
            // nothing on the view.
            if (it.isExpire != 0) {
                mView?.vipIsExpired()
            } else if (it.isOnline == 0) {
                mView?.videoOffLine()
            }
        }, mView, false)
    }
}
