/*
 * Defines the view and presenter pair for the home index. getIndexInfo pairs with fillData,
 * getBabies pairs with onBabiesLoaded, and exchangeBaby takes a baby id and pairs with switch_,
 * which receives the resulting User.
 */
package com.pelviria.mobile.family.business.main;

import com.fendaria.edu.library.base.BaseView;
import com.pelviria.mobile.family.domain.HomeIndexNew;
import com.pelviria.mobile.family.domain.MyBaby;
import com.pelviria.mobile.family.domain.User;
import com.pelviria.mobile.family.domain.VideoVipInfo;

import java.util.List;

public final class IndexContract {

    public interface IIndexPresenter {

        void getIndexInfo();

        void getBabies();

        void exchangeBaby(String babyId);

        /**
         * This is the only presenter call without a matching view callback name; the view's two
         * VideoVipInfo callbacks have no presenter call named for them.
         */
        void getLiveState();
    }

    public interface IIndexView extends BaseView {

        void fillData(HomeIndexNew indexData);

        void onBabiesLoaded(List<MyBaby> data);

        void switch_(User user);

        /**
         * 前往购买界面
         * @param vvi 购买界面所需数据
         */
        void goVipPayment(VideoVipInfo vvi);

        /**
         * Takes the same VideoVipInfo type as goVipPayment.
         */
        void goVideoAreas(VideoVipInfo videoVipInfo);
    }
}
