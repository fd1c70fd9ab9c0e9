/*
 * Forwards medicine-reminder requests from the view to the ApiManager services and reports each
 * success back through one view callback. Every call builds a key/value request body and
 * subscribes through LogUtils, passing mView along with the success handler. createMedicine has
 * two routes: a local picture is uploaded and its returned URL is then chained into the create
 * request, while any other picture value goes straight into the create request.
 */
package com.pelviria.mobile.family.business.medicineremind

import com.fendaria.edu.library.util.LogUtils
import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.prefs.PreferencesHelper
import com.fendaria.edu.library.Constants
import com.pelviria.mobile.family.api.ApiManager

import org.json.JSONArray

class MedicineRemindPresenterImpl : BasePresenter<MedicineRemindContract.MedicineRemindView>(), MedicineRemindContract.MedicineRemindPresenter {
    fun start() {
    }

    /**
     * The upload route is taken only when medicinePicture is non-empty and contains neither
     * "http:" nor "https:".
     */
    override fun createMedicine(shouldTakenTime: String, medicine: JSONArray, medicinePicture: String, remark: String, medicineId: String) {
        // A local picture is uploaded first; its returned URL is then used to create the record
        if (medicinePicture.isNotEmpty() && !medicinePicture.contains("http:") && !medicinePicture.contains("https:")) {
            // The progress indicator appears only on the upload route and is hidden in that
            // route's success handler.
            mView?.showProgress()
            // The upload body carries the one picture path plus the stored user id and token, and
            // subscribeFlatMap runs the create call on the upload's result.
            LogUtils.subscribeFlatMap(ApiManager.apiEService.uploadFile(LogUtils.uploadBody(null, listOf(medicinePicture),
                    "", "", "", PreferencesHelper.getInstance().getString(Constants.userIdKey()),
                    PreferencesHelper.getInstance().getString(Constants.tokenKey()))), {
                // The upload response body is indexed as a list, and its first entry becomes
                // medicinePicture, so the create step needs at least one entry.
                val url = it.body
                ApiManager.eService.createMedicine(ApiManager.generalRequestBody(arrayOf(
                        "shouldTakenTime" to shouldTakenTime,
                        "medicine" to medicine,
                        "medicinePicture" to url[0],
                        "remark" to remark,
                        "medicineId" to medicineId
                )))
            }, {
                mView?.createMedicineSuc()
                mView?.hideProgress()
            }, mView)
        } else {
            // An empty picture, or one that already contains "http:" or "https:", is sent unchanged
            // without any upload.
            LogUtils.subscribe(ApiManager.eService.createMedicine(ApiManager.generalRequestBody1(arrayOf(
                    "shouldTakenTime" to shouldTakenTime,
                    "medicine" to medicine,
                    "medicinePicture" to medicinePicture,
                    "remark" to remark,
                    "medicineId" to medicineId
            ))), {
                mView?.createMedicineSuc()
            }, mView)
        }
    }

    override fun deleteMedicine(medicineId: String) {
        LogUtils.subscribe(ApiManager.apiEService.deleteMedicine(ApiManager.generalRequestBody1(arrayOf(
                "medicineId" to medicineId
        ))), {
            mView?.deleteSuc()
        }, mView)
    }

    /**
     * The history screen sends last_id "0" for the first page and otherwise the last medicineId it
     * holds, with rows set to the page size as text.
     */
    override fun getHistory(last_id: String, rows: String) {
        LogUtils.subscribe(ApiManager.apiEService.getMedicineHistory(
                ApiManager.generalRequestBody1(arrayOf(
                        "last_id" to last_id,
                        "rows" to rows
                ))), {
            mView?.setHistory(it)
        }, mView)
    }

    override fun getList() {
        // No parameters are sent, and the result goes to setListInfo.
        LogUtils.subscribe(ApiManager.apiEService.getMedicineList(ApiManager.generalRequestBody1(null)), {
            mView?.setListInfo(it)
        }, mView)
    }
}
