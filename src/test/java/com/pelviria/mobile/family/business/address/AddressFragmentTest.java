/*
 * Signs in, opens the contacts tab and checks that the teacher and the parents of the class
 * appear. A parent whose call button is hidden must not be dialable. Tapping a visible call
 * button, or the teacher's number, must start a dial intent carrying that number.
 */
package com.pelviria.mobile.family.business.address;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.business.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AddressFragmentTest extends AppTestCase {

    @Test
    public void theClassContactsShowAndDial() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bottom bar's second child is the tab that shows the contacts.
        click(((LinearLayout) main.findViewById(R.id.bottom_bar)).getChildAt(1));
        TextView teacherPhone = main.findViewById(R.id.tv_teacher_phone);
        // The teacher's phone text stays empty until the backend's answer arrives, so it marks the
        // point where the list is filled.
        waitFor(() -> teacherPhone.getText().length() > 0);
        assertEquals("李静", ((TextView) main.findViewById(R.id.tv_teacher_name)).getText().toString());
        RecyclerView rv = main.findViewById(R.id.rv);
        View dad = null, hidden = null;
        // Only rows the RecyclerView has attached are searched; if the list scrolled, a parent
        // might not be found, and dad or hidden would stay null.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
            if (name.equals("刘乐乐爸爸(爸爸)")) dad = row;
            if (name.startsWith("周朵朵妈妈")) hidden = row;
        }
        assertEquals("13800000001", ((TextView) dad.findViewById(R.id.tv_phone)).getText().toString());
        // INVISIBLE, not GONE, keeps the row's layout the same while the button can't be tapped.
        assertEquals(View.INVISIBLE, hidden.findViewById(R.id.btn_call).getVisibility());
        click(dad.findViewById(R.id.btn_call));
        // Tapping the button starts an activity, which nextStarted returns instead of launching
        // it.
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
        click(teacherPhone);
        assertEquals("tel:13900000001", nextStarted().getDataString());
    }
}
