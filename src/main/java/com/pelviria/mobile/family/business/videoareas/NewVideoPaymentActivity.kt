/*
 * Lets the user buy a video membership. initData loads the current membership state and the goods,
 * which are shown in a three-column grid. The pay button sends the chosen pay type and goods id to
 * the presenter, which answers with wechatPay or alipay carrying the order. Both paths keep the
 * order number in orderSn and check it with the server through queryOrder. Alipay does this when
 * its call returns; WeChat does it on the next onResume, or at once if the request could not be
 * sent. A paid status broadcasts the change and returns RESULT_OK; anything else clears orderSn
 * and shows a toast.
 */
package com.pelviria.mobile.family.business.videoareas

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.alipay.sdk.app.PayTask
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.util.LogUtils
import com.fendaria.edu.library.util.toast
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.constants.Constants
import com.pelviria.mobile.family.domain.AliOrderInfo
import com.pelviria.mobile.family.domain.PaymentGoodsInfo
import com.pelviria.mobile.family.domain.VideoVipInfo
import com.pelviria.mobile.family.domain.WechatOrderInfo
import com.pelviria.mobile.family.domain.paymentInfo
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_new_video_payment.*
import java.net.URLDecoder

/**
 * 开通视频会员：选择套餐和支付方式，下单后调起微信或支付宝，回到本界面后向服务器查询订单，
 * 查到已支付才以 RESULT_OK 返回
 */
