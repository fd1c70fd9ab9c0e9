/*
 * Covers two home tiles that open StyleActivity, with the launch intent for a tile number built by
 * ClassFunctionActivityTest.fromHome. open returns only once the list holds at least one row. One
 * test checks that a class-style row starts ClassFunctionDetailActivity with type 10. The other
 * follows tile 6 into CampusFragmentActivity and checks the URL its web view loads from stored
 * session values. It then calls each method of the page's JavaScript bridge directly and checks
 * the intent or toast that each one produces.
 */
package com.pelviria.mobile.family.business.style;

import static com.pelviria.mobile.family.business.classfunction.ClassFunctionActivityTest.fromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendaria.edu.library.prefs.PreferencesHelper;
import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.business.classfunction.ClassFunctionDetailActivity;
import com.pelviria.mobile.family.business.common.AlbumActivity;
import com.pelviria.mobile.family.constants.SharedConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StyleActivityTest extends AppTestCase {

    private static StyleActivity open(int tile) throws Exception {
        StyleActivity style = Robolectric.buildActivity(StyleActivity.class, fromHome(tile)).setup().get();
        RecyclerView rv = style.findViewById(R.id.rv);
        // Rows are not there straight after setup, so callers read children only after at least
        // one has been bound.
        waitFor(() -> rv.getChildCount() > 0);
        return style;
    }

    @Test
    public void classStyleRowsOpenTheirDetail() throws Exception {
        StyleActivity style = open(7);
        RecyclerView rv = style.findViewById(R.id.rv);
        assertEquals(1, rv.getChildCount());
        assertEquals("我们的手工课", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        click(rv.getChildAt(0));
        Intent detail = nextStarted();
        assertEquals(ClassFunctionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The int extra type tells the detail screen which list it came from. The default -1 makes
        // a missing extra fail the check.
        assertEquals(10, detail.getIntExtra("type", -1));
    }

    @Test
    public void campusPageLoadsTheStoredUrlAndItsBridgeOpensEachTarget() throws Exception {
        StyleActivity style = open(6);
        click(style.findViewById(R.id.iv_profile));
        CampusFragmentActivity campus = Robolectric.buildActivity(CampusFragmentActivity.class, nextStarted()).setup().get();
        // Lets the fragment attach and its web view load before the fragment list is read.
        idle(50);
        CampusFragment page = (CampusFragment) campus.getSupportFragmentManager().getFragments().get(0);
        // Takes the second child of layout_web as the WebView, so this line depends on the child
        // order in the fragment's layout.
        WebView web = (WebView) ((android.view.ViewGroup) page.getView().findViewById(R.id.layout_web)).getChildAt(1);
        PreferencesHelper store = PreferencesHelper.getInstance();
        // The expected URL is the stored campus home URL with uid, token and type=2 appended as
        // query parameters, in that order.
        assertEquals(store.getString(SharedConstants.CAMPUS_HOME_URL) + "?uid=" + store.getString(SharedConstants.USER_ID)
                + "&token=" + store.getString(SharedConstants.TOKEN) + "&type=2", shadowOf(web).getLastLoadedUrl());
        // Bridge methods are called on a new inner instance rather than from page script. Each one
        // takes a JSON string.
        CampusFragment.JSInterface bridge = page.new JSInterface();
        bridge.headImg("{\"href\":\"http://127.0.0.1/web/teacher/201\"}");
        assertEquals(TeacherDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        bridge.manyTeacher("{\"href\":\"http://127.0.0.1/web/teachers\"}");
        Intent list = nextStarted();
        assertEquals(TeacherListActivity.class.getName(), list.getComponent().getClassName());
        TeacherListActivity teachers = Robolectric.buildActivity(TeacherListActivity.class, list).setup().get();
        // The teacher list appends the stored campus id, as campus_id, to the href it was handed.
        assertEquals("http://127.0.0.1/web/teachers?campus_id=" + store.getString(SharedConstants.CAMPUS_ID),
                shadowOf((WebView) teachers.findViewById(R.id.webview)).getLastLoadedUrl());
        bridge.nurseryImg("{\"images\":[]}");
        assertEquals(AlbumActivity.class.getName(), nextStarted().getComponent().getClassName());
        bridge.addressLook("{\"href\":\"geo:30.55,114.34\"}");
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        bridge.phoneCall("{\"tel\":\"010-00000000\"}");
        assertEquals("tel:010-00000000", nextStarted().getDataString());
        // An empty tel value gives a toast instead of a dial intent.
        bridge.phoneCall("{\"tel\":\"\"}");
        assertEquals("电话号码不存在！", ShadowToast.getTextOfLatestToast());
        assertTrue(campus.findViewById(R.id.back_home).performClick());
        assertTrue(campus.isFinishing());
    }
}
