/*
 * Tests the attendance calendar and the leave request form. fromHome signs in and opens the
 * calendar through the home screen's fourth tile. mark reads the calendar view's private schemes
 * map through reflection, and tap turns a date into a touch on its cell. The tests check the mark
 * colours and a day's detail, and that marks follow each record's own date across month and year
 * changes. They also check that a leave request needs every field and then marks today on the
 * still-open calendar.
 */
package com.pelviria.mobile.family.business.leaveandcheckin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.business.common.AlbumActivity;
import com.pelviria.mobile.family.business.main.MainActivity;
import com.pelviria.mobile.family.domain.CheckInRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LeaveAndCheckActivityTest extends AppTestCase {
    /**
     * Fixed when the class loads, so every test and every date derived below uses the same today.
     */
    private static final LocalDate TODAY = LocalDate.now();

    private static LeaveAndCheckActivity fromHome() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView funs = main.findViewById(R.id.recycler_funs);
        // Waits for all twelve tiles before tapping the fourth.
        waitFor(() -> funs.getChildCount() == 12);
        click(funs.getChildAt(3));
        return Robolectric.buildActivity(LeaveAndCheckActivity.class, nextStarted()).setup().get();
    }

    private static int mark(LeaveAndCheckActivity a, LocalDate day) {
        // The map is keyed by the ISO date without dashes, as yyyyMMdd. A day with no entry
        // returns 0, which the tests treat as unmarked.
        Map<String, Calendar> marks = ReflectionHelpers.getField(a.findViewById(R.id.calendarView), "schemes");
        Calendar c = marks.get(day.toString().replace("-", ""));
        return c == null ? 0 : c.getSchemeColor();
    }

    /** Taps a day of the month shown (weeks from Sunday, under the weekday names). */
    private static void tap(LeaveAndCheckActivity a, LocalDate day) {
        CalendarView v = a.findViewById(R.id.calendarView);
        // DayOfWeek runs from Monday as 1 to Sunday as 7, so % 7 makes Sunday column 0. For a
        // month starting on a Wednesday, the 10th is cell 3+10-1 = 12, in column 5 (Friday) of
        // week row 1.
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        // The height is split into the weeks the month spans plus one header row for the weekday
        // names. A month with 31 days starting on a Wednesday spans (3+31+6)/7 = 5 weeks, so the
        // height is divided by 6.
        float w = v.getWidth() / 7f, h = v.getHeight() / (float) ((day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.lengthOfMonth() + 6) / 7 + 1);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Touches the centre of the cell, moved down one row to skip the header.
            v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, w * (cell % 7) + w / 2, h * (cell / 7 + 1) + h / 2, 0));
        }
    }

    @Test
    public void theCalendarMarksDaysByStatusAndShowsADay() throws Exception {
        LeaveAndCheckActivity a = fromHome();
        LocalDate day = TODAY.minusDays(1);
        // Waits for the current month's marks. When yesterday falls in the previous month, the
        // wait ends at once and the next line switches months.
        waitFor(() -> mark(a, TODAY.minusDays(4)) != 0 || day.getMonthValue() != TODAY.getMonthValue());
        if (day.getMonthValue() != TODAY.getMonthValue()) click(a.findViewById(R.id.btn_pre_month));
        waitFor(() -> mark(a, day) != 0);
        assertEquals(a.getColor(R.color.check_normal), mark(a, day));
        tap(a, day);
        View detail = a.findViewById(R.id.ll_detail);
        waitFor(() -> a.findViewById(R.id.tv_checkin_title) != null && ((TextView) a.findViewById(R.id.tv_checkin_title)).getText().toString().equals("正常入园"));
        assertEquals(day + " 08:05", ((TextView) detail.findViewById(R.id.tv_checkin_content)).getText().toString());
        click(detail.findViewById(R.id.iv_wuqing_pic));
        assertEquals(AlbumActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The second day stays in the same month: 5 days earlier if the day is after the 5th,
        // otherwise 2 days later. The test expects that day to have no record.
        tap(a, day.getDayOfMonth() > 5 ? day.minusDays(5) : day.plusDays(2));
        waitFor(() -> a.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void marksFollowEachRecordsOwnDateAcrossMonthsAndYears() throws Exception {
        signIn();
        // Built directly, without the home screen, since only the month buttons are needed.
        LeaveAndCheckActivity a = Robolectric.buildActivity(LeaveAndCheckActivity.class).setup().get();
        LocalDate prev = TODAY.minusMonths(1).withDayOfMonth(10);
        click(a.findViewById(R.id.btn_pre_month));
        waitFor(() -> mark(a, prev) != 0);
        assertEquals(a.getColor(R.color.check_cdzt), mark(a, prev));
        // The current month has no mark on the 10th, so the previous month's marks are not
        // repeated on the same day of this month.
        assertEquals(0, mark(a, TODAY.withDayOfMonth(10)));

        List<CheckInRecord> records = new ArrayList<>();
        for (String month : new String[]{"2024-12", "2025-01"}) {
            records.addAll(new Gson().<List<CheckInRecord>>fromJson(post("/studentCheckin/getRecord", "{\"month\":\"" + month + "\"}").get("body"),
                    new TypeToken<List<CheckInRecord>>() { }.getType()));
        }
        // Adds a record with status 0, which is expected to be marked with check_qq.
        records.add(new CheckInRecord("2025-01-03", 0));
        // Feeds records from two months in different years in one call. Each mark must land on its
        // record's own date, whatever month is on screen.
        a.fillCheckRecords(records);
        assertEquals(a.getColor(R.color.check_cdzt), mark(a, LocalDate.of(2024, 12, 31)));
        assertEquals(a.getColor(R.color.check_qj), mark(a, LocalDate.of(2025, 1, 2)));
        assertEquals(a.getColor(R.color.check_qq), mark(a, LocalDate.of(2025, 1, 3)));
    }

    @Test
    public void aLeaveRequestNeedsEveryFieldAndThenShowsOnTheCalendar() throws Exception {
        LeaveAndCheckActivity calendar = fromHome();
        click(calendar.getToolBarRightView());
        LeaveApplyActivity a = Robolectric.buildActivity(LeaveApplyActivity.class, nextStarted()).setup().get();
        View submit = a.findViewById(R.id.btn_submit);
        click(a.findViewById(R.id.ll_type));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_2));
        // Submit stays disabled until the type, start, end and reason are all filled. Each date
        // picker is accepted at its default.
        for (int row : new int[]{R.id.ll_start, R.id.ll_end}) {
            assertFalse(submit.isEnabled());
            click(a.findViewById(row));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        }
        // The end picker's default is today's date.
        assertTrue(((TextView) a.findViewById(R.id.tv_end)).getText().toString().startsWith(TODAY.toString()));
        assertFalse(submit.isEnabled());
        EditText reason = a.findViewById(R.id.et_mark);
        reason.setText("发烧");
        assertTrue(submit.isEnabled());
        click(submit);
        waitFor(a::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        // The calendar from fromHome is still alive and should mark today with the leave colour
        // once it reloads.
        waitFor(() -> mark(calendar, TODAY) == calendar.getColor(R.color.check_qj));
    }
}
