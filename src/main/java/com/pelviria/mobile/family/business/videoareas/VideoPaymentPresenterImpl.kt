/*
 * Drives the video membership payment screen: each method builds a request body with
 * ApiManager.generalRequestBody and sends it to DataRepository's service through LogUtils.execute.
 * The lambda hands the response to the matching view callback. A purchase runs from pay to aliPay
 * or wechatPay, then to the view's alipay or wechatPay. Next, queryPayOrder checks the order by
 * its order_sn, using the same rule that 1 means Alipay. Every callback goes through mView?, so a
 * response that arrives while mView is null is dropped.
 */
package com.pelviria.mobile.family.business.videoareas

import com.fendaria.edu.library.util.LogUtils
import com.fendaria.edu.library.base.BasePresenter
import com.pelviria.mobile.family.api.ApiManager
import com.pelviria.mobile.family.api.DataRepository
import com.pelviria.mobile.family.domain.AliOrderInfo
import com.pelviria.mobile.family.domain.PaymentGoodsInfo
import com.pelviria.mobile.family.domain.VideoVipInfo
import com.pelviria.mobile.family.domain.WechatOrderInfo
import com.pelviria.mobile.family.domain.paymentInfo
import com.pelviria.mobile.family.extension.getRequestIp

class VideoPaymentPresenterImpl : BasePresenter<VideoPaymentContract.IVideoPaymentView>(), VideoPaymentContract.IVideoPaymentPresenter {


    fun start() {

    }

    override fun getPaymentInfo() {
        LogUtils.execute(DataRepository.getInstance().service.getPaymentGoodsInfo(ApiManager.generalRequestBody("goods_type" to 1)), {
            mView?.fillPaymentInfo(it)
        }, mView)
    }

    override fun getInvalidDate() {
        LogUtils.execute(DataRepository.getInstance().service.getVideoVipState(ApiManager.generalRequestBody()), {
            mView?.fillValidData(it)
        }, null)
    }

    /**
     * Position 1 selects Alipay, and every other value, 0 included, falls through to WeChat; for
     * example, pay(2, "g1") creates a WeChat order. showProgress runs before either request
     * starts.
     */
    override fun pay(position: Int, goodsId: String) {
        mView?.showProgress()
        if (position == 1) {
            aliPay(goodsId)
        } else {
            wechatPay(goodsId)
        }

    }

    /**
     * Only position 0 does anything: it claims the free gift membership and opens the player once
     * the response arrives. Any other position returns without showing progress.
     */
    override fun pay(position: Int) {
        if (position == 0) {
            mView?.showProgress()
            LogUtils.execute(DataRepository.getInstance().service.getFreeGiftVip(ApiManager.generalRequestBody()), {
                mView?.gotoPlayer()
            },mView)
        }
    }

    private fun wechatPay(goodsId: String) {
        LogUtils.log("goodsId = $goodsId, client_ip = ${getRequestIp()}")
        // The client IP is sent along with the goods id here, which the Alipay order request does
        // not do.
        LogUtils.execute(DataRepository.getInstance().service.createWechatOrder(ApiManager.generalRequestBody("goods_id" to goodsId, "client_ip" to getRequestIp())), {
            mView?.wechatPay(it)
        },mView)

    }

    private fun aliPay(goodsId: String) {
        LogUtils.execute(DataRepository.getInstance().service.createAlipayOrder(ApiManager.generalRequestBody("goods_id" to goodsId)), {
            mView?.alipay(it)
        },mView)
    }

    override fun queryPayOrder(type: Int, orderSn: String) {
        // Type 1 queries Alipay and any other type queries WeChat, the same split as pay(position,
        // goodsId), so callers must pass the same code they paid with.
        val observable = if (type == 1) {
            DataRepository.getInstance().service.aliPayQueryOrder(ApiManager.generalRequestBody("order_sn" to orderSn))
        } else {
            DataRepository.getInstance().service.wxPayQueryOrder(ApiManager.generalRequestBody("order_sn" to orderSn))
        }
        LogUtils.execute(observable,{
                   mView?.payStatusConfirm(it)
        } ,mView)
    }
}
