/*
 * Groups a view interface extending BaseView and a presenter interface in one final holder class.
 * Together they cover goods info, validity dates, two payment callbacks and payment status checks.
 */
package com.pelviria.mobile.family.business.videoareas;

import com.fendaria.edu.library.base.BaseView;
import com.pelviria.mobile.family.domain.AliOrderInfo;
import com.pelviria.mobile.family.domain.PaymentGoodsInfo;
import com.pelviria.mobile.family.domain.VideoVipInfo;
import com.pelviria.mobile.family.domain.WechatOrderInfo;
import com.pelviria.mobile.family.domain.paymentInfo;

import java.util.List;

public final class VideoPaymentContract {

    /**
     * wechatPay and alipay each receive their own order type, and payStatusConfirm takes a
     * paymentInfo.
     */
    public interface IVideoPaymentView extends BaseView {
        /** 填充基础信息 */
        void fillPaymentInfo(List<PaymentGoodsInfo> data);

        /** 填充有效期信息 */
        void fillValidData(VideoVipInfo videoVipInfo);

        /** 微信支付 */
        void wechatPay(WechatOrderInfo wechatOrderInfo);

        /** 支付宝支付 */
        void alipay(AliOrderInfo aliOrderInfo);

        /** 支付状态确认 */
        void payStatusConfirm(paymentInfo p);

        /** 显示支付错误 */
        void showPayInfoError();

        /** 跳视频播放界面*/
        void gotoPlayer();
    }

    /**
     * pay is overloaded: one form takes only the pay type, and the other also takes an order
     * number. queryPayOrder takes the same pair of arguments. payType is an int whose values are
     * not defined in this file.
     */
    public interface IVideoPaymentPresenter {
        /** 获取基础信息 */
        void getPaymentInfo();

        /** 发起支付 */
        void pay(int payType);

        /** 发起支付 */
        void pay(int payType, String orderNum);

        /** 查询支付进度 */
        void queryPayOrder(int payType, String orderNum);

        /** 获取有效期 */
        void getInvalidDate();

    }
}
