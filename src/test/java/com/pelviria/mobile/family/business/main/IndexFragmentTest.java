/*
 * Robolectric tests of the home tab that MainActivity shows first, run against the test backend
 * that AppTestCase signs in to. openHome builds the activity into the shared main field and
 * returns once the child-name label shows the expected child. text and tile both read through
 * main, so they belong after it. useChild changes the session by posting a switch and storing the
 * returned uid and token. Each test that moves away from child 601 switches back to it before it
 * ends.
 */
package com.pelviria.mobile.family.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaria.edu.library.prefs.PreferencesHelper;
import com.google.gson.JsonObject;
import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.TestBackend;
import com.pelviria.mobile.family.business.bill.BillActivity;
import com.pelviria.mobile.family.business.campusdata.CampusDataActivity;
import com.pelviria.mobile.family.business.classfunction.ClassFunctionActivity;
import com.pelviria.mobile.family.business.cookbook.CookBookActivity;
import com.pelviria.mobile.family.business.homework.HomeworkActivity;
import com.pelviria.mobile.family.business.leaveandcheckin.LeaveAndCheckActivity;
import com.pelviria.mobile.family.business.medicineremind.MedicineRemindActivity;
import com.pelviria.mobile.family.business.myclass.MyClassActivity;
import com.pelviria.mobile.family.business.schoolvideo.SchoolVideoActivity;
import com.pelviria.mobile.family.business.style.StyleActivity;
import com.pelviria.mobile.family.constants.SharedConstants;
import com.pelviria.mobile.family.server.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import cn.jpush.android.api.JPushInterface;

public class IndexFragmentTest extends AppTestCase {
    /**
     * Assigned by openHome, or directly in the dialog test. text and tile read from it, so calling
     * them before it is set throws NullPointerException.
     */
    private MainActivity main;

