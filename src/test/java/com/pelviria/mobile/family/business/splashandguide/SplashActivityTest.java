/*
 * Checks launch routing. SplashActivity counts down in its skip label and then starts one of three
 * screens, chosen from stored preferences. GuideActivity's last page leads to sign-in. splashTo
 * records each distinct label text while it waits for the target to start, so one call yields the
 * sequence that was shown. routesByFirstInstallAndStoredUser depends on call order: each later
 * call relies on the preferences written before it, first the cleared first-install flag and then
 * a stored user id.
 */
package com.pelviria.mobile.family.business.splashandguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fendaria.edu.library.prefs.PreferencesHelper;
import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.business.main.MainActivity;
import com.pelviria.mobile.family.business.signin.SignInActivity;
import com.pelviria.mobile.family.constants.SharedConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class SplashActivityTest extends AppTestCase {

    /** Counts 3, 2, 1, then opens the screen for the stored state. */
    private List<String> splashTo(Class<?> target) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView skip = splash.findViewById(R.id.tvSkip);
        List<String> shown = new ArrayList<>();
        waitFor(() -> {
            String text = skip.getText().toString();
            // Adds only non-empty text that differs from the last entry, so repeated polls within
            // one second collapse. For example, polls seeing 3, 3, 2, 1, 1 yield [3, 2, 1].
            if (!text.isEmpty() && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(text))) shown.add(text);
            return started(target);
        });
        assertEquals(target.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return shown;
    }

    @Test
    public void routesByFirstInstallAndStoredUser() {
        assertEquals("[3, 2, 1]", splashTo(GuideActivity.class).toString());

        PreferencesHelper.getInstance().put(SharedConstants.FIRST_INSTALL, false);
        splashTo(SignInActivity.class);

        PreferencesHelper.getInstance().put(SharedConstants.USER_ID, "42");
        splashTo(MainActivity.class);
    }

    @Test
    public void guideStartsSignInFromItsLastPage() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pages = guide.findViewById(R.id.viewpager);
        View start = guide.findViewById(R.id.btn_start);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());

        // Index 2 is the last of the three pages. Idling lets the pager's page-change handling run
        // before the start button is checked.
        pages.setCurrentItem(2);
        idle(10);
        assertEquals(View.VISIBLE, start.getVisibility());
        click(start);
        // The default true makes this fail if tapping start wrote nothing.
        assertFalse(PreferencesHelper.getInstance().get(SharedConstants.FIRST_INSTALL, true));
        assertEquals(SignInActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
