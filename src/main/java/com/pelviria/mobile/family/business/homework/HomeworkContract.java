package com.pelviria.mobile.family.business.homework;

import com.fendaria.edu.library.base.BaseView;
import com.pelviria.mobile.family.domain.HomeworkDetail1;
import com.pelviria.mobile.family.domain.HomeworkInfo1;

import java.util.List;

/**
 * usage: 作业及详情界面契约类
 */
public final class HomeworkContract {

    public interface HomeworkView extends BaseView {

        void setHomeworkList(List<HomeworkDetail1> list);

        void setHomeworkDetail(HomeworkInfo1 homeworkDetail);

        void submitHomeworkSuc();
    }

    public interface HomeworkPresenter {
        void getHomeworkList(String lastId, String rows);

        void getHomeworkDetail(String homeworkId);

        /**
         * Images are a list of strings, while video, voice and videoCover are single strings. Success
         * arrives through submitHomeworkSuc.
         */
        void submitHomework(String homeworkId, String content, List<String> images, String video, String voice, String videoCover);
    }
}
