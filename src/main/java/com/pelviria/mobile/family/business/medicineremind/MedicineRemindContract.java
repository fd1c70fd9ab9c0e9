/*
 * Groups a view interface, which extends BaseView, and a presenter interface as nested types of
 * one final holder class.
 */
package com.pelviria.mobile.family.business.medicineremind;

import com.fendaria.edu.library.base.BaseView;
import com.pelviria.mobile.family.domain.MedicineListInfo;

import org.json.JSONArray;

public final class MedicineRemindContract {

    /**
     * setHistory and setListInfo take the same MedicineListInfo type, so only the method chosen
     * tells the view which kind of data arrived.
     */
    public interface MedicineRemindView extends BaseView {
        /** 给出详情数据 */
        void setHistory(MedicineListInfo medicineListInfo);

        /** 给出列表数据 */
        void setListInfo(MedicineListInfo medicineListInfo);

        /** 删除成功 */
        void deleteSuc();

        /** 创建提醒成功 */
        void createMedicineSuc();

    }

    /**
     * Every id and the row count are passed as Strings, and createMedicine takes its medicine
     * entries as an org.json JSONArray.
     */
    public interface MedicineRemindPresenter {
        /** 获取服药历史记录 */
        void getHistory(String lastId, String rows);

        /** 获取服药列表 */
        void getList();

        /** 删除吃药提醒 */
        void deleteMedicine(String medicineId);

        /** 创建一个新的吃药提醒 */
        void createMedicine(String shouldTakenTime, JSONArray medicine, String medicinePicture, String remark, String medicineId);
    }
}
