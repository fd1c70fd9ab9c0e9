package com.pelviria.mobile.family.business.leaveandcheckin;

import com.fendaria.edu.library.base.BaseView;

/**
 * usage: 请假申请契约类
 */

public final class LeaveApplyContract {

    /**
     * Start and end dates are passed as strings; success arrives through applySuc.
     */
    public interface ILeaveApplyPresenter {

        /**
         * 事假请假申请
         *
         * @param leaveType 请假类型：1事假，2病假
         * @param reason    请假原因
         * @param startTime 请假时间
         */
        void apply(String leaveType, String reason, String startTime, String endTime);

    }

    public interface ILeaveApplyView extends BaseView {

        void applySuc();
    }

}
