/*
 * Shows one month as a seven-column grid of day cells in a RecyclerView, padded with days of the
 * previous and next months so rows run Sunday to Saturday. A single shared Calendar is positioned
 * by init, nextMonth and preMonth, then read by initDayList, which rebuilds dayList in place. The
 * nested adapter renders that same list object, so each rebuild or flag change is followed by
 * notifyDataSetChanged. Tapping a cell selects it by its yyyy-MM-dd string, may move the view to
 * that cell's month, and passes the string to the listener, which must be set with
 * setItemClickListener before the first tap.
 */
package com.pelviria.mobile.family.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.CheckInRecord
import kotlinx.android.synthetic.main.item_day.view.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CalendarView(
    context: Context,
    attributeSet: AttributeSet
) : RecyclerView(context, attributeSet) {

    /**
     * Cleared and refilled rather than replaced, because the adapter holds a reference to this
     * same list.
     */
    private val dayList: MutableList<DayInfo> = mutableListOf()
    private val calendar = Calendar.getInstance()
    /**
     * Today's date, read once at construction; used only to flag the today cell.
     */
    private val thisYear = calendar[Calendar.YEAR]
    private val thisMonth = calendar[Calendar.MONTH]
    private val thisDay = calendar[Calendar.DATE]
    /**
     * Zero-based month (0 = January) and year on display; the click handler and the title methods
     * read them.
     */
    private var currentMonth: Int = 0
    private var currentYear: Int = 0
    private var itemForExchange: Boolean = true
    private lateinit var listener:(String) -> Unit
    private val dotColorDefault = R.drawable.dot_pink

    /**
     * One-based numbers of the 31-day months; getMonthDay adds one to its zero-based argument
     * before checking.
     */
    private val day31 = arrayOf(1, 3, 5, 7, 8, 10, 12)

    /**
     * February's length uses the year currently held by calendar, not a parameter, so callers
     * position calendar first; month 1 with calendar in 2024 gives 29.
     */
    private fun getMonthDay(month: Int): Int {
        return when {
            month+1 in day31 -> 31
            month+1 == 2 -> if (isLeapYear(calendar[Calendar.YEAR])) 29 else 28
            else -> 30
        }
    }

    init {
        init(context)
    }

    private fun init(context: Context) {
        adapter = CalendarAdapter(dayList) {
            try {
                // Taps on the already selected cell do nothing. A cell of the shown month only
                // triggers a redraw. When itemForExchange is true, a padding cell moves one month:
                // a December 2023 cell tapped while January 2024 is shown has a smaller year, so
                // preMonth runs.
                if (!it.select){
                    if (it.year == currentYear && it.month == currentMonth){
                        adapter?.notifyDataSetChanged()
                    }else if (itemForExchange) {
                        if (it.year == currentYear) {
                            if (it.month < currentMonth) preMonth()
                            else nextMonth()
                        } else {
                            if (it.year > currentYear) nextMonth()
                            else preMonth()
                        }
                        adapter?.notifyDataSetChanged()
                    }
                    // Runs after any month change, so the selection is matched by date string in
                    // the rebuilt list.
                    listener.invoke(resetList(it).format)
                }
            } catch (e: Exception) {
                throw RuntimeException("请先通过setItemClickListener初始化监听器！")
            }
        }
        // Seven columns, one per weekday.
        layoutManager = GridLayoutManager(context, 7)

        val day = calendar[Calendar.DATE]
        val month = calendar[Calendar.MONTH]
        val year = calendar[Calendar.YEAR]
        currentMonth = month
        currentYear = year

        //获取天数
        initDayList(year, month, day)
    }

    private fun initDayList(year: Int, month: Int, day: Int) {
        dayList.clear()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        // Only the day is changed here, so calendar must already hold the target year and month.
        for (i in 1..getMonthDay(month)) {//设置日历日期
            calendar.set(Calendar.DATE, i)//把日期设置为当月第i天
            val week = calendar.get(Calendar.DAY_OF_WEEK)//获取日期为星期几
            val format = simpleDateFormat.format(Date(calendar.timeInMillis))
            var currentItem = false
            if (i == thisDay && year == thisYear && month == thisMonth){
                currentItem = true
            }
            // current 0 marks days of the shown month; padding days below use -1, which the
            // adapter draws grey and without a dot.
            val item = DayInfo(i, month, year, week, false, dotColorDefault, 0, currentItem, format)
            dayList.add(item)
        }
        val indexS = dayList[0].week//星期几
        val indexE = dayList[dayList.size - 1].week//结束日星期几

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday): a month starting Wednesday (4) needs 3
        // leading cells, one ending Friday (6) needs 1 trailing cell.
        val startCount = indexS - 1
        val endCount = 7 - indexE
        var lastMonth = month//上个月
        var lastMonthYear = year//上个月所属年份
        // Resets calendar to the shown month before it is moved to the previous one.
        calendar.set(year, month, 1)
        if (month == 0) {
            lastMonth = 11
            lastMonthYear = year - 1
        } else {
            lastMonth--
        }
        if (startCount != 0) {
            for (i in 1..startCount) {//获取上个月的日期
                // i = 1 gives the previous month's last day, and each earlier day is inserted at
                // index 0, so the leading cells end up in ascending order.
                calendar.set(lastMonthYear, lastMonth, getMonthDay(lastMonth) - i+1)//设置成上个月中的某一天
                val day = calendar.get(Calendar.DATE)//日期
                val week = calendar.get(Calendar.DAY_OF_WEEK)//获取日期为星期几
                val format = simpleDateFormat.format(Date(calendar.timeInMillis))
                val item = DayInfo(day, lastMonth, lastMonthYear, week, false, dotColorDefault, -1, false, format)
                dayList.add(0, item)//排在第一行前面
            }
        }

        //当前月+1
        calendar.set(year, month, 1)
        // December wraps to January of the next year; any other month just advances.
        var nextMonth = 0//下个月
        var nextMonthYear = year//下个月所属年份
        if (month != 11) {
            nextMonth = month + 1
        }
        if (month == 11) {
            nextMonthYear = year + 1
        }
        if (endCount != 0) {
            for (i in 1..endCount) {//获取下个月的日期
                calendar.set(nextMonthYear, nextMonth, i)//设置成下个月中的某一天
                val day = calendar.get(Calendar.DATE)//日期
                val week = calendar.get(Calendar.DAY_OF_WEEK)//获取日期为星期几
                val format = simpleDateFormat.format(Date(calendar.timeInMillis))
                val item = DayInfo(day, nextMonth, nextMonthYear, week, false, dotColorDefault, -1, false, format)
                dayList.add(item)
            }
        }
        adapter?.notifyDataSetChanged()
    }

    private fun isLeapYear(year: Int): Boolean {
        // Gregorian rule: 2000 is a leap year, 1900 is not.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0
    }

    /**
     * 重置item状态方便更新ui
     */
    private fun resetList(item: DayInfo):DayInfo {
        // Selection is keyed by the date string, so only the matching entry ends up selected; if
        // none matches, indexing the empty result throws.
        for (i in dayList){
            i.select = false
            if (i.format == item.format) i.select = true
        }
        return dayList.filter { it.select }[0]
    }

    fun getCurrentDate() {
    }

    fun getMonthTitle():String{
        // The month is shown one-based: currentMonth 2 in 2024 gives "3月 2024年".
        return "${(currentMonth+1).toString()}月 ${currentYear}年"
    }

    fun getYearMonthTitle():String{
        return "${currentYear}年${(currentMonth+1).toString()}月 "
    }

    /**
     * Advances currentMonth and currentYear, wrapping December to January, sets calendar to day 1
     * of that month and rebuilds the list.
     */
    fun nextMonth() {
        var nextMonth = currentMonth
        var nextMonthYear = currentYear

        if (currentMonth == 11) {
            nextMonth = 0
            currentMonth = 0
            currentYear++
            nextMonthYear++
        } else {
            nextMonth++
            currentMonth++
        }

        calendar.set(nextMonthYear, nextMonth, 1)//把日期设置成当前月份
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)     //当前年

        initDayList(year, month, 0)
    }

    /**
     * Mirror of nextMonth: January wraps to December of the previous year.
     */
    fun preMonth() {
        var lastMonth = currentMonth
        var lastMonthYear = currentYear

        if (currentMonth == 0) {
            lastMonth = 11
            currentMonth = 11
            currentYear--
            lastMonthYear--
        } else {
            lastMonth--
            currentMonth--
        }

        calendar.set(lastMonthYear, lastMonth, 1)//把日期设置成当前月份
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)     //当前年

        initDayList(year, month, 0)
    }

    /**
     * Only sets dots; other entries keep any dot they have. A month change rebuilds the list
     * without dots, so dots must be applied again after navigation.
     */
    fun setDots(dots: List<String>) {
        for (item in dayList) {
            if (dots.contains(item.format)) {
                item.dot = true
            }
        }
        adapter?.notifyDataSetChanged()
    }

    fun setDotsWithStatus(dots: List<CheckInRecord>) {
        for (item in dayList) {
            val format = item.format
            for (data in dots){
                if (format == data.day) {
                    item.dot = true
                    // signStatus 0, 1 and 2 pick a drawable; any other value falls back to
                    // dotColorDefault.
                    item.dotResource = when(data.signStatus){
                        0 -> R.drawable.dot_pink
                        1 -> R.drawable.dot_yellow
                        2 -> R.drawable.dot_blue
                        else -> dotColorDefault
                    }
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    fun setItemClickListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    /**
     * When false, tapping a padding cell selects it without changing the shown month.
     */
    fun setItemForExchange(itemForExchange: Boolean){
        this.itemForExchange = itemForExchange
    }


    /**
     * format (yyyy-MM-dd) is the key for selection and dots; month is zero-based and week follows
     * Calendar.DAY_OF_WEEK.
     */
    data class DayInfo(
        val day: Int,
        val month: Int,
        val year: Int,
        val week: Int,
        var dot: Boolean,
        var dotResource: Int,
        val current: Int,
        var select: Boolean, // false 非选中状态
        var format: String
    )

    class CalendarAdapter(
        private val dayList: List<DayInfo>,
        private var listener: (DayInfo) -> Unit
    ) : Adapter<CalendarAdapter.CalendarHolder>() {
        /**
         * Today's date as of the adapter's creation, used to circle today's cell.
         */
        private val mCalendar = Calendar.getInstance()
        private val toYear = mCalendar[Calendar.YEAR]     //当前年
        private val toMonth = mCalendar[Calendar.MONTH]
        private val toDay = mCalendar[Calendar.DATE]

        override fun getItemCount(): Int {
            return dayList.size
        }

        override fun onBindViewHolder(holder: CalendarHolder, position: Int) {
            holder.bindData(dayList[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarHolder {
            return CalendarHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_day,
                    parent,
                    false
                )
            )
        }

        inner class CalendarHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindData(dayInfo: DayInfo) {
                itemView.tv_day.text = dayInfo.day.toString()
                // Selection takes precedence over the today circle; padding cells ignore both and
                // never show a dot.
                when (dayInfo.current) {
                    0 -> {
                        itemView.tv_day.apply {
                            textColor = context.resources.getColor(R.color.black_333)
                            if (dayInfo.select){
                                backgroundResource = R.drawable.bg_day_today
                                textColor = context.resources.getColor(android.R.color.white)
                            }else if (dayInfo.day == toDay && dayInfo.month == toMonth && dayInfo.year == toYear){
                                backgroundResource = R.drawable.bg_circle_pink
                            }else{
                                backgroundColor = Color.WHITE
                            }
                        }
                        if (dayInfo.dot) {
                            itemView.v_dot.setBackgroundResource(dayInfo.dotResource)
                            itemView.v_dot.visibility = View.VISIBLE
                        } else {
                            itemView.v_dot.visibility = View.INVISIBLE
                        }
                    }
                    else -> {
                        itemView.tv_day.textColor = itemView.context.resources.getColor(R.color.black_999)
                        itemView.v_dot.visibility = View.INVISIBLE
                        itemView.tv_day.backgroundColor = Color.WHITE
                    }
                }
                // The click handler is set again on each bind, so a recycled view reports the day
                // it currently shows.
                listener?.let { l -> itemView.onClick { l(dayInfo) } }
            }
        }
    }

}
