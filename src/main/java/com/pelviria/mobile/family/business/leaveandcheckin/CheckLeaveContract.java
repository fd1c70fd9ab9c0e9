package com.pelviria.mobile.family.business.leaveandcheckin;

import com.fendaria.edu.library.base.BaseView;
import com.pelviria.mobile.family.domain.CheckInRecord;
import com.pelviria.mobile.family.domain.SignDetail;

import java.util.List;

/**
 * usage: 请假列表及详情契约类
 */

public final class CheckLeaveContract {

    /**
     * Both queries take date strings. Lists go to fillCheckRecords and details go to
     * fillCheckDetail.
     */
    public interface ICheckLeavePresenter {
        /**
         * 获取请假列表
         *
         * @param month 月份（yyyy-MM）
         */
        void getCheckLeaveList(String month);

        /**
         * 获取请假/签到详情
         *
         * @param date 日期（yyyy-MM-dd）
         */
        void getCheckDetail(String date);
    }

    public interface ICheckLeaveView extends BaseView {
        //ui变化部分
        void fillCheckRecords(List<CheckInRecord> records);

        /**
         * Leave and sign-in details share this one callback and the SignDetail type.
         */
        void fillCheckDetail(SignDetail checkInDetail);

    }


}
