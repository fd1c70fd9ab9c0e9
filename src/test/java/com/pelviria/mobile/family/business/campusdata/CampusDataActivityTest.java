/*
 * Opens the campus data screen from home tile 10 and checks that the date header shows the current
 * month. It also checks the attendance section, whose grid uses three columns, and that the grid's
 * last row is filled with a blank cell.
 */
package com.pelviria.mobile.family.business.campusdata;

import static com.pelviria.mobile.family.business.classfunction.ClassFunctionActivityTest.fromHome;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.domain.CampusDataItemDetail;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.YearMonth;

public class CampusDataActivityTest extends AppTestCase {

    @Test
    public void sectionsShowGridsWithTheLastRowPadded() throws Exception {
        // fromHome signs in and taps the tile, so the screen starts with the same intent the home
        // grid sends.
        CampusDataActivity data = Robolectric.buildActivity(CampusDataActivity.class, fromHome(10)).setup().get();
        RecyclerView rv = data.findViewById(R.id.rv);
        // Child 0 is not a section, so more than one child means at least the attendance section
        // has been bound.
        waitFor(() -> rv.getChildCount() > 1);
        // YearMonth prints as yyyy-MM, the form the header and section titles are expected to use.
        String month = YearMonth.now().toString();
        assertEquals(month, ((TextView) data.findViewById(R.id.tv_date)).getText().toString());
        View attendance = rv.getChildAt(1);
        assertEquals(month + " 出勤", ((TextView) attendance.findViewById(R.id.tv_title)).getText().toString());
        GridView gv = attendance.findViewById(R.id.gv);
        assertEquals(3, gv.getNumColumns());
        assertEquals(6, gv.getAdapter().getCount());
        assertEquals("缺勤", ((CampusDataItemDetail) gv.getAdapter().getItem(3)).getName());
        // Six items in three columns fill two rows; the last item's empty name shows it is a blank
        // cell that pads the row.
        assertEquals("", ((CampusDataItemDetail) gv.getAdapter().getItem(5)).getName());
    }
}
