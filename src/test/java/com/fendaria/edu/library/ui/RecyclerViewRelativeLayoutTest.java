/*
 * Checks the list layout's paging state against the row counts passed to it, with a page size of
 * 20. The empty text shows only when 0 rows arrive. Load-more stays on while full pages arrive,
 * goes off after a short page, and stays off while disabled, whatever the counts.
 */
package com.fendaria.edu.library.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Paging rules: the empty text shows with 0 rows, load-more stays on only while full pages arrive.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecyclerViewRelativeLayoutTest {

    @Test
    public void emptyTextAndLoadMoreFollowTheRowsLoaded() {
        RecyclerViewRelativeLayout rvrl = new RecyclerViewRelativeLayout(RuntimeEnvironment.getApplication(), null);
        rvrl.emptyText("暂无").pageSize(20);

        rvrl.setRefresh(true);
        // Zero rows after a refresh is the empty case: the empty text shows, and load-more is off
        // because nothing suggests another page.
        rvrl.checkEmpty(0).checkLoadMore(0);
        assertTrue(rvrl.isEmptyShown());
        assertFalse(rvrl.isLoadMoreEnabled());

        rvrl.setRefresh(true);
        // One full page of 20 rows after a refresh hides the empty text and keeps load-more on.
        rvrl.checkEmpty(20).checkLoadMore(20);
        assertFalse(rvrl.isEmptyShown());
        assertTrue(rvrl.isLoadMoreEnabled());

        // a second, short page ends load-more
        rvrl.setRefresh(false);
        // 27 is less than two full pages of 20, so the second page held only 7 rows.
        rvrl.checkEmpty(27).checkLoadMore(27);
        assertFalse(rvrl.isLoadMoreEnabled());

        // a refresh counts from 0 again
        rvrl.setRefresh(true);
        rvrl.checkEmpty(20).checkLoadMore(20);
        assertTrue(rvrl.isLoadMoreEnabled());

        // Disabling wins over the count: 40 is exactly two full pages of 20, yet load-more stays
        // off.
        rvrl.enableLoadMore(false).checkLoadMore(40);
        assertFalse(rvrl.isLoadMoreEnabled());

        rvrl.setUpdateSize(20, 20, 45);
        assertFalse(rvrl.isLoadMoreEnabled());
        // Load-more is enabled again before the next call, so the assertions after it show the
        // sizes deciding once more.
        rvrl.enableLoadMore(true);
        rvrl.setUpdateSize(20, 40, 45);
        assertTrue(rvrl.isLoadMoreEnabled());
        rvrl.setUpdateSize(5, 45, 45);
        assertFalse(rvrl.isLoadMoreEnabled());
    }
}
