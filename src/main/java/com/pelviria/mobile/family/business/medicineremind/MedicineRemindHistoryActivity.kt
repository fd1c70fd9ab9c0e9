/*
 * Shows a paged, read-only list of past medicine reminders for one student, loaded through the
 * presenter's getHistory. Pull-to-refresh and initData request the first page with last_id "0".
 * Scrolling to the bottom asks for the next page, keyed by the last row's medicineId. loadData
 * sets isRefresh and isLoading before each request, and setHistory or showError clears isLoading
 * when the answer lands. setHistory merges the rows, recomputes the date headers, decides whether
 * paging continues and copies student details into the studentObj shared with the adapter.
 */
package com.pelviria.mobile.family.business.medicineremind

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.TimeUtils
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.LibraryConfig
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.business.common.AlbumActivity
import com.pelviria.mobile.family.constants.Constants
import com.pelviria.mobile.family.domain.ClassObj
import com.pelviria.mobile.family.domain.GradeObj
import com.pelviria.mobile.family.domain.MedicineListInfo
import com.pelviria.mobile.family.domain.MedicineObj
import com.pelviria.mobile.family.domain.StudentObj

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_medicine_remind.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * 用药提醒历史记录
 */
class MedicineRemindHistoryActivity : BaseMvpActivity<MedicineRemindContract.MedicineRemindView, MedicineRemindPresenterImpl>(), MedicineRemindContract.MedicineRemindView {
    lateinit var mAdapter: MedicineAdapter1
    private val mList = mutableListOf<MedicineObj>()
    /**
     * The adapter receives this same instance, so setHistory updates its fields in place instead
     * of replacing it.
     */
    var studentObj = StudentObj("", "", "", "", "",
            "", "", "", "", "", "", "",
            "", ClassObj("", "", ""),
            GradeObj("", ""), "")
    /**
     * Becomes false once a page shows the list is complete, which stops the scroll listener from
     * requesting more.
     */
    var isLoadMore = true
    /**
     * True while the outstanding request is the first page, which tells setHistory to clear mList
     * before adding rows.
     */
    var isRefresh = true
    /** A page request is out; scrolling sends no other until its answer or error lands. */
    private var isLoading = false
    /**
     * Each row's day key is the date plus the locale's weekday name, and rows with equal keys
     * share one header.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd EE", Locale.getDefault())

    override fun initView() {
        setToolBarCenterTitle("历史记录")
        // A picture tap wraps the single URL as both the current image and a one-item list, then
        // passes it to AlbumActivity as a JSON string under "albumInfo"; the other three callbacks
        // do nothing here.
        mAdapter = MedicineAdapter1(studentObj, mList, Constants.Type.MEDICINE_HISTORY, {
            val postJsonObject = JSONObject()
            postJsonObject.put("currentImg", it)
            postJsonObject.put("totalImg", JSONArray().put(it))
            val intent = Intent(this, AlbumActivity::class.java)
            intent.putExtra("albumInfo", postJsonObject.toString())
            startActivity(intent)
        }, {

        }, {

        }, {

        })
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mAdapter
        tv_no_data.text = "暂无历史记录"
        btn_add.visibility = View.GONE
        srl.setColorSchemeResources(R.color.colorDefault)
        srl.setOnRefreshListener {
            initData()
        }
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                val canScrollDown = rv.canScrollVertically(1)
                // Loads the next page once the list cannot scroll further down, unless a
                // pull-to-refresh or another page request is still running.
                if (!canScrollDown && !srl.isRefreshing && isLoadMore && !isLoading) {
                    // With no rows yet there is no medicineId to page from, so the first page is
                    // requested instead.
                    if (mList.isNotEmpty()) {
                        loadData("${mList[mList.lastIndex].medicineId}")
                    } else {
                        initData()
                    }
                }
            }
        })
    }

    override fun getContentViewId() = R.layout.activity_medicine_remind

    override fun initData() {
        loadData("0")
    }

    override fun initPresenter() = MedicineRemindPresenterImpl()

    private fun loadData(last_id: String) {
        isRefresh = last_id == "0"
        isLoading = true
        mPresenter?.getHistory(last_id, LibraryConfig.pageSize().toString())
    }

    @SuppressLint("SetTextI18n")
    override fun setHistory(info: MedicineListInfo) {
        srl.isRefreshing = false
        isLoading = false
        if (!info.medicineList.isEmpty()) {
            if (isRefresh) mList.clear()
            mList.addAll(info.medicineList)
            // Every row is recomputed, not just the new page, so the first new row is compared
            // with the previous page's last row; days Mon, Mon, Tue give headers true, false,
            // true.
            for (i in 0 until mList.size) {
                mList[i].mDate = TimeUtils.millis2String(TimeUtils.string2Millis(mList[i].updatedAt), dateFormat)
                if (i == 0) {
                    mList[i].isShowDate = true
                } else {
                    mList[i].isShowDate = mList[i].mDate != mList[i - 1].mDate
                }
            }
            // Paging continues only when the row count is a non-zero multiple of the page size;
            // with size 10, 20 rows continue, while 25 or 8 stop.
            isLoadMore = !(mList.size < LibraryConfig.pageSize() || mList.size % LibraryConfig.pageSize() != 0)
            ll_no_data.visibility = View.GONE
            rv.visibility = View.VISIBLE
        } else if (isRefresh) {
            ll_no_data.visibility = View.VISIBLE
            rv.visibility = View.GONE
        } else {
            // An empty further page ends paging; the rows already loaded stay shown.
            isLoadMore = false
        }
        studentObj.classObj.className = info.studentObj.classObj.className
        studentObj.gradeObj.gradeName = info.studentObj.gradeObj.gradeName
        studentObj.studentName = info.studentObj.studentName
        studentObj.gender = info.studentObj.gender
        studentObj.picture = info.studentObj.picture
        // The student header shows today's date in the same format as the row headers.
        studentObj.mDate = TimeUtils.millis2String(System.currentTimeMillis(), dateFormat)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Clearing isLoading lets a later scroll retry the failed page.
     */
    override fun showError(error: String) {
        super.showError(error)
        srl.isRefreshing = false
        isLoading = false
    }

    override fun deleteSuc() {

    }

    override fun createMedicineSuc() {

    }

    override fun setListInfo(info: MedicineListInfo) {

    }
}