    private MainActivity openHome(String child) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting on the label, not on a fixed idle, means the assertions that follow see a home
        // screen already filled for the requested child.
        waitFor(() -> child.equals(text(R.id.tv_exchange)));
        return main;
    }

    private String text(int id) {
        // Casts to TextView, so the id must belong to a TextView in the activity's current layout.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private View tile(int position) {
        RecyclerView funs = main.findViewById(R.id.recycler_funs);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the list is scrolled there and the looper idled first. Without this, tiles beyond the
        // first screen would throw on itemView.
        funs.scrollToPosition(position);
        idle(10);
        return funs.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Makes the parent's child with this id the session's, as a switch does. */
    private static void useChild(String studentId) throws Exception {
        // The JSON is built by concatenation, so studentId must not contain quotes. The response's
        // body object carries the uid and token of the switched session.
        JsonObject user = post("/my/switchBaby", "{\"babyId\":\"" + studentId + "\"}").getAsJsonObject("body");
        PreferencesHelper.getInstance().put(SharedConstants.USER_ID, user.get("uid").getAsString());
        PreferencesHelper.getInstance().put(SharedConstants.TOKEN, user.get("token").getAsString());
    }

    @Test
    public void homeInfoForTheChildAndTheCheckInBannerFollowsTheLatestRecord() throws Exception {
        signIn();
        // The switch happens before the activity is built, so the home screen loads child 602's
        // data from the start.
        useChild("602");
        openHome("刘安安");
        assertEquals("晨星幼儿园·东湖园区", text(R.id.tv_campu_name));
        assertEquals("监控区域：2", text(R.id.tv_district));
        assertEquals("剩余时间：0 天", text(R.id.tv_less_day));
        assertTrue(text(R.id.tv_greet).startsWith("刘安安的妈妈，"));
        // The home screen is expected to record the shown child's id as STUDENT_ID.
        assertEquals("602", PreferencesHelper.getInstance().getString(SharedConstants.STUDENT_ID));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_push).getVisibility());
        assertTrue(text(R.id.tv_push_title).endsWith("08:10 入园"));
        click(main.findViewById(R.id.ll_push));
        assertEquals(LeaveAndCheckActivity.class.getName(), nextStarted().getComponent().getClassName());

        String today = LocalDate.now().toString();
        // Files a leave request covering today from 08:00 to 18:00, so the check-in is no longer
        // the latest record for today.
        post("/studentCheckin/pleaseHoliday", "{\"leave_type\":\"2\",\"start_time\":\"" + today + " 08:00\",\"end_time\":\""
                + today + " 18:00\",\"reason\":\"发烧\"}");
        // The first bottom tab is tapped again after the leave is filed, and the banner is then
        // expected to go away.
        click(((android.view.ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(0));
        waitFor(() -> main.findViewById(R.id.ll_push).getVisibility() == View.GONE);
        // Restores child 601's session for later tests.
        useChild("601");
    }

    @Test
    public void switchingBabyStoresTheNewSessionAndShowsTheOtherChild() throws Exception {
        signIn();
        openHome("刘乐乐");
        idle(200);
        // Kept to show that the switch replaces the token and not just the user id.
        String token = PreferencesHelper.getInstance().getString(SharedConstants.TOKEN);
        click(main.findViewById(R.id.ll_exchange));
        // The picker is a DialogFragment added to the activity's own fragment manager under this
        // tag.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("MyDialogFragment");
        RecyclerView babies = dialog.requireView().findViewById(R.id.baby_recycler_view);
        // Two babies are expected, and the row at index 1 is the other child.
        waitFor(() -> babies.getChildCount() == 2);
        click(babies.getChildAt(1));
        waitFor(() -> "刘安安".equals(text(R.id.tv_exchange)));
        // 702 is the uid stored once the second child is chosen.
        assertEquals("702", PreferencesHelper.getInstance().getString(SharedConstants.USER_ID));
        assertNotEquals(token, PreferencesHelper.getInstance().getString(SharedConstants.TOKEN));
        assertTrue(text(R.id.tv_greet).startsWith("刘安安的"));
        // Either the dismissal is still in progress or the dialog window is already gone; both
        // count as closed.
        assertTrue(dialog.isRemoving() || dialog.getDialog() == null);
        useChild("601");
    }

    @Test
    public void theSwitchDialogOpensBeforeTheBabiesLoadAndCloses() throws Exception {
        signIn();
        // The block holds the monitor of what TestBackend.start() returns while the activity is
        // built and the switch button tapped. This opens the picker before any list of babies can
        // be answered.
        synchronized (TestBackend.start()) { // holds the backend's answers back
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            click(main.findViewById(R.id.ll_exchange));
        }
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("MyDialogFragment");
        // The count is checked straight after the block, with no idle in between, and must still
        // be zero.
        assertEquals(0, ((RecyclerView) dialog.requireView().findViewById(R.id.baby_recycler_view)).getAdapter().getItemCount());
        click(dialog.requireView().findViewById(R.id.btn_close_dialog));
        // The close button must remove the fragment, not just hide its dialog.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MyDialogFragment") == null);
    }

    @Test
    public void thePushIdReachesTheBackend() throws Exception {
        idle(100); // the id's broadcast from App.onCreate finds no session yet
        signIn();
        // The registration id the push library reports for this application; the backend must end
        // up holding exactly this value.
        String id = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        BackendServer server = TestBackend.start();
        // Precondition: an id exists and the backend does not yet hold it for PHONE, so the later
        // match can only come from opening home.
        assertTrue(!id.isEmpty() && !id.equals(server.pushId(PHONE)));
        openHome("刘乐乐");
        // Opening the home screen with a session in place is expected to send the id.
        waitFor(() -> id.equals(server.pushId(PHONE)));
    }

    @Test
    public void theGridTilesAndTheVideoSectionOpenTheirScreens() throws Exception {
        signIn();
        openHome("刘乐乐");
        // Each pair holds a tile's expected screen and its "type" extra, in grid order. -1,
        // getIntExtra's default here, is what a tile without a type extra yields. For example,
        // tile 3 opens LeaveAndCheckActivity with no type, while tile 7 opens StyleActivity with
        // type 10.
        Object[][] tiles = {{ClassFunctionActivity.class, 2}, {ClassFunctionActivity.class, 7}, {ClassFunctionActivity.class, 8},
                {LeaveAndCheckActivity.class, -1}, {HomeworkActivity.class, -1}, {MedicineRemindActivity.class, -1},
                {StyleActivity.class, 9}, {StyleActivity.class, 10}, {MyClassActivity.class, -1}, {CookBookActivity.class, -1},
                {CampusDataActivity.class, -1}, {BillActivity.class, -1}};
        // The grid must hold exactly the twelve tiles in the table, so an added or removed tile
        // fails here before the loop.
        assertEquals(12, ((RecyclerView) main.findViewById(R.id.recycler_funs)).getAdapter().getItemCount());
        for (int i = 0; i < tiles.length; i++) {
            click(tile(i));
            // Each click's intent is taken before the next click, so every assertion pairs a tile
            // with its own started screen.
            Intent started = nextStarted();
            assertEquals(((Class<?>) tiles[i][0]).getName(), started.getComponent().getClassName());
            // Both sides box to Integer, so assertEquals(Object, Object) compares values.
            assertEquals(tiles[i][1], started.getIntExtra("type", -1));
        }
        // The video section lies outside the grid and opens its own screen.
        click(main.findViewById(R.id.layout_video));
        assertEquals(SchoolVideoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
