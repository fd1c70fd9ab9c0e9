/*
 * Shows a week of recipes, Monday to Sunday, as seven tabbed pages, each a CookDetailFragment
 * given a yyyy-MM-dd date. One Calendar holds the selected day. initDates derives the seven dates
 * of that day's week into dates, initFragments builds one fragment per date, and the pager opens
 * on the calendar's weekday. Selecting a page moves the calendar to that weekday and pushes its
 * date to the page. The week buttons shift the calendar by a week, rebuild dates and push the new
 * date to the current page. initDates must run before initFragments, which reads dates[0..6].
 */
package com.pelviria.mobile.family.business.cookbook

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.fendaria.edu.library.base.BaseActivity
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.ui.ViewPagerCompat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CookBookActivity : BaseActivity() {

    /**
     * Created in initView before it is set on the pager.
     */
    private lateinit var mAdapter: MyFragmentPagerAdapter

    /**
     * Tab labels with Monday first; the seven entries match getCount and fragments.
     */
    private val titles = arrayOf("一", "二", "三", "四", "五", "六", "日")

    /**
     * Indexed by page position 0..6; instantiateItem replaces entries with the fragments the pager
     * really shows.
     */
    private val fragments = mutableListOf<CookDetailFragment>()
    /**
     * Seven yyyy-MM-dd strings for the calendar's week, index 0 Monday and 6 Sunday; each
     * initDates rewrites all of them.
     */
    private val dates = mutableListOf<String>()
    /**
     * The selected day, changed by page selection and the week buttons, so each read sees the
     * latest of those changes.
     */
    private var calendar = Calendar.getInstance()

    override fun getContentViewId(): Int = R.layout.activity_cook_book

    /**
     * Format of the dates passed to fragments and used in requests.
     */
    @SuppressLint("SimpleDateFormat")
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    inner class MyFragmentPagerAdapter constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            // Fixed at seven pages, one per weekday.
            return 7
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

        /** After a recreation the pager shows restored fragments, so those are the ones setDate reaches. */
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { fragments[position] = it as CookDetailFragment }
    }

    /**
     * Display format for tv_current_day.
     */
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)

    /**
     * Records the weekday, walks Monday through Saturday and then Sunday while formatting each,
     * and sets the weekday back, so the calendar ends on the day it started. For example, starting
     * on Wednesday the 10th, dates holds the 8th through the 14th and the calendar returns to the
     * 10th.
     */
    private fun initDates() {
        dates.clear()

        val currDay = calendar.get(Calendar.DAY_OF_WEEK)

        // With Monday as the first day, setting SUNDAY resolves to the end of this week, not to
        // the day before Monday.
        calendar.firstDayOfWeek = Calendar.MONDAY

        for (day in Calendar.MONDAY..Calendar.SATURDAY) {
            calendar.set(Calendar.DAY_OF_WEEK, day)
            dates.add(simpleDateFormat.format(calendar.time))
        }
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        dates.add(simpleDateFormat.format(calendar.time))

        calendar.set(Calendar.DAY_OF_WEEK, currDay)
        findViewById<TextView>(R.id.tv_current_day).text = dateFormat.format(calendar.time)
    }

    /**
     * Needs dates already filled, because each fragment receives its date as an argument only
     * here.
     */
    private fun initFragments() {
        fragments.clear()
        for (index in 0..6) {
            fragments.add(
                CookDetailFragment.newInstance(dates[index])
            )
        }
    }

    override fun initView() {
        setToolBarCenterTitle("今日食谱")
        mAdapter = MyFragmentPagerAdapter(supportFragmentManager)
        initDates()
        initFragments()
        findViewById<ViewPagerCompat>(R.id.viewPager).adapter = mAdapter
        // Pages run Monday..Sunday, so Sunday (DAY_OF_WEEK 1) is the last page
        findViewById<ViewPagerCompat>(R.id.viewPager).currentItem =
            if (calendar.get(Calendar.DAY_OF_WEEK) - 2 < 0) 6 else calendar.get(Calendar.DAY_OF_WEEK) - 2

        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPagerCompat>(R.id.viewPager))

        // Moves the calendar one week ahead on the same weekday, then refreshes dates. Only the
        // visible page gets the new date; other pages get theirs from dates when they are
        // selected.
        findViewById<TextView>(R.id.tv_next_week).setOnClickListener {
            calendar.set(Calendar.WEEK_OF_MONTH, calendar.get(Calendar.WEEK_OF_MONTH) + 1)
            val nowDate = simpleDateFormat.format(calendar.time)
            initDates()
            fragments[findViewById<ViewPagerCompat>(R.id.viewPager).currentItem].setDate(nowDate)
        }

        // Same as the next-week button, but one week back.
        findViewById<TextView>(R.id.tv_pre_week).setOnClickListener {
            calendar.set(Calendar.WEEK_OF_MONTH, calendar.get(Calendar.WEEK_OF_MONTH) - 1)
            val nowDate = simpleDateFormat.format(calendar.time)
            initDates()
            fragments[findViewById<ViewPagerCompat>(R.id.viewPager).currentItem].setDate(nowDate)
        }

        findViewById<ViewPagerCompat>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Page index 0..6 maps to Monday..Sunday
                val plus = position + 2
                // Keeps the calendar on the selected weekday so tv_current_day and the week
                // buttons follow the page. For example, position 6 gives 8, which is set as SUNDAY
                // (1).
                calendar.set(Calendar.DAY_OF_WEEK, if (plus == 8) Calendar.SUNDAY else plus)
                fragments[position].setDate(dates[position])
                findViewById<TextView>(R.id.tv_current_day).text = dateFormat.format(calendar.time)
            }

        })

    }

    override fun initData() {

    }

    /**
     * Replaces the calendar with a new instance at the current time; its first day of week stays
     * the locale default until initDates sets it.
     */
    private fun resetCalendar() {
        calendar = Calendar.getInstance()
    }
}
