/*
 * Shows campus statistics for one month as a list of titled grids. initView sets currentDateStr to
 * the current month, shows it in tv_date and binds mList to the RecyclerView. initData asks the
 * presenter for that month, and the presenter returns the rows through setIndex. Tapping the date
 * row opens a year-month picker, and each pick reloads the data. setIndex uses mAdapter, so
 * initView must run before any result arrives.
 */
package com.pelviria.mobile.family.business.campusdata

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.TimeUtils
import com.fendaria.edu.library.base.BaseMvpActivity
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.CampusDataItem
import kotlinx.android.synthetic.main.activity_campus_data.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CampusDataActivity : BaseMvpActivity<CampusDataContract.CampusDataView, CampusDataPresenterImpl>(),
    CampusDataContract.CampusDataView {

    /**
     * Assigned only in initView. A setIndex call before then would throw because the property is
     * still uninitialized.
     */
    lateinit var mAdapter: CampusDataItemAdapter
    /**
     * The adapter holds this same list instance, so setIndex has to change its contents in place
     * instead of replacing it.
     */
    private val mList: MutableList<CampusDataItem> = mutableListOf()
    private var pickerView: TimePickerView? = null

    /**
     * Sent as searchTime on every request and always written with dateFormat, so the label and the
     * query use the same year-month form.
     */
    private var currentDateStr = ""

    private val dateFormat = SimpleDateFormat("yyyy-MM", Locale.getDefault())

    private fun showPickerDialog() {
        // The picker is built on the first tap and kept in pickerView, so later taps only show it
        // again.
        if (pickerView == null){
            val options = PickerOptions(PickerOptions.TYPE_PICKER_TIME)
            options.textContentCancel = "取消"
            options.textColorCancel = Color.parseColor("#999999")
            options.textContentConfirm = "确定"
            options.textColorConfirm = Color.parseColor("#FF7E79")
            options.context = this

            options.timeSelectListener = object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View?) {
                    // The chosen Date is cut down to year and month, so any day or time from the
                    // picker is dropped.
                    currentDateStr = TimeUtils.millis2String(date.time, dateFormat)
                    tv_date.text = currentDateStr

                    // Each confirmed pick triggers a new request for the chosen month.
                    initData()
                }
            }
            options.bgColorWheel = Color.parseColor("#ffffff")
            options.date = Calendar.getInstance()
            options.label_year = "年"
            options.label_month = "月"
            // 只显示年、月
            options.type = booleanArrayOf(true, true, false, false, false, false)
            pickerView = TimePickerView(options)
        }
        pickerView?.show()
    }


    override fun getContentViewId(): Int {
        return R.layout.activity_campus_data
    }

    override fun initData() {
        mPresenter?.getIndex(currentDateStr)
    }

    override fun initPresenter(): CampusDataPresenterImpl {
        return CampusDataPresenterImpl()
    }

    override fun initView() {
        setToolBarCenterTitle("校园数据")


        // The default month is set before any request, so the first initData call never sends an
        // empty searchTime.
        currentDateStr = TimeUtils.getNowString(dateFormat)
        tv_date.text = currentDateStr

        mAdapter = CampusDataItemAdapter(R.layout.item_campus_data, mList, this)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mAdapter

        ll_date.setOnClickListener {
            showPickerDialog()
        }
    }

    override fun setIndex(list: MutableList<CampusDataItem>) {
        // The new rows fully replace the old ones, and an empty result clears the list.
        mList.clear()
        mList.addAll(list)
        mAdapter.notifyDataSetChanged()
    }
}
