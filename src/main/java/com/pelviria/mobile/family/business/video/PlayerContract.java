/*
 * Groups a view interface extending BaseView and a presenter interface in one final holder class.
 */
package com.pelviria.mobile.family.business.video;

import com.fendaria.edu.library.base.BaseView;
import com.pelviria.mobile.family.domain.VideoPlayer;
import com.pelviria.mobile.family.domain.VideoVipInfo;

public final class PlayerContract {

    /**
     * The error, offline and expired VIP outcomes each get their own method, and only
     * showErrorLayout carries a message String.
     */
    public interface IPlayerView extends BaseView{
        //直播播放的视图层
        void playVideo(VideoPlayer videoPlayer);
        //错误显示
        void showErrorLayout(String err);
        //视频不在线
        void videoOffLine();
        //vip过期啦
        void vipIsExpired();
        //跳转到vip续费界面
        void goVipPayment(VideoVipInfo videoVipInfo);
    }

    /**
     * getLiveInfo and checkVipState each take one String, and getVipInfo takes none.
     */
    public interface IPlayerPresenter {
        //请求直播播放的地址
        void getLiveInfo(String str);
        //获取vip的相关信息
        void getVipInfo();
        //直播VIP检查
        void checkVipState(String str);
    }
}
