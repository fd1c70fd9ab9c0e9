package com.pelviria.mobile.family.business.main;

import com.fendaria.edu.library.base.g;
import com.pelviria.mobile.family.domain.Message;

import java.util.List;

public final class NoticeContract {

    /**
     * getInfo and setInfo take the same string parameters; read reports through readSuc.
     */
    public interface INoticePresenter {

        void getInfo(String type, String messageType);

        void setInfo(String type, String messageType);

        void read(String id);
    }

    public interface INoticeView extends g {

        void onDataInit(List<Message> messages);

        void readSuc();
    }
}
