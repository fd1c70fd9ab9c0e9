/*
 * Tests the cookbook screen, whose ViewPager shows one page per day of the week, starting on
 * Monday. `shown` renders every row of the visible page as text, so a whole day's menu is compared
 * in one string. Week buttons move the header date by seven days and load that day's menu. After a
 * recreation, one tap must still send exactly one new request, which is counted from the backend's
 * log.
 */
package com.pelviria.mobile.family.business.cookbook;

import static com.pelviria.mobile.family.business.classfunction.ClassFunctionActivityTest.fromHome;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fendaria.edu.library.ui.RecyclerViewRelativeLayout;
import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.TestBackend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

public class CookBookActivityTest extends AppTestCase {
    /**
     * Matches the screen's header format, for example 2024年05月06日.
     */
    private static final DateTimeFormatter HEADER = DateTimeFormatter.ofPattern("yyyy年MM月dd日");

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The rows of the page the user sees, as "name content;". */
    @SuppressWarnings("unchecked")
    private static String shown(CookBookActivity book) {
        for (Fragment f : book.getSupportFragmentManager().getFragments()) {
            // Only the fragment the user can see reports a true visible hint, so the others are
            // skipped.
            if (!f.getUserVisibleHint()) continue;
            RecyclerViewRelativeLayout rvrl = f.getView().findViewById(R.id.rvrl);
            if (rvrl.isEmptyShown()) return "暂无食谱";
            RecyclerView rv = rvrl.getRecyclerView();
            StringBuilder b = new StringBuilder();
            RecyclerView.Adapter a = rv.getAdapter();
            for (int i = 0; i < a.getItemCount(); i++) {
                // Each position is bound into a new holder instead of reading attached rows, so
                // rows outside the visible area are included too.
                RecyclerView.ViewHolder row = a.createViewHolder(rv, a.getItemViewType(i));
                a.bindViewHolder(row, i);
                b.append(text(row.itemView, R.id.tv_name)).append(' ').append(text(row.itemView, R.id.tv_content)).append(';');
            }
            return b.toString();
        }
        return "";
    }

    private static CookBookActivity open() throws Exception {
        CookBookActivity book = Robolectric.buildActivity(CookBookActivity.class, fromHome(9)).setup().get();
        ((ViewPager) book.findViewById(R.id.viewPager)).setCurrentItem(0);
        waitFor(() -> shown(book).startsWith("早餐"));
        return book;
    }

    @Test
    public void mondaysCookbookByFoodType() throws Exception {
        CookBookActivity book = open();
        // previousOrSame keeps today if it is Monday; otherwise it goes back to this week's
        // Monday.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        assertEquals(monday.format(HEADER), text(book.getWindow().getDecorView(), R.id.tv_current_day));
        assertEquals("早餐 小米粥、鸡蛋饼;午餐 米饭、番茄炒蛋、清炒西兰花;加餐 苹果、酸奶;晚餐 青菜肉丝面;", shown(book));
        ((ViewPager) book.findViewById(R.id.viewPager)).setCurrentItem(6);
        // Page 6 is Sunday, for which the backend has no menu, so the empty view shows.
        waitFor(() -> shown(book).equals("暂无食谱"));
    }

    @Test
    public void weekButtonsMoveTheDayByAWeek() throws Exception {
        CookBookActivity book = open();
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        click(book.findViewById(R.id.tv_next_week));
        assertEquals(monday.plusWeeks(1).format(HEADER), text(book.getWindow().getDecorView(), R.id.tv_current_day));
        click(book.findViewById(R.id.tv_pre_week));
        // Two taps back from next week lands one week before the starting Monday.
        click(book.findViewById(R.id.tv_pre_week));
        assertEquals(monday.minusWeeks(1).format(HEADER), text(book.getWindow().getDecorView(), R.id.tv_current_day));
        waitFor(() -> shown(book).startsWith("早餐 小米粥"));
    }

    @Test
    public void weekButtonsStillLoadTheShownPageAfterARecreation() throws Exception {
        ActivityController<CookBookActivity> screen = Robolectric.buildActivity(CookBookActivity.class, fromHome(9)).setup();
        // Recreating the activity rebuilds the pager and fragments, so the week button must now
        // reach the new fragment instead of the destroyed one.
        screen.recreate();
        waitFor(() -> shown(screen.get()).length() > 0);
        idle(300);
        // Counts backend log lines for the cookbook request; the pattern's group only exists so
        // that logged has a first group to return.
        int before = TestBackend.logged("POST /cookbook/todayCookbook (u)id=").size();
        click(screen.get().findViewById(R.id.tv_next_week));
        idle(300);
        // Exactly one request per tap; zero would mean the tap reached a stale page, and two would
        // mean duplicate loads.
        assertEquals(before + 1, TestBackend.logged("POST /cookbook/todayCookbook (u)id=").size());
    }
}
