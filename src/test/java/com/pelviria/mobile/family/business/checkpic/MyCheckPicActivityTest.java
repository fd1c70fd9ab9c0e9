/*
 * Confirms an attendance photo that was opened from a message. The test opens the messages list,
 * taps the review request, waits for the photo screen to load and taps yes. The tip must then
 * change, the buttons must be hidden and the message list must shrink.
 */
package com.pelviria.mobile.family.business.checkpic;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.business.main.NoticeFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyCheckPicActivityTest extends AppTestCase {

    private static String text(MyCheckPicActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmingThePhotoFromTheMessagesTab() throws Exception {
        RecyclerView messages = NoticeFragmentTest.openMessages();
        // The review message is near the end of the list, so the list is scrolled there and
        // allowed to lay out before the row is searched.
        messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
        idle(50);
        click(NoticeFragmentTest.row(messages, "请审核宝贝的考勤照片"));
        // The tap only records the intent, so the photo screen is built from it here.
        MyCheckPicActivity pic = Robolectric.buildActivity(MyCheckPicActivity.class, nextStarted()).setup().get();
        waitFor(() -> text(pic, R.id.tv_tip).equals("请确认照片是否为本人"));
        assertEquals("上传人：李静", text(pic, R.id.iv_upload_name));
        assertEquals(View.VISIBLE, pic.findViewById(R.id.ll_bottom).getVisibility());
        click(pic.findViewById(R.id.tv_yes));
        waitFor(() -> text(pic, R.id.tv_tip).equals("照片已确认,可接送宝宝"));
        assertEquals(View.GONE, pic.findViewById(R.id.ll_bottom).getVisibility());
        // Once the photo is confirmed, the messages list is expected to reload with four rows.
        waitFor(() -> messages.getAdapter().getItemCount() == 4);
    }
}
