// Stand-in for haibin CalendarView's com.haibin.calendarview.CalendarView: a month grid that draws the
// days and their scheme marks, moves between the months of its range and reports day taps.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one month (weeks start on Sunday), opening on today's month with today selected.
 * Months count 1..12; a range month of 0 means December of the year before.
 */
public class CalendarView extends View {

    /** Day selection. */
    public interface OnCalendarSelectListener {
        /** A tapped day outside the range. */
        void onCalendarOutOfRange(Calendar calendar);

        /** The selected day; {@code isClick} is true for a tap, false when the view selected it. */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    /** The month shown changed. */
    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final int curYear;
    private final int curMonth;
    private final int curDay;
    /** Months as year * 12 + month - 1. */
    private int shownMonth;
    private int minMonth = Integer.MIN_VALUE;
    private int maxMonth = Integer.MAX_VALUE;
    private int minDay = 1;
    private int maxDay = 31;
    private Calendar selected;
    private boolean weekOnly;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = now.get(java.util.Calendar.YEAR);
        curMonth = now.get(java.util.Calendar.MONTH) + 1;
        curDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        shownMonth = curYear * 12 + curMonth - 1;
        selected = day(shownMonth, curDay);
        rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    /** Today's year. */
    public int getCurYear() {
        return curYear;
    }

    /** Today's month, 1..12. */
    public int getCurMonth() {
        return curMonth;
    }

    /** Reports the day selected now, then each later selection. */
    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
        if (listener != null) {
            listener.onCalendarSelect(selected, false);
        }
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    /** Limits the days that can be shown and selected; the month shown moves into the range. */
    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        minMonth = minYear * 12 + minYearMonth - 1;
        maxMonth = maxYear * 12 + maxYearMonth - 1;
        minDay = minYearDay;
        maxDay = maxYearDay;
        if (shownMonth < minMonth) {
            showMonth(minMonth);
        } else if (shownMonth > maxMonth) {
            showMonth(maxMonth);
        }
    }

    /** Replaces the scheme marks: day key ("yyyyMMdd") to a Calendar with its scheme colour. */
    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        schemes.putAll(map);
        invalidate();
    }

    public void scrollToPre() {
        if (shownMonth > minMonth) {
            showMonth(shownMonth - 1);
        }
    }

    public void scrollToNext() {
        if (shownMonth < maxMonth) {
            showMonth(shownMonth + 1);
        }
    }

    /** Only the selected day's week (CalendarLayout folded) or the whole month. */
    void setWeekOnly(boolean weekOnly) {
        this.weekOnly = weekOnly;
        requestLayout();
        invalidate();
    }

    /** Shows {@code month}, selects today in today's month or else day 1, and reports both. */
    private void showMonth(int month) {
        shownMonth = month;
        boolean today = month == curYear * 12 + curMonth - 1;
        selected = day(month, today ? curDay : 1);
        requestLayout();
        invalidate();
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, false);
        }
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(selected.getYear(), selected.getMonth());
        }
    }

    private static Calendar day(int month, int day) {
        Calendar c = new Calendar();
        c.setYear(month / 12);
        c.setMonth(month % 12 + 1);
        c.setDay(day);
        return c;
    }

    private java.util.Calendar firstOfShownMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownMonth / 12, shownMonth % 12, 1);
        return c;
    }

    /** The grid cell (0..41) of day 1: its weekday, Sunday first. */
    private int firstCell() {
        return firstOfShownMonth().get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        return firstOfShownMonth().getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private int rowCount() {
        return (firstCell() + daysInMonth() + 6) / 7;
    }

    /** The first grid row drawn: the selected day's row when folded. */
    private int firstRow() {
        return weekOnly ? (firstCell() + selected.getDay() - 1) / 7 : 0;
    }

    private boolean inRange(int day) {
        int key = shownMonth * 32 + day;
        return key >= minMonth * 32 + minDay && key <= maxMonth * 32 + maxDay;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = weekOnly ? 1 : rowCount();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (rowHeight * (rows + 1)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getWidth() / 7f;
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cell * i + cell / 2, rowHeight / 2 - textOffset, paint);
        }
        int first = firstCell();
        int days = daysInMonth();
        int row0 = firstRow();
        int rows = weekOnly ? 1 : rowCount();
        float radius = Math.min(cell, rowHeight) * 0.4f;
        for (int day = 1; day <= days; day++) {
            int index = first + day - 1;
            int row = index / 7 - row0;
            if (row < 0 || row >= rows) {
                continue;
            }
            float cx = cell * (index % 7) + cell / 2;
            float cy = rowHeight * (row + 1) + rowHeight / 2;
            Calendar scheme = schemes.get(day(shownMonth, day).toString());
            int textColor = inRange(day) ? Color.DKGRAY : Color.LTGRAY;
            if (scheme != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(scheme.getSchemeColor());
                canvas.drawCircle(cx, cy, radius, paint);
                textColor = Color.WHITE;
            }
            if (day == selected.getDay()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(radius / 8);
                paint.setColor(Color.DKGRAY);
                canvas.drawCircle(cx, cy, radius, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            canvas.drawText(String.valueOf(day), cx, cy - textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || event.getY() < rowHeight) {
            return false;
        }
        int column = (int) (event.getX() / (getWidth() / 7f));
        int row = (int) (event.getY() / rowHeight) - 1 + firstRow();
        int day = row * 7 + column - firstCell() + 1;
        if (column > 6 || day < 1 || day > daysInMonth()) {
            return false;
        }
        Calendar tapped = day(shownMonth, day);
        if (!inRange(day)) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(tapped);
            }
            return true;
        }
        selected = tapped;
        invalidate();
        if (selectListener != null) {
            selectListener.onCalendarSelect(tapped, true);
        }
        return true;
    }
}
