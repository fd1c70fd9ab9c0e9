package com.pelviria.mobile.family.business.growth;

import com.fendaria.edu.library.base.BaseView;
import com.pelviria.mobile.family.domain.GrowthIndex;
import com.pelviria.mobile.family.domain.GrowthLog;

import java.util.List;

/**
 * usage: 成长记录契约类
 */
public final class GrowthContract {

    public interface IGrowthView extends BaseView {
        void fillGrowthIndex(GrowthIndex growthIndex);

        void fillMoreLogs(List<GrowthLog> logs);

        void showLoadMoreError(String message);
    }

    public interface IGrowthPresenter {
        void getGrowthIndex(int rows);

        /**
         * Pages logs by minId and rows; results arrive via fillMoreLogs, failures via
         * showLoadMoreError.
         */
        void loadMoreLogs(int way, String minId, int rows);
    }
}
