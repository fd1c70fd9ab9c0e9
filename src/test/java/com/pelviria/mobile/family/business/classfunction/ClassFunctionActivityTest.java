/*
 * Drives the class notice, activity and vote lists that the home grid opens. The helpers sign in,
 * tap a tile and build the list or detail activity from the intent it started. Some are static, so
 * other test classes can reach the same screens. The vote and sign-up tests call the page's
 * JavaScript bridge directly and check the toasts. They then check the backend's list to confirm
 * that the action was stored.
 */
package com.pelviria.mobile.family.business.classfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fendaria.edu.library.ui.RecyclerViewRelativeLayout;
import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.business.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ClassFunctionActivityTest extends AppTestCase {

    /** Opens the list that a home-grid tile starts (0 notices, 1 activities, 2 votes). */
    static ClassFunctionActivity openFromHome(int tile) throws Exception {
        ClassFunctionActivity list = Robolectric.buildActivity(ClassFunctionActivity.class, fromHome(tile)).setup().get();
        // The list is filled by a request, so callers get it only after at least one row is
        // attached.
        waitFor(() -> rv(list).getChildCount() > 0);
        return list;
    }

    /** Signs in, opens the app and taps the home grid's tile at this position; returns what it starts. */
    public static Intent fromHome(int tile) throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView funs = main.findViewById(R.id.recycler_funs);
        // Waiting until the grid has more than tile children ensures the tapped child exists.
        waitFor(() -> funs.getChildCount() > tile);
        click(funs.getChildAt(tile));
        return nextStarted();
    }

    static RecyclerView rv(ClassFunctionActivity list) {
        return ((RecyclerViewRelativeLayout) list.findViewById(R.id.rvrl)).getRecyclerView();
    }

    static ClassFunctionDetailActivity openDetail(ClassFunctionActivity list) {
        // Always opens the first row, which callers rely on to be the item they just listed.
        click(rv(list).getChildAt(0));
        return Robolectric.buildActivity(ClassFunctionDetailActivity.class, nextStarted()).setup().get();
    }

    @Test
    public void noticesListAndOpeningOneMarksItRead() throws Exception {
        ClassFunctionActivity list = openFromHome(0);
        assertEquals(2, list.getMList().size());
        assertEquals("本周五提前放学", list.getMList().get(0).getTitle());
        click(rv(list).getChildAt(0));
        Intent detail = nextStarted();
        // A notice opens the detail page with type 2 and the notice's id as extras.
        assertEquals(2, detail.getIntExtra("type", -1));
        assertEquals("802", detail.getStringExtra("infoId"));
        // Going back to the list is not needed; the list's own item flips to read once the detail
        // has been opened.
        waitFor(() -> "1".equals(list.getMList().get(0).isRead()));
    }

    @Test
    public void voteThroughThePageBridge() throws Exception {
        ClassFunctionActivity list = openFromHome(2);
        ClassFunctionDetailActivity detail = openDetail(list);
        // JSInterface is an inner class, so it needs a detail instance; an empty option list is
        // refused with a toast before any request is made.
        detail.new JSInterface().vote("{\"option_ids\":[],\"uid\":\"701\",\"student_id\":\"601\"}");
        idle(10);
        assertEquals("请选择选项", ShadowToast.getTextOfLatestToast());
        // Text that isn't JSON is caught and shown as a data error instead of crashing the bridge.
        detail.new JSInterface().vote("not json");
        idle(10);
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        detail.new JSInterface().vote("{\"option_ids\":[\"2\"],\"uid\":\"701\",\"student_id\":\"601\"}");
        waitFor(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
        // The backend's vote list now shows the vote as cast, which proves the request reached it.
        assertTrue(post("/family/vote/get-list", "{\"min_id\":\"0\",\"rows\":\"10\"}").toString().contains("已投票"));
        waitFor(() -> "1".equals(list.getMList().get(0).isRead()));
    }

    @Test
    public void activitySignUpThroughThePageBridge() throws Exception {
        ClassFunctionDetailActivity detail = openDetail(openFromHome(1));
        detail.new JSInterface().submitActivity("{\"uid\":\"701\",\"student_id\":\"601\"}");
        waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(post("/family/active/get-list", "{\"min_id\":\"0\",\"rows\":\"10\"}").toString().contains("已报名"));
    }

    @Test
    public void pagingStopsWhenAPageComesBackShort() throws Exception {
        ClassFunctionActivity list = openFromHome(0);
        RecyclerViewRelativeLayout rvrl = list.findViewById(R.id.rvrl);
        // One row per page and a one-pixel-high list make every scroll reach the end, so each
        // scroll asks for the next page.
        rvrl.pageSize(1).getLayoutParams().height = 1;
        rvrl.requestLayout();
        list.initData();
        // The loop stops after six tries, or once both notices are loaded and load-more has turned
        // off after a short page.
        for (int i = 0; i < 6 && (list.getMList().size() < 2 || rvrl.isLoadMoreEnabled()); i++) {
            idle(200);
            rv(list).scrollBy(0, 1000);
        }
        assertEquals(2, list.getMList().size());
        assertFalse(rvrl.isLoadMoreEnabled());
    }
}
