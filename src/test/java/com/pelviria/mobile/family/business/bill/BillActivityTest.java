/*
 * Tests the two-tab bill screen, which lists charges (type "0") and refunds (type "1"). `open`
 * builds the activity and waits until both tabs have rows. `tab`, `rows` and `row` find a tab's
 * list by the fragment argument and bring a position into view. The payment test taps pay and
 * checks that the backend still reports the bill unpaid. It then marks the order paid on the
 * backend and sends a successful WeChat pay response to WXPayEntryActivity. The list must then
 * switch the row to paid.
 */
package com.pelviria.mobile.family.business.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaria.edu.library.ui.RecyclerViewRelativeLayout;
import com.google.android.material.tabs.TabLayout;
import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.TestBackend;
import com.pelviria.mobile.family.business.main.MainActivity;
import com.pelviria.mobile.family.constants.Constants;
import com.pelviria.mobile.family.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class BillActivityTest extends AppTestCase {
    /**
     * Set by open; every helper below reads it, so each test must call open before using them.
     */
    private BillActivity bills;

    private void open(Intent intent) {
        bills = Robolectric.buildActivity(BillActivity.class, intent).setup().get();
        // Both tabs load on their own, so waiting for only one would leave the other tab's
        // assertions racing its request.
        waitFor(() -> rows("0") > 0 && rows("1") > 0);
    }

    private RecyclerViewRelativeLayout tab(String type) {
        for (Fragment f : bills.getSupportFragmentManager().getFragments()) {
            // Each tab fragment carries its bill type as the "type" argument; the first fragment
            // that matches gives the tab's pull-to-refresh list.
            if (type.equals(f.requireArguments().getString("type"))) return f.requireView().findViewById(R.id.rvrl);
        }
        throw new AssertionError("no tab " + type);
    }

    private int rows(String type) {
        return tab(type).getRecyclerView().getAdapter().getItemCount();
    }

    private View row(String type, int position) {
        // Scrolling and then letting the looper run makes sure a view holder exists for the
        // position; without this, rows off screen would return null.
        RecyclerView list = tab(type).getRecyclerView();
        list.scrollToPosition(position);
        idle(10);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // The status icon is identified by the resource id it was created from, which tests
        // compare against the paid and unpaid mipmaps.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void chargesAndRefundsListTheChildsBills() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView funs = main.findViewById(R.id.recycler_funs);
        // The bill entry is tile 11 of the home grid, which may be off screen, so the grid is
        // scrolled before the tile is tapped.
        funs.scrollToPosition(11);
        idle(10);
        click(funs.findViewHolderForAdapterPosition(11).itemView);
        open(nextStarted());
        TabLayout tabs = bills.findViewById(R.id.tl);
        assertEquals("收费账单", tabs.getTabAt(0).getText().toString());
        assertEquals("退费账单", tabs.getTabAt(1).getText().toString());

        View april = row("0", 0);
        assertEquals("四月保育费", text(april, R.id.tv_feetitle));
        assertEquals("1800.00", text(april, R.id.tv_amount));
        TextView old = april.findViewById(R.id.tv_amount_old);
        assertEquals("100.00", old.getText().toString());
        // The old amount is drawn with strike-through, and its tip sits beside it, when a bill has
        // a reduced price.
        assertTrue((old.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, april.findViewById(R.id.tv_amount_old_tip).getVisibility());
        assertEquals(View.VISIBLE, april.findViewById(R.id.cv_pay).getVisibility());
        View march = row("0", 2);
        assertEquals("三月保育费", text(march, R.id.tv_feetitle));
        assertEquals("微信支付", text(march, R.id.tv_pay_type));
        assertEquals(R.mipmap.ic_bill_yes, icon(march));
        assertEquals(View.VISIBLE, march.getVisibility());
        assertEquals(View.GONE, march.findViewById(R.id.cv_pay).getVisibility());
        assertEquals(View.GONE, march.findViewById(R.id.tv_amount_old).getVisibility());

        assertEquals(1, rows("1"));
        View refund = row("1", 0);
        assertEquals("三月伙食费退费", text(refund, R.id.tv_feetitle));
        assertEquals("原路退回", text(refund, R.id.tv_pay_type));
        assertEquals(R.mipmap.ic_bills_tui_yes, icon(refund));
        assertEquals(View.GONE, refund.findViewById(R.id.cv_pay).getVisibility());
    }

    @Test
    public void loadMorePagesOnByTheRowsHeld() throws Exception {
        signIn();
        open(new Intent(RuntimeEnvironment.getApplication(), BillActivity.class));
        // The first page holds 20 charges, and load-more stays on because the page was full.
        assertEquals(20, rows("0"));
        assertTrue(tab("0").isLoadMoreEnabled());
        tab("0").getRecyclerView().scrollBy(0, 100_000);
        // After scrolling past the end, two more rows arrive, for 22 in total; a page shorter than
        // 20 turns load-more off.
        waitFor(() -> rows("0") == 22);
        assertEquals("兴趣班第1期", text(row("0", 21), R.id.tv_feetitle));
        assertFalse(tab("0").isLoadMoreEnabled());
        // The refund tab's single row is already a short page, so its load-more is off from the
        // start.
        assertFalse(tab("1").isLoadMoreEnabled());
    }

    @Test
    public void payingABillStaysUnpaidUntilWeChatReportsItPaid() throws Exception {
        signIn();
        open(new Intent(RuntimeEnvironment.getApplication(), BillActivity.class));
        View april = row("0", 0);
        assertEquals(R.mipmap.ic_bill_no, icon(april));
        click(april.findViewById(R.id.cv_pay));
        // the real WeChat SDK finds no signed WeChat app here, so the request goes no further
        waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("sendReq failed")));
        // Asks the backend directly for the first charge; payState "0" shows that tapping pay
        // alone did not mark it paid.
        assertEquals("0", post("/family/finace/lists", "{\"offset\":\"0\",\"rows\":\"1\",\"type\":\"0\"}")
                .getAsJsonObject("body").getAsJsonArray("orderList").get(0).getAsJsonObject().get("payState").getAsString());

        // The backend reports order 1602 as paid from here on, so the list's next fetch sees the
        // new state.
        TestBackend.start().setPaid("1602");
        PayResp paid = new PayResp();
        paid.errCode = 0;
        paid.prepayId = "prepay-1602";
        // Builds the message the WeChat app would send back: a successful PayResp in a bundle,
        // addressed to the app's wxapi.WXPayEntryActivity, with the app id in the content and the
        // token key the SDK checks.
        MMessageActV2.Args result = new MMessageActV2.Args();
        result.targetPkgName = bills.getPackageName();
        result.targetClassName = bills.getPackageName() + ".wxapi.WXPayEntryActivity";
        result.content = "weixin://sendresp?appid=" + Constants.INSTANCE.getWX_APP_ID();
        result.bundle = new Bundle();
        paid.toBundle(result.bundle);
        result.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(RuntimeEnvironment.getApplication(), result);
        // The SDK starts the entry activity, which the test captures and then runs, so its
        // response handler can make the bill list reload.
        Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted()).setup();
        waitFor(() -> icon(row("0", 0)) == R.mipmap.ic_bill_yes);
        assertEquals(View.GONE, row("0", 0).findViewById(R.id.cv_pay).getVisibility());
    }
}
