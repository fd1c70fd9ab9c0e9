/*
 * Declares the same index, baby list and baby switch calls as the main index contract, without its
 * live-state and video parts. getIndexInfo pairs with fillData, getBabies with onBabiesLoaded, and
 * exchangeBaby with switch_, which receives a User.
 */
package com.pelviria.mobile.family.business.invitefamily;

import com.fendaria.edu.library.base.BaseView;
import com.pelviria.mobile.family.domain.HomeIndexNew;
import com.pelviria.mobile.family.domain.MyBaby;
import com.pelviria.mobile.family.domain.User;

import java.util.List;

/**
 * usage: 邀请家人无法访问界面契约类
 */

public final class InviteFamilyCannotAccessContract {

    public interface InviteFamilyCannotAccessPresenter {
        void getIndexInfo();

        void getBabies();

        void exchangeBaby(String babyId);
    }

    public interface InviteFamilyCannotAccessView extends BaseView {

        void fillData(HomeIndexNew indexData);

        void onBabiesLoaded(List<MyBaby> data);

        void switch_(User user);
    }
}
