/*
 * Defines the view and presenter pair for managing invited family members. getList fills setList,
 * and each other presenter call reports success through the view callback of the same name with
 * Suc added.
 */
package com.pelviria.mobile.family.business.invitefamily;

import com.fendaria.edu.library.base.BaseView;
import com.pelviria.mobile.family.domain.InviteFamily;

import java.util.List;

/**
 * usage: 邀请家人契约类
 */

public final class InviteFamilyContract {

    public interface InviteFamilyView extends BaseView {

        void setList(List<InviteFamily> list);

        void sendSmsSuc();

        void confirmPhoneSuc();

        void createInviteFamilySuc();

        void sendUnbindCodeSuc();

        void unbindInviteFamilySuc();
    }

    public interface InviteFamilyPresenter {
        void getList();

        void sendSms(String phone);

        /**
         * confirmPhone, sendUnbindCode and unbindInviteFamily are keyed by patriarchId, while
         * sendSms and createInviteFamily take only a phone or the new member's details.
         */
        void confirmPhone(String patriarchId, String phone);

        void createInviteFamily(String name, String relation, String phone);

        void sendUnbindCode(String patriarchId);

        void unbindInviteFamily(String patriarchId, String smsCode);
    }

}
