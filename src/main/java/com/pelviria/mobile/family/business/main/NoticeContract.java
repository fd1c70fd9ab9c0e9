package com.pelviria.mobile.family.business.main;

import com.fendaria.edu.library.base.BaseView;
import com.pelviria.mobile.family.domain.Message;

import java.util.List;

public final class NoticeContract {

    /**
     * getInfo pages by the last id and a row count; read reports through readSuc.
     */
    public interface INoticePresenter {

        void getInfo(String lastId, String rows);

        void setInfo(String studentId, String patriarchId);

        void read(String infoId);
    }

    public interface INoticeView extends BaseView {

        void onDataInit(List<Message> messages);

        void readSuc();
    }
}
