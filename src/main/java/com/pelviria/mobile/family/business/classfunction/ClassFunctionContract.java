/*
 * Defines the view and presenter pair for class activities, notices and votes. The three list
 * requests page by minId and rows and share the single setList callback; read, submitActivity and
 * submitVote each report success through their own callback.
 */
package com.pelviria.mobile.family.business.classfunction;

import com.fendaria.edu.library.base.BaseView;
import com.pelviria.mobile.family.domain.ClassFun;

import java.util.List;

import org.json.JSONArray;

/**
 * usage: 班级功能契约类
 */
public final class ClassFunctionContract {

    public interface ClassFunctionView extends BaseView {

        void setList(List<ClassFun> classFuns);

        void readSuc();

        void submitActivitySuc();

        void submitVoteSuc();
    }

    public interface ClassFunctionPresenter {
        void getActivityList(String minId, String rows);

        void getNoticeList(String minId, String rows);

        void getVoteList(String minId, String rows);

        void read(String infoId);

        void submitActivity(String infoId, String uid, String studentId);

        /**
         * Unlike the other string parameters, the chosen option ids are passed as an org.json
         * JSONArray.
         */
        void submitVote(JSONArray optionIds, String infoId, String uid, String studentId);
    }
}