class NewVideoPaymentActivity : BaseMvpActivity<VideoPaymentContract.IVideoPaymentView, VideoPaymentPresenterImpl>(),
        VideoPaymentContract.IVideoPaymentView {

    /**
     * fillPaymentInfo refills this list in place rather than replacing it, so the adapter built on
     * it sees the new goods after notifyDataSetChanged.
     */
    private val goodsList = mutableListOf<PaymentGoodsInfo>()
    private val mAdapter = NewVipPaymentAdapter(goodsList)
    // 待查询的订单：支付方式（1 支付宝，0 微信）和订单号
    private var payType = PAY_WECHAT
    /**
     * Empty means no order is waiting. It is set when an order arrives and cleared once the order
     * is confirmed or reported as unfinished.
     */
    private var orderSn = ""

    override fun initPresenter(): VideoPaymentPresenterImpl = VideoPaymentPresenterImpl()

    override fun getContentViewId(): Int = R.layout.activity_new_video_payment

    override fun initView() {
        setToolBarCenterTitle("开通会员")
        rv_goods.layoutManager = GridLayoutManager(this, 3)
        rv_goods.adapter = mAdapter
        btn_pay.setOnClickListener {
            // Nothing can be bought until the goods have loaded.
            if (goodsList.isEmpty()) {
                return@setOnClickListener
            }
            // Saved here because queryOrder later sends this same type together with the order
            // number.
            payType = if (rb_alipay.isChecked) PAY_ALIPAY else PAY_WECHAT
            mPresenter?.pay(payType, goodsList[mAdapter.selectPosition].goodsId)
        }
    }

    override fun initData() {
        mPresenter?.getInvalidDate()
        mPresenter?.getPaymentInfo()
    }

    override fun fillPaymentInfo(data: MutableList<PaymentGoodsInfo>) {
        goodsList.clear()
        goodsList.addAll(data)
        mAdapter.notifyDataSetChanged()
    }

    override fun fillValidData(videoVipInfo: VideoVipInfo) {
        // An empty expireTime means no membership was ever opened. Otherwise a non-zero isExpire
        // shows the past end date, and zero shows the end date with the remaining days.
        tv_vip_state.text = when {
            videoVipInfo.expireTime.isEmpty() -> "您还未开通视频会员"
            videoVipInfo.isExpire != 0 -> "会员已于 ${videoVipInfo.expireTime} 过期"
            else -> "会员有效期至 ${videoVipInfo.expireTime}，剩余 ${videoVipInfo.surplusDays} 天"
        }
    }

    /**
     * 调起微信支付；微信未能调起时直接查询订单，否则回到本界面时在 onResume 中查询
     */
    override fun wechatPay(wechatOrderInfo: WechatOrderInfo) {
        // Recorded before sending so that onResume can query this order when the user comes back
        // from WeChat.
        orderSn = wechatOrderInfo.outTradeNo
        val api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID)
        api.registerApp(Constants.WX_APP_ID)
        val request = PayReq()
        request.appId = Constants.WX_APP_ID
        request.partnerId = wechatOrderInfo.partnerid
        request.prepayId = wechatOrderInfo.prepayid
        // Fixed package value that the WeChat pay request expects.
        request.packageValue = "Sign=WXPay"
        request.nonceStr = wechatOrderInfo.noncestr
        request.timeStamp = wechatOrderInfo.timestamp
        request.sign = wechatOrderInfo.sign
        // sendReq returns false when the request could not be handed to WeChat. The screen is then
        // never left, so no onResume follows, and the order is queried right away instead.
        if (!api.sendReq(request)) {
            LogUtils.log("wechat pay not sent")
            queryOrder()
        }
    }

    /**
     * 支付宝在子线程中支付，结束后向服务器查询订单（以服务器结果为准）
     */
    @SuppressLint("CheckResult")
    override fun alipay(aliOrderInfo: AliOrderInfo) {
        // 订单号取自下单串中的 out_trade_no
        orderSn = Regex("out_trade_no\"?[=:]\"?([^\"&,}]+)").find(URLDecoder.decode(aliOrderInfo.orderString, "UTF-8"))
                ?.groupValues?.get(1) ?: ""
        // orderSn comes from the URL-decoded order string. The pattern accepts = or : with
        // optional quotes, so both out_trade_no=123&x=1 and "out_trade_no":"123" give 123, while
        // no match leaves it empty. payV2 blocks until the Alipay flow ends, so it runs on an io
        // thread and the result is handled on the main thread.
        Observable.fromCallable { PayTask(this).payV2(aliOrderInfo.orderString, true) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The Alipay result string is only logged; whether the order counts as paid is
                    // decided by the server query.
                    LogUtils.log("alipay result = $it")
                    queryOrder()
                }, {
                    // Even after an error the order is still queried, so the server's status
                    // decides the outcome either way.
                    showError(it.message ?: it.toString())
                    queryOrder()
                })
    }

    override fun onResume() {
        super.onResume()
        // 从微信返回时查询
        if (orderSn.isNotEmpty() && payType == PAY_WECHAT) {
            // Does nothing on the first resume because orderSn is empty then; Alipay orders are
            // queried from alipay's own callbacks instead.
            queryOrder()
        }
    }

    private fun queryOrder() {
        // With no order number there is nothing to ask the server, so the outcome is reported as
        // an unfinished payment.
        if (orderSn.isEmpty()) {
            showPayInfoError()
            return
        }
        mPresenter?.queryPayOrder(payType, orderSn)
    }

    override fun payStatusConfirm(p: paymentInfo) {
        // Any of these three statuses counts as paid; every other status, such as WAIT_BUYER_PAY,
        // goes to the error branch.
        if (p.tradeStatus == "SUCCESS" || p.tradeStatus == "TRADE_SUCCESS" || p.tradeStatus == "TRADE_FINISHED") {
            // Cleared first so that a later onResume cannot query the finished order again.
            orderSn = ""
            sendBroadcast(Intent(Constants.ACTION_VIP_STATE_CHANGED))
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            showPayInfoError()
        }
    }

    override fun showPayInfoError() {
        // Clearing orderSn stops onResume from querying the same order again each time the screen
        // returns.
        orderSn = ""
        toast(this, "支付未完成，会员尚未开通！")
    }

    override fun gotoPlayer() {
        // Ends with RESULT_OK directly, without looking at orderSn or querying an order.
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        /**
         * Pay type codes passed both to pay and to queryPayOrder.
         */
        private const val PAY_WECHAT = 0
        private const val PAY_ALIPAY = 1
    }
}
