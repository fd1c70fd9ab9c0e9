/*
 * Groups a view interface extending BaseView and a presenter interface in one final holder class.
 * fillData is overloaded, so the view accepts either a VideoAreaNew or a List of VideoArea.
 */
package com.pelviria.mobile.family.business.videoareas;

import com.fendaria.edu.library.base.BaseView;
import com.pelviria.mobile.family.domain.VideoArea;
import com.pelviria.mobile.family.domain.VideoAreaNew;
import com.pelviria.mobile.family.domain.VideoInfo;
import com.pelviria.mobile.family.domain.VideoPlayer;

import java.util.List;

public final class VideoAreasContract {

    /**
     * gotoPlayer receives both a VideoInfo and a VideoPlayer, whereas checkPlayer gets only an int
     * stream id.
     */
    public interface IVideoAreasView extends BaseView {
        /** 填充数据 */
        void fillData(VideoAreaNew videoAreaNew);

        /** 填充数据 */
        void fillData(List<VideoArea> list);

        /** 跳播放器 */
        void gotoPlayer(VideoInfo videoInfo, VideoPlayer videoPlayer);

        /** 检测播放器 */
        void checkPlayer(int streamId);

        /** 跳转到支付页面 */
        void gotoPayment();

        /** 设置vip是否有效 */
        void setVipState(boolean isVip);

        /** 刷新页面错误状态 */
        void refreshWithErrorState();
    }


    /**
     * getLiveAreasInfo and getLiveAreasInfoNew share a doc comment and take no arguments.
     * checkVipState takes a String, like the method of the same name in PlayerContract.
     */
    public interface IVideoAreasPresenter {

        /** 获取直播区域视频 */
        void getLiveAreasInfo();

        /** 获取直播区域视频 */
        void getLiveAreasInfoNew();

        /** 获取视频播放信息 */
        void getLiveInfo(VideoInfo videoInfo);

        /** 获取vip有效日期 */
        void getInvalidTime();

        /** vip状态检查 */
        void checkVipState(String str);
    }
}
