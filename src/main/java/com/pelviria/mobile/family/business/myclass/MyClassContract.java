/*
 * Groups a view interface extending BaseView and a presenter interface in one final holder class.
 */
package com.pelviria.mobile.family.business.myclass;

import com.fendaria.edu.library.base.BaseView;
import com.pelviria.mobile.family.domain.Lesson;

import java.util.List;

public final class MyClassContract {

    public interface IMyClassView extends BaseView{
        //填述数据
        void fillDate(List<String> list);
        //刷新页面
        void refreshLessons(Lesson lesson);
        //页面为空
        void showEmpty();

    }

    /**
     * Both presenter methods take the date as a String, and no date format is fixed here.
     */
    public interface IMyClassPresenter {
        //通过日期获取课程信息
        void getLessonsByDate(String date);
        //通过日期获取课程的具体信息
        void getLessonsDetailByDate(String date);
    }

}
