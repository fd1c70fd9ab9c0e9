/*
 * Shows a month calendar with dots on lesson days and the lesson content for a chosen day, driven
 * by MyClassPresenterImpl. initData asks for the lesson dates of the month in currentDate.
 * fillDate stores them as dots and, on the first non-empty list only, requests today's details.
 * Clicking a day requests that day's details, which refreshLessons shows, or showEmpty and
 * showError replace with the empty text. The month buttons move the calendar only and reapply the
 * stored dots.
 */
package com.pelviria.mobile.family.business.myclass

import android.view.View
import com.fendaria.edu.library.base.BaseMvpActivity
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.Lesson
import com.pelviria.mobile.family.extension.exchangeTab
import kotlinx.android.synthetic.main.activity_my_class.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import java.text.SimpleDateFormat
import java.util.Locale

class MyClassActivity : BaseMvpActivity<MyClassContract.IMyClassView, MyClassPresenterImpl>(),
        MyClassContract.IMyClassView {

    /**
     * Gains every list fillDate receives and is never cleared, so setTitle reapplies all dots
     * gathered so far after each month change.
     */
    private val calendarDots = mutableListOf<String>()

    override fun isShowToolbar(): Boolean {
        return false
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_my_class
    }

    override fun initView() {
        toolBar.setNavigationIcon(R.drawable.ic_arrow_back_white)
        toolBar.setNavigationOnClickListener { finish() }
        exchangeTab(1, toolBar, this)
        setTitle()
        // The yyyy-MM pattern gives a four-digit year, a dash and a two-digit month, the month
        // value that initData sends.
        currentDate = simpleDateFormat.format(System.currentTimeMillis())

        btn_pre_month.onClick {
            calendarView.preMonth()
            setTitle()
        }

        btn_next_month.onClick {
            calendarView.nextMonth()
            setTitle()
        }

        calendarView.setItemClickListener { date ->
            setTitle()
            mPresenter?.getLessonsDetailByDate(date)
        }

    }

    override fun initPresenter(): MyClassPresenterImpl = MyClassPresenterImpl()

    override fun showEmpty() {
        tv_class_empty.visibility = View.VISIBLE
        lessons.visibility = View.INVISIBLE
    }

    private fun setTitle() {
        tv_month_title.text = calendarView.getMonthTitle()
        calendarView.setDots(calendarDots)
    }

    /** A day without lessons (or a failed request) shows the empty state, not the last day's lessons. */
    override fun showError(error: String) {
        super.showError(error)
        showEmpty()
    }

    override fun refreshLessons(lesson: Lesson) {
        tv_class_empty.visibility = View.INVISIBLE
        lessons.visibility = View.VISIBLE
        lessons.text = lesson.content
    }

    override fun fillDate(mList: List<String>) {
        if (mList.isEmpty()) {
            showEmpty()
        } else {
            calendarDots.addAll(mList)
            calendarView.setDots(mList)
            // isFirst limits the automatic request for today's details to the first non-empty date
            // list.
            if (isFirst) {
                mPresenter?.getLessonsDetailByDate(simpleDateFormatDay.format(System.currentTimeMillis()))
                isFirst = false
            }
        }

    }

    override fun initData() {
        mPresenter?.getLessonsByDate(currentDate)
    }



    val simpleDateFormat = SimpleDateFormat("yyyy-MM", Locale.getDefault())
    /**
     * Full-day pattern for the detail request, so today is sent as year-month-day rather than the
     * month alone.
     */
    val simpleDateFormatDay = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    var currentDate = ""
    var isFirst = true
}
