package com.pelviria.mobile.family.business.classfunction;

import com.fendaria.edu.library.base.g;
import com.pelviria.mobile.family.domain.ClassFun;

import java.util.List;

import org.json.JSONArray;

/**
 * usage: 班级功能契约类
 */
public final class ClassFunctionContract {

    public interface ClassFunctionView extends g {

        void setList(List<ClassFun> classFuns);

        void readSuc();

        void submitActivitySuc();

        void submitVoteSuc();
    }

    /**
     * Activity, notice and vote lists all return through setList and take the page number as a
     * string.
     */
    public interface ClassFunctionPresenter {
        void getActivityList(String classId, String pageNo);

        void getNoticeList(String classId, String pageNo);

        void getVoteList(String classId, String pageNo);

        void read(String id);

        void submitActivity(String classId, String title, String id);

        /**
         * Vote options go in as a JSONArray; success arrives through submitVoteSuc.
         */
        void submitVote(JSONArray array, String classId, String title, String id);
    }
}
