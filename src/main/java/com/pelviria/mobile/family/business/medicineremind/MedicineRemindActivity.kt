/*
 * Shows a student's medicine reminders in a pull-to-refresh list and lets the user view a photo,
 * edit, copy, delete or add an entry. initView builds the adapter around the shared mList and
 * studentObj. initData asks the presenter for data, and the presenter answers through setListInfo,
 * which refills both objects in place and notifies the adapter. After a delete, deleteSuc reloads
 * the list, and a successful MedicineEvent from EventBus does the same. The EventBus registration
 * made in initView is undone in onDestroy.
 */
package com.pelviria.mobile.family.business.medicineremind

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.TimeUtils
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.listener.OnDialogClickListener
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.business.common.AlbumActivity
import com.pelviria.mobile.family.constants.Constants
import com.pelviria.mobile.family.domain.ClassObj
import com.pelviria.mobile.family.domain.GradeObj
import com.pelviria.mobile.family.domain.MedicineListInfo
import com.pelviria.mobile.family.domain.MedicineObj
import com.pelviria.mobile.family.domain.StudentObj
import com.pelviria.mobile.family.ui.CommonDialog
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import kotlinx.android.synthetic.main.activity_medicine_remind.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

class MedicineRemindActivity : BaseMvpActivity<MedicineRemindContract.MedicineRemindView, MedicineRemindPresenterImpl>(),
    MedicineRemindContract.MedicineRemindView {

    /**
     * The same list instance goes to the adapter, so setListInfo clears and refills it instead of
     * replacing it, and the adapter sees the new rows.
     */
    private val mList = ArrayList<MedicineObj>()
    lateinit var mAdapter: MedicineAdapter1

    /**
     * A placeholder with empty fields, passed once to the adapter; setListInfo copies response
     * values onto its fields rather than assigning a new object, so the adapter's copy of the
     * reference stays current.
     */
    var studentObj = StudentObj("", "", "", "", "", "", "", "", "", "", "", "", "", ClassObj("", "", ""), GradeObj("", ""), "")
    /**
     * Formats a date followed by the abbreviated weekday name in the device's default locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd EE", Locale.getDefault())

    override fun getContentViewId(): Int {
        return R.layout.activity_medicine_remind
    }

    override fun initView() {
        setToolBarCenterTitle("吃药提醒")
        setToolBarRightText("历史记录", View.OnClickListener {
            startActivity(Intent(this@MedicineRemindActivity, MedicineRemindHistoryActivity::class.java))
        })
        // The four lambdas after the list type handle, in order, photo, edit, copy and delete taps
        // on a row.
        mAdapter = MedicineAdapter1(studentObj, mList, Constants.Type.MEDICINE_LIST, {
            //photo click
            val albumJson = JSONObject()
            // The album screen gets the tapped image as both the current image and the only entry
            // in the image array, so just that one photo can be browsed.
            albumJson.put("currentImg", it)
            albumJson.put("totalImg", JSONArray().put(it))
            val intent = Intent(this, AlbumActivity::class.java)
            intent.putExtra("albumInfo", albumJson.toString())
            startActivity(intent)
        }, {
            //edit click
            startActivity(
                Intent(this, MedicineRemindAddActivity::class.java).putExtra(
                    "bean",
                    it
                )
                    .putExtra("type", Constants.Type.MEDICINE_EDIT)
            )

        }, {
            //copy click
            val mCopyDialog = CommonDialog(content = "确定复制${it.shouldTakenTime}的吃药提醒",
                listener = object : OnDialogClickListener {
                    override fun onLeftClick() {}

                    override fun onRightClick() {
                        // Copy opens the add screen with the existing bean but type MEDICINE_ADD,
                        // so it is saved as a new entry; edit passes MEDICINE_EDIT instead.
                        startActivity(
                            Intent(
                                this@MedicineRemindActivity,
                                MedicineRemindAddActivity::class.java
                            ).putExtra("bean", it)
                                .putExtra("type", Constants.Type.MEDICINE_ADD)
                        )
                    }
                })
            mCopyDialog.show(supportFragmentManager, "mCopyDialog")
        }, {
            //delete click
            val mDeleteDialog = CommonDialog(content = "确定删除${it.shouldTakenTime}的吃药提醒",
                listener = object : OnDialogClickListener {
                    override fun onLeftClick() {}

                    override fun onRightClick() {
                        // Only the confirm button deletes; the result comes back through
                        // deleteSuc, which reloads the list.
                        mPresenter?.deleteMedicine(it.medicineId)
                    }
                })
            mDeleteDialog.show(supportFragmentManager, "mDeleteDialog")
        })
        rv.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        rv.adapter = mAdapter
        btn_add.setOnClickListener {
            startActivity(
                Intent(this, MedicineRemindAddActivity::class.java).putExtra(
                    "type",
                    Constants.Type.MEDICINE_ADD
                )
            )
        }
        srl.setColorSchemeResources(R.color.colorDefault)
        // A swipe reruns initData; the spinner is stopped in setListInfo on success or in
        // showError on failure.
        srl.setOnRefreshListener { initData() }
        // Needed for onSucEvent to receive events; it is paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        mPresenter?.getList()
    }

    override fun initPresenter(): MedicineRemindPresenterImpl {
        return MedicineRemindPresenterImpl()
    }

    @SuppressLint("SetTextI18n")
    override fun setListInfo(info: MedicineListInfo) {
        srl.isRefreshing = false
        // Cleared first so an empty response leaves no stale rows and shows the empty-state view.
        mList.clear()
        if (info.medicineList.isNotEmpty()) {
            mList.addAll(info.medicineList)
            if (mList.isNotEmpty()) ll_no_data.visibility = View.GONE
        } else ll_no_data.visibility = View.VISIBLE

        studentObj.classObj.className = info.studentObj.classObj.className
        studentObj.gradeObj.gradeName = info.studentObj.gradeObj.gradeName
        studentObj.studentName = info.studentObj.studentName
        studentObj.gender = info.studentObj.gender
        studentObj.picture = info.studentObj.picture
        // The header date is taken from the device clock at load time, not from the response.
        studentObj.mDate = TimeUtils.millis2String(System.currentTimeMillis(), dateFormat)
        mAdapter.notifyDataSetChanged()
    }

    override fun setHistory(info: MedicineListInfo) {

    }

    override fun deleteSuc() {
        initData()
    }

    override fun createMedicineSuc() {

    }

    override fun showError(error: String) {
        super.showError(error)
        // Without this, a failed load would leave the refresh spinner running.
        srl.isRefreshing = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSucEvent(event: MedicineEvent) {
        // Events with isSuc false are ignored and cause no reload.
        if (event.isSuc) {
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
