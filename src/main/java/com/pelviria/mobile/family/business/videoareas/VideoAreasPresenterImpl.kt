/*
 * Presenter that turns device-area and VIP requests to the shared DataRepository service into
 * calls on the attached view. Each method builds a request body with generalRequestBody, adding an
 * equipment_id where one device is involved. It then hands the call and a success lambda to
 * LogUtils.request, and on success the lambda pushes the result to mView. mView may be null, so
 * every view call is null-safe. Most methods call showProgress first and pass mView to request,
 * but getInvalidTime does neither and passes null.
 */
package com.pelviria.mobile.family.business.videoareas

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.api.DataRepository
import com.pelviria.mobile.family.domain.VideoInfo

class VideoAreasPresenterImpl : BasePresenter<VideoAreasContract.IVideoAreasView>(),
        VideoAreasContract.IVideoAreasPresenter {
    fun start() {
    }

    /**
     * Reports VIP status to the view as a boolean: true only when isExpire is 0, so any other
     * value, e.g. 1, gives false.
     */
    override fun getInvalidTime() {
        val obj = DataRepository.getInstance().service.getVideoVipState(DataRepository.getInstance().generalRequestBody())
        LogUtils.request(obj, {
            mView?.setVipState(it.isExpire == 0)
        }, null)
    }

    /**
     * Checks one device before playback. If isExpire is 0 and isOnline is 0, it shows the offline
     * error. If isExpire is 0 and the device is online, it calls checkPlayer. Any nonzero isExpire
     * shows the expired-VIP error whatever the online state.
     */
    override fun checkVipState(id: String) {
        LogUtils.log("progress checkVipState")
        mView?.showProgress()
        val obj = DataRepository.getInstance().service.checkVipState(DataRepository.getInstance().generalRequestBody("equipment_id" to id))
        LogUtils.request(obj, {
            LogUtils.log("it  ==   $it")
            if(it.isExpire == 0){
               if(it.isOnline == 0) mView?.showError("设备已离线，请稍后再试！")
               else mView?.checkPlayer(it.isExpire)
            }else{
                mView?.showError("您的VIP观看权限已过期，请充值后再观看！")
            }
        }, mView)
    }

    override fun getLiveAreasInfo() {
        mView?.showProgress()
        val obj = DataRepository.getInstance().service.getVideoAreas(DataRepository.getInstance().generalRequestBody())
        LogUtils.request(obj, { listAreas ->
            // each equipment is shown under its district's name
            listAreas.forEach {area ->
                area.equipments.forEach { info ->
                    info.name = area.districtName
                }
            }
            mView?.fillData(listAreas)
        }, mView)
    }

    /**
     * Works like getLiveAreasInfo, but the response wraps the areas in data. The wrapper, not the
     * inner list, is what fillData receives.
     */
    override fun getLiveAreasInfoNew() {
        mView?.showProgress()
        val obj = DataRepository.getInstance().service.getVideoAreasNew(DataRepository.getInstance().generalRequestBody())
        LogUtils.request(obj, { listAreas ->
            listAreas.data.forEach {area ->
                area.equipments.forEach { info ->
                    info.name = area.districtName
                }
            }
            mView?.fillData(listAreas)
        }, mView)
    }

    /**
     * Fetches player info for the device by its id, then passes both the original VideoInfo and
     * the response to gotoPlayer.
     */
    override fun getLiveInfo(videoInfo: VideoInfo) {
        mView?.showProgress()
        val obj = DataRepository.getInstance().service.getVideoPlayer(DataRepository.getInstance().generalRequestBody("equipment_id" to videoInfo.id))
        LogUtils.request(obj, { info ->
            mView?.gotoPlayer(videoInfo,info)
        }, mView)
    }
}
