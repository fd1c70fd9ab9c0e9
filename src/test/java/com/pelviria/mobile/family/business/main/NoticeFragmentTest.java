/*
 * Tests the messages tab, the fourth bottom tab, whose list is a RecyclerView inside
 * RecyclerViewRelativeLayout. openMessages yields a populated list, and row finds a message's row
 * by its title. Opening a message starts ClassFunctionDetailActivity with a type and a url, and
 * dims the row once it is read.
 */
package com.pelviria.mobile.family.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendaria.edu.library.prefs.PreferencesHelper;
import com.fendaria.edu.library.ui.RecyclerViewRelativeLayout;
import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.business.classfunction.ClassFunctionDetailActivity;
import com.pelviria.mobile.family.business.signin.SignInActivity;
import com.pelviria.mobile.family.constants.SharedConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NoticeFragmentTest extends AppTestCase {

    /** Signs in, opens the app and switches to the messages tab; returns its list. */
    public static RecyclerView openMessages() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        click(((LinearLayout) main.findViewById(R.id.bottom_bar)).getChildAt(3));
        RecyclerView rv = ((RecyclerViewRelativeLayout) main.findViewById(R.id.rvrl)).getRecyclerView();
        // Returns only once at least one row is attached.
        waitFor(() -> rv.getChildCount() > 0);
        return rv;
    }

    /** The row showing the message with this title. */
    public static View row(RecyclerView rv, String title) {
        // Only attached children are searched, so a message scrolled out of view is reported as
        // missing with an AssertionError.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void messagesTabListsTheClassMessages() throws Exception {
        View row = row(openMessages(), "本周五提前放学");
        assertEquals("发布人：李静", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Only the clock part of the time is checked.
        assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().toString().endsWith("09:30:00"));
    }

    @Test
    public void openingAMessageMarksItReadAndOpensItsDetail() throws Exception {
        RecyclerView rv = openMessages();
        click(row(rv, "六一节目选择"));
        Intent detail = nextStarted();
        assertEquals(ClassFunctionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // This message's detail carries type 8 and a url whose path ends in 806 and has a uid
        // query parameter.
        assertEquals(8, detail.getIntExtra("type", -1));
        assertTrue(detail.getStringExtra("url").contains("/web/info/806?uid="));
        // A read message is dimmed to half opacity.
        waitFor(() -> row(rv, "六一节目选择").getAlpha() == 0.5f);
        // the dimmed row, recycled for the to-do, shows it at full opacity
        RecyclerView.ViewHolder recycled = rv.getChildViewHolder(row(rv, "六一节目选择"));
        rv.getAdapter().bindViewHolder(recycled, rv.getChildAdapterPosition(row(rv, "请审核宝贝的考勤照片")));
        assertEquals("请审核宝贝的考勤照片", ((TextView) recycled.itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1f, recycled.itemView.getAlpha(), 0f);
        // Rebinds every row so the list again matches its data before the next lookup by title.
        rv.getAdapter().notifyDataSetChanged();
        idle(50);
        click(row(rv, "亲子运动会报名"));
        // A different message maps to type 7, so the type follows each message.
        assertEquals(7, nextStarted().getIntExtra("type", -1));
    }

    @Test
    public void aStaleTokenReturnsToSignIn() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        // The token is replaced only after the home tab has loaded, so the first request to carry
        // it is the messages list's.
        PreferencesHelper.getInstance().put(SharedConstants.TOKEN, "stale");
        click(((LinearLayout) main.findViewById(R.id.bottom_bar)).getChildAt(3));
        waitFor(() -> started(SignInActivity.class));
    }
}
