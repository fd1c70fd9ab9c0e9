/*
 * Shows a month calendar of check-in records and the entries for a chosen day, both fetched
 * through CheckLeavePresenterImpl. Each record load colours days on the calendar, and only the
 * first one also requests today's details. Tapping a day requests that day's details, and paging
 * to another month loads that month's marks. fillCheckDetail and showError both replace the rows
 * under the calendar, so only one day's details are on screen at a time. LeaveEvents arrive
 * between register in initView and unregister in onDestroy, and a successful one reloads the month
 * held in shownMonth.
 */
package com.pelviria.mobile.family.business.leaveandcheckin

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.haibin.calendarview.CalendarView
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.util.loadImage
import com.fendaria.edu.library.util.toast
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.business.common.AlbumActivity
import com.pelviria.mobile.family.domain.CheckInRecord
import com.pelviria.mobile.family.domain.SignDetail
import com.pelviria.mobile.family.extension.getSchemeCalendar
import kotlinx.android.synthetic.main.activity_leave_and_check.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class LeaveAndCheckActivity : BaseMvpActivity<CheckLeaveContract.ICheckLeaveView, CheckLeavePresenterImpl>(), CheckLeaveContract.ICheckLeaveView {

    /**
     * monthFormat builds the key for record loads and format builds the key for the first
     * day-detail request.
     */
    private val monthFormat = SimpleDateFormat("yyyy-MM", Locale.getDefault())
    private val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())


    /**
     * Taken once at construction, so initData and shownMonth both start from the month the
     * activity was created in.
     */
    private val calendar = Calendar.getInstance()

    /**
     * Stays true until the first record load arrives, and only that load triggers the detail
     * request for today.
     */
    private var isFirst = true

    /**
     * The month shown ("yyyy-MM"), whose marks a LeaveEvent reloads.
     */
    private var shownMonth = monthFormat.format(calendar.time)

    override fun getContentViewId(): Int {
        return R.layout.activity_leave_and_check
    }

    override fun initData() {
        // Loads marks for the starting month, and onMonthChange loads every later month.
        mPresenter?.getCheckLeaveList(monthFormat.format(calendar.time))
    }

    override fun showError(error: String) {
        // Only this exact server message is kept silent, and any other error is toasted. Both
        // paths clear the detail rows and show the empty label.
        if (error != "查询的日期不需要考勤") {
            toast(this, error)
            showEmpty()
        }else{
            showEmpty()
        }
    }

    override fun initPresenter(): CheckLeavePresenterImpl {
        return CheckLeavePresenterImpl()
    }

    override fun initView() {
        setToolBarCenterTitle("考勤记录")
        // Opens LeaveApplyActivity, which reports back through LeaveEvent.
        setToolBarRightText("请假") {
            startActivity(Intent(this@LeaveAndCheckActivity, LeaveApplyActivity::class.java))
        }

        //上月
        btn_pre_month.setOnClickListener {
            // The range set below covers just last month and this month, so after a step back only
            // forward remains, and the reverse after a step forward.
            calendarView.scrollToPre()
            btn_pre_month.visibility = View.INVISIBLE
            btn_next_month.visibility = View.VISIBLE
        }

        //下月
        btn_next_month.setOnClickListener {
            calendarView.scrollToNext()
            btn_next_month.visibility = View.INVISIBLE
            btn_pre_month.visibility = View.VISIBLE

        }

        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {
            }

            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar, isClick: Boolean) {
                // The title shows year and month unpadded, while the query key below pads month
                // and day to two digits; for example, month 3, day 7 of year Y gives "Y-03-07".
                val month: String = calendar.year.toString() +"年" + calendar.month.toString() +"月"
                tv_month_title.text = month
                val moonStr: String
                val dayStr: String
                moonStr = if (calendar.month<10){
                    "0"+calendar.month
                }else{
                    calendar.month.toString() + ""
                }

                dayStr = if (calendar.day<10){
                    "0"+calendar.day
                }else{
                    calendar.day.toString() + ""
                }

                // Only user taps fetch details, and selections the calendar makes itself (isClick
                // false) just update the title.
                if (isClick&&mPresenter != null) {
                    mPresenter?.getCheckDetail(calendar.year.toString() + "-" + moonStr +"-"+ dayStr)
                }
            }
        })

        calendarView.setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener{
            override fun onMonthChange(year: Int, month: Int) {
                // Keeps shownMonth in step with the visible page, so a later LeaveEvent reloads
                // this month; for example, year Y, month 9 gives "Y-09".
                val monthTitle: String = year.toString() +"年" + month +"月"
                tv_month_title.text = monthTitle
                val moonStr: String = if (month<10){
                    "0$month"
                }else{
                    month.toString() + ""
                }
                shownMonth = year.toString() +"-" + moonStr
                mPresenter?.getCheckLeaveList(shownMonth)
            }
        })

        EventBus.getDefault().register(this)
        // Limits paging to day 1 of the previous month through day 31 of the current month. In
        // January the start rolls back a year, so month 1 of year Y gives a start of month 12 of
        // Y-1.
        calendarView.setRange(if (calendarView.curMonth == 1) calendarView.curYear - 1 else calendarView.curYear, if (calendarView.curMonth == 1) 12 else calendarView.curMonth - 1, 1, calendarView.curYear, calendarView.curMonth, 31)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A leave request was sent from LeaveApplyActivity: its days show once the marks reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeaveEvent(event: LeaveEvent) {
        if (event.isSuc) {
            // Uses shownMonth rather than the starting month, so the reload targets the page on
            // screen.
            mPresenter?.getCheckLeaveList(shownMonth)
        }
    }

     /**
      * Shared by the error paths and the empty-detail path: it shows the empty label and drops any
      * earlier day's rows.
      */
     private fun showEmpty(){
        tv_empty.visibility = View.VISIBLE
        ll_detail.removeAllViews()
    }

    override fun fillCheckDetail(signDetail: SignDetail) {
        // Old rows are cleared first, so a new day's details replace the previous ones instead of
        // being appended.
        tv_empty.visibility = View.GONE
        ll_detail.removeAllViews()
        if (signDetail.signData.isNotEmpty()) {
            for (signDatum in signDetail.signData){
                when (signDatum.signStatus){
                    "1","2","3","6","8" ->{
                        val view = LayoutInflater.from(this).inflate(R.layout.item_checkin_img, null)
                        view.apply {
                            findViewById<TextView>(R.id.tv_checkin_title).text = signDatum.signContent.title
                            val ivDot = findViewById<ImageView>(R.id.iv_dot)
                            val ivWuqingPic = findViewById<ImageView>(R.id.iv_wuqing_pic)
                            val tvCheckinContent = findViewById<TextView>(R.id.tv_checkin_content)
                            when(signDatum.signStatus){
                                "1" ->{
                                    ivDot.setImageResource(R.drawable.dot_normal_8dp)
                                    tvCheckinContent.setTextColor(this@LeaveAndCheckActivity.resources.getColor(R.color.black_333))
                                }
                                "2","3" ->{
                                    ivDot.setImageResource(R.drawable.dot_cdzt_8dp)
                                    tvCheckinContent.setTextColor(this@LeaveAndCheckActivity.resources.getColor(R.color.check_cdzt))
                                }
                            }
                            loadImage(this@LeaveAndCheckActivity, signDatum.checkinPhoto, ivWuqingPic)
                            ivWuqingPic.setOnClickListener {
                                // The album gets a JSON string with start index "0", a one-item
                                // list holding this photo, and no delete option.
                                var totalImages = JSONArray()
                                totalImages.put(signDatum.checkinPhoto)
                                var json = JSONObject()
                                try {
                                    json.put("currentImg", "0")
                                    json.put("totalImg",totalImages)
                                    var intent = Intent(this@LeaveAndCheckActivity, AlbumActivity::class.java)
                                    intent.putExtra("albumInfo", json.toString())
                                    intent.putExtra("showDelete", false)
                                    startActivity(intent)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                            // In this layout the content line shows signDate, not the signContent
                            // lines used by the text-only layout.
                            tvCheckinContent.text = signDatum.signDate
                        }
                        ll_detail.addView(view)
                    }
                    else -> {
                        val view = LayoutInflater.from(this).inflate(R.layout.item_checkin_no_img, null)
                        view.apply {
                            findViewById<TextView>(R.id.tv_checkin_title).text = signDatum.signContent.title
                            val ivDot = findViewById<ImageView>(R.id.iv_dot)
                            when(signDatum.signStatus){
                                "4" ->{
                                    ivDot.setImageResource(R.drawable.dot_qj_8dp)
                                }
                                "5" ->{
                                    ivDot.setImageResource(R.drawable.dot_bq_8dp)
                                }
                            }
                            var sb = StringBuffer()
                            // A newline follows each content line, so lines a and b give a,
                            // newline, b, newline, with a trailing break.
                            for(str in signDatum.signContent.content){
                                sb.append(str)
                                sb.append("\n")
                            }
                            findViewById<TextView>(R.id.tv_checkin_content).text = sb.toString()
                        }
                        ll_detail.addView(view)
                    }
                }
            }

        }else{
            showEmpty()
        }
    }

    override fun fillCheckRecords(checkRecords: List<CheckInRecord>) {
        var map = mutableMapOf<String, com.haibin.calendarview.Calendar>()
        for (checkRecord in checkRecords){
            // Status codes map to mark colours, and any value outside 1 to 5 falls back to
            // check_qq.
            val color: Int = when (checkRecord.signStatus) {
                1 -> {
                    resources.getColor(R.color.check_normal)
                }
                2, 3 -> {
                    resources.getColor(R.color.check_cdzt)
                }
                4 -> {
                    resources.getColor(R.color.check_qj)
                }
                5 -> {
                    resources.getColor(R.color.check_bq)
                }
                else -> {
                    resources.getColor(R.color.check_qq)
                }
            }
            // day is "yyyy-MM-dd"; year, month and day all come from it, so a record lands in its
            // own month. A day with fewer than two dashes throws.
            var calendar = getSchemeCalendar(checkRecord.day.split("-")[0].toInt(),checkRecord.day.split("-")[1].toInt(),checkRecord.day.split("-")[2].toInt(),color,"")
            // Keyed by calendar.toString(), so records whose calendars give the same string
            // overwrite one another and the later one wins.
            map.put(calendar.toString(),calendar)
        }
        calendarView.setSchemeDate(map)

        // Today's details are requested only after the first record load, not after month changes
        // or leave reloads.
        if (isFirst){
            isFirst = false
            // Uses a fresh Calendar rather than the field, so the date is today as of the moment
            // the records arrive.
            mPresenter?.getCheckDetail(format.format(Calendar.getInstance().time))
        }
    }
}
