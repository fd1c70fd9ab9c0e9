package com.pelviria.mobile.family.business.campusdata;

import com.fendaria.edu.library.base.BaseView;
import com.pelviria.mobile.family.domain.CampusDataItem;

import java.util.List;

/**
 * usage: 校园数据契约类
 */
public final class CampusDataContract {

    public interface CampusDataView extends BaseView {

        void setIndex(List<CampusDataItem> campusDataItemList);

    }

    public interface CampusDataPresenter {
        /**
         * Results for the given month arrive as a list through setIndex.
         */
        void getIndex(String searchTime);
    }
}
