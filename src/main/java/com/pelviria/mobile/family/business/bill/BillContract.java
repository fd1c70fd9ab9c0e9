/*
 * Defines the view and presenter pair for bills and payment: getBills and getPayInfo are requests,
 * and setBills and setPayInfo receive their results.
 */
package com.pelviria.mobile.family.business.bill;

import com.fendaria.edu.library.base.BaseView;
import com.pelviria.mobile.family.domain.OrderList;
import com.pelviria.mobile.family.domain.WechatOrderInfo;

/**
 * usage: 支付信息契约类
 */
public final class BillContract {

    public interface BillView extends BaseView {

        void setBills(OrderList orderList);

        void setPayInfo(WechatOrderInfo wechatOrderInfo);

    }

    public interface BillPresenter {
        /**
         * All three arguments are strings, including the page number.
         */
        void getBills(String userId, String pageNumber, String entityType);

        void getPayInfo(String orderId);
    }
}
