/*
 * Tests the shell of MainActivity: the five-tab bottom bar, exit on a second back press, sign-out
 * from the last tab, and the return to sign-in when the token has expired. Before each test, open
 * signs in, builds the activity, keeps its bottom bar as tabs and idles.
 */
package com.pelviria.mobile.family.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.fendaria.edu.library.prefs.PreferencesHelper;
import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.business.address.AddressFragment;
import com.pelviria.mobile.family.business.growth.GrowthFragment;
import com.pelviria.mobile.family.business.mine.MineFragment;
import com.pelviria.mobile.family.business.signin.SignInActivity;
import com.pelviria.mobile.family.constants.SharedConstants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestCase {
    private MainActivity main;
    private LinearLayout tabs;

    @Before
    public void open() throws Exception {
        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tabs = main.findViewById(R.id.bottom_bar);
        idle(100);
    }

    /**
     * Picks the first fragment hosted in delegate_frame that is not hidden, and returns null when
     * every one is hidden.
     */
    private Fragment shown() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.delegate_frame && !f.isHidden()) return f;
        }
        return null;
    }

    @Test
    public void fiveTabsSwitchByTapping() {
        Class<?>[] tabFragments = {IndexFragment.class, AddressFragment.class, GrowthFragment.class,
                NoticeFragment.class, MineFragment.class};
        assertEquals(5, tabs.getChildCount());
        assertTrue(shown() instanceof IndexFragment);
        // Walking from the last tab down means every tap changes the shown tab, starting from the
        // index tab that opens first.
        for (int i = 4; i >= 0; i--) {
            click(tabs.getChildAt(i));
            idle(50);
            assertEquals(tabFragments[i], shown().getClass());
        }
        // Tapping the first tab again while it is shown must leave it shown.
        click(tabs.getChildAt(0));
        assertTrue(shown() instanceof IndexFragment);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        // The same event is sent twice with no idle between, so the second press falls inside the
        // two-second window.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        // The first press only warns and keeps the activity open.
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void signOutFromMineClearsTheSession() {
        click(tabs.getChildAt(4));
        View exit = main.findViewById(R.id.cv_exit);
        click(exit);
        Intent signIn = nextStarted();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK leaves nothing of the signed-in task behind the sign-in screen.
        assertTrue((signIn.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Sign-out must wipe both the token and the user id.
        assertEquals("", PreferencesHelper.getInstance().getString(SharedConstants.TOKEN));
        assertEquals("", PreferencesHelper.getInstance().getString(SharedConstants.USER_ID));
        assertTrue(main.isFinishing());
    }

    @Test
    public void anExpiredTokenReturnsToSignInWithTheMessage() {
        // Overwriting the token after the session loaded means only requests made from here on
        // carry the stale value. Tab 3, the messages tab, makes one.
        PreferencesHelper.getInstance().put(SharedConstants.TOKEN, "stale");
        click(tabs.getChildAt(3));
        waitFor(() -> started(SignInActivity.class));
        Intent signIn = nextStarted();
        // The sign-in screen receives the expiry message as its "msg" extra, and the stored token
        // is cleared.
        assertEquals("登录已过期，请重新登录", signIn.getStringExtra("msg"));
        assertEquals("", PreferencesHelper.getInstance().getString(SharedConstants.TOKEN));
    }
}
