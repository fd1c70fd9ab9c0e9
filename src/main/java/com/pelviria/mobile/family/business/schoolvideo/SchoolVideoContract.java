package com.pelviria.mobile.family.business.schoolvideo;

import com.fendaria.edu.library.base.BaseView;
import com.pelviria.mobile.family.domain.SchoolVideoAreaObj;
import com.pelviria.mobile.family.domain.SchoolVideoPlayResult;

import java.util.List;

public final class SchoolVideoContract {

    public interface SchoolVideoView extends BaseView {

        /** 获取学校视频列表信息 */
        void setList(List<SchoolVideoAreaObj> list);

        /** 留看点记录成功 */
        void saveWatchRecordSuc(SchoolVideoPlayResult schoolVideoPlayResult);

    }

    /**
     * watchRecordId is empty for the first save of a playback; later saves send the id that an
     * earlier save returned.
     */
    public interface SchoolVideoPresenter {
        /** 获取学校视频列表信息 */
        void getList();

        /** 留看点记录 */
        void saveWatchRecord(String videoId, String watchRecordId);

    }
}
