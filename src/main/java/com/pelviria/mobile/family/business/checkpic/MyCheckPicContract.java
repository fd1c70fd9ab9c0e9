/*
 * Defines the view and presenter pair for a photo task's review detail: getInfo requests the
 * detail, which arrives in onDataInit as a MyCheckInPhoto, and audit sends a status, with success
 * reported through auditSuc.
 */
package com.pelviria.mobile.family.business.checkpic;

import com.fendaria.edu.library.base.BaseView;
import com.pelviria.mobile.family.domain.MyCheckInPhoto;

/**
 * usage: 摄影任务审核详情界面
 */
public final class MyCheckPicContract {

    public interface IMyCheckPicView extends BaseView{

        /**
         * 数据初始化，详情内容填充
         * @param photo   详情项
         */
        void onDataInit(MyCheckInPhoto photo);
        /**
         * 审核成功
         */
        void auditSuc();

    }

    public interface IMyCheckPicPresenter {
        /**
         * 查看审核详情
         */
        void getInfo();

        /**
         * 审核
         */
        void audit(String status);
    }
}
