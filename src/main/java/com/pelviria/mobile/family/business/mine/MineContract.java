/*
 * Groups a view interface extending BaseView with a presenter interface, both nested in one final
 * holder class.
 */
package com.pelviria.mobile.family.business.mine;

import com.fendaria.edu.library.base.BaseView;
import com.pelviria.mobile.family.domain.MineInfo;
import com.pelviria.mobile.family.domain.MyBaby;
import com.pelviria.mobile.family.domain.User;

import java.util.List;

public final class MineContract {

    public interface IMineView extends BaseView{
        //填充排版的信息
        void fillData(MineInfo info);
        //切换具体的宝宝
        void switch_(User user);
        //适配宝宝列表列表
        void onBabiesLoaded(List<MyBaby> list);
    }

    /**
     * exchangeBaby names the target only by a String id, while the view's switch_ receives a full
     * User.
     */
    public interface IMinePresenter {
        //请求排版信息
        void getChildInfo();
        //请求获取我的宝宝列表
        void getBabies();
        //切换宝宝
        void exchangeBaby(String babyId);

    }

}
