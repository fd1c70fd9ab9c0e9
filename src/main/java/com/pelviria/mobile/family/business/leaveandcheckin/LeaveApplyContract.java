package com.pelviria.mobile.family.business.leaveandcheckin;

import com.fendaria.edu.library.base.g;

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
         * @param babyId    宝宝id
         * @param leaveDate 请假时间
         * @param reason    请假原因
         */
        void apply(String babyId, String leaveDate, String leaveDateEnd, String reason);

    }

    public interface ILeaveApplyView extends g {

        void applySuc();
    }

}
