/*
 * Tests the lesson calendar of MyClassActivity, opened with the intent fromHome(8) builds. Days
 * with lessons carry a dot, tapping a day shows its lessons or an empty view, and the next-month
 * button changes the title. cell maps a date to its grid position in the month on screen.
 */
package com.pelviria.mobile.family.business.myclass;

import static com.pelviria.mobile.family.business.classfunction.ClassFunctionActivityTest.fromHome;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.ui.CalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.TemporalAdjusters;

public class MyClassActivityTest extends AppTestCase {

    /** The calendar cell of a day of the shown month (the grid starts on Sunday). */
    private static View cell(CalendarView calendar, LocalDate day) {
        // lead counts the blank cells before day 1: getValue runs from Monday 1 to Sunday 7, and %
        // 7 turns Sunday into 0. For a month starting on a Wednesday lead is 3, so day 10 sits at
        // position 3 + 10 - 1 = 12.
        int lead = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
        // A cell that is not laid out has no holder, and the call then throws
        // NullPointerException.
        return calendar.findViewHolderForAdapterPosition(lead + day.getDayOfMonth() - 1).itemView;
    }

    @Test
    public void lessonDaysHaveDotsAndTappingOneShowsItsLessons() throws Exception {
        MyClassActivity lessons = Robolectric.buildActivity(MyClassActivity.class, fromHome(8)).setup().get();
        CalendarView calendar = lessons.findViewById(R.id.calendarView);
        // The first Monday of this month, the Wednesday two days after it and the Tuesday between
        // them. The test expects lessons on the first two only.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.firstInMonth(DayOfWeek.MONDAY));
        LocalDate wednesday = monday.with(TemporalAdjusters.nextOrSame(DayOfWeek.WEDNESDAY));
        LocalDate tuesday = monday.plusDays(1);
        waitFor(() -> cell(calendar, monday).findViewById(R.id.v_dot).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, cell(calendar, wednesday).findViewById(R.id.v_dot).getVisibility());
        assertEquals(View.INVISIBLE, cell(calendar, tuesday).findViewById(R.id.v_dot).getVisibility());
        click(cell(calendar, wednesday));
        TextView content = lessons.findViewById(R.id.lessons);
        // Both the text and the visibility must match before the tap counts as shown.
        waitFor(() -> content.getText().toString().equals("用手指画小花。") && content.getVisibility() == View.VISIBLE);
        click(cell(calendar, tuesday));
        waitFor(() -> lessons.findViewById(R.id.tv_class_empty).getVisibility() == View.VISIBLE);
        click(lessons.findViewById(R.id.btn_next_month));
        YearMonth next = YearMonth.now().plusMonths(1);
        // The title is the month number, "月 ", the year and "年", for the month after the current
        // one.
        assertEquals(next.getMonthValue() + "月 " + next.getYear() + "年", ((TextView) lessons.findViewById(R.id.tv_month_title)).getText().toString());
    }
}
