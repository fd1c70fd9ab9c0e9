/*
 * A single test walks the Mine tab, the last bottom tab. It waits for the child's name, checks the
 * class and age line, opens three entries in turn, then switches child through the picker opened
 * from the header. Next it reopens the picker, recreates the activity and checks that no picker
 * survives. It ends by posting a switch back to child 601.
 */
package com.pelviria.mobile.family.business.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendaria.edu.library.prefs.PreferencesHelper;
import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.business.bill.BillActivity;
import com.pelviria.mobile.family.business.invitefamily.InviteFamilyActivity;
import com.pelviria.mobile.family.business.main.MainActivity;
import com.pelviria.mobile.family.business.myclass.MyClassActivity;
import com.pelviria.mobile.family.constants.SharedConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MineFragmentTest extends AppTestCase {

    @Test
    public void mineShowsTheBabyOpensItsEntriesAndSwitchesBaby() throws Exception {
        signIn();
        // Kept as a controller so the activity can be recreated at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(((LinearLayout) main.findViewById(R.id.bottom_bar)).getChildAt(4));
        TextView name = main.findViewById(R.id.tv_baby_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("刘乐乐", name.getText().toString());
        // The line is the class, two spaces, a bar, two spaces and a whole age, e.g. "小一班  |  4岁".
        assertTrue(((TextView) main.findViewById(R.id.tv_class_age)).getText().toString().matches("小一班  \\|  \\d+岁"));
        Class<?>[] opens = {InviteFamilyActivity.class, BillActivity.class, MyClassActivity.class};
        int[] entries = {R.id.ll_invate_family, R.id.ll_bill, R.id.tv_my_class};
        for (int i = 0; i < 3; i++) {
            // Copied into a local because the lambda below needs an effectively final value, and i
            // changes.
            Class<?> screen = opens[i];
            click(main.findViewById(entries[i]));
            waitFor(() -> started(screen));
            // The started intent is taken off before the next entry is tapped.
            nextStarted();
        }
        idle(500);
        click(main.findViewById(R.id.iv_header));
        idle(100);
        // The picker is a child fragment of one of the activity's fragments, not of the activity's
        // own manager, so every fragment's child manager is searched. get() throws
        // NoSuchElementException if none holds one.
        MyDialogFragment picker = (MyDialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream()).filter(f -> f instanceof MyDialogFragment).findFirst().get();
        RecyclerView babies = picker.getDialog().findViewById(R.id.baby_recycler_view);
        assertEquals(2, babies.getChildCount());
        click(babies.getChildAt(1));
        waitFor(() -> name.getText().toString().equals("刘安安"));
        // 702 is the stored uid once the second child is chosen, as with the home screen's switch.
        assertEquals("702", PreferencesHelper.getInstance().getString(SharedConstants.USER_ID));
        // the picker has no one to report to once the system recreates it, so it closes
        click(main.findViewById(R.id.iv_header));
        idle(100);
        controller.recreate();
        idle(100);
        // Fragment lookups go through the recreated activity from controller.get(), not the old
        // main.
        assertTrue(controller.get().getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream()).noneMatch(f -> f instanceof MyDialogFragment));
        post("/my/switchBaby", "{\"babyId\":\"601\"}");
    }
}
