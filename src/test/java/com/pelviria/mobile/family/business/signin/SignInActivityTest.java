/*
 * Drives the sign-in screen under Robolectric. Each test gets a fresh activity from open, with its
 * phone field, code field and two buttons looked up, and close winds it down afterwards. askCode
 * requests a code through the screen. The tests then read the issued code from TestBackend, so the
 * screen and the backend agree on it. The main path checks that sign-in is enabled only after a
 * code request, that the code button turns into a countdown, and that a good login stores the
 * session keys and hands over to MainActivity.
 */
package com.pelviria.mobile.family.business.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.EditText;

import com.fendaria.edu.library.prefs.PreferencesHelper;
import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.TestBackend;
import com.pelviria.mobile.family.business.main.MainActivity;
import com.pelviria.mobile.family.constants.SharedConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SignInActivityTest extends AppTestCase {
    private ActivityController<SignInActivity> controller;
    private SignInActivity activity;
    private EditText phone;
    private EditText code;
    private TextView getCode;
    private TextView signIn;

    @Before
    public void open() {
        // setup() runs create, start and resume, so the views looked up below already exist.
        controller = Robolectric.buildActivity(SignInActivity.class).setup();
        activity = controller.get();
        phone = activity.findViewById(R.id.et_phone);
        code = activity.findViewById(R.id.et_code);
        getCode = activity.findViewById(R.id.btn_code);
        signIn = activity.findViewById(R.id.btn_signin);
    }

    @After
    public void close() {
        // Ends the lifecycle that setup() started, in reverse order.
        controller.pause().stop().destroy();
    }

    private void askCode() {
        phone.setText(PHONE);
        click(getCode);
        // Returns only once the success toast is the latest one, so later steps see the state the
        // screen sets after the code is sent.
        waitFor(() -> "验证码获取成功，请注意您的手机短信！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refusesABadPhone() {
        // Seven digits, too short for a mobile number; the screen must refuse it and leave sign-in
        // disabled.
        phone.setText("1380000");
        click(getCode);
        assertEquals("手机号格式有误！", ShadowToast.getTextOfLatestToast());
        assertFalse(signIn.isEnabled());
    }

    @Test
    public void signsInWithTheSmsCode() {
        assertFalse(signIn.isEnabled());
        askCode();
        assertTrue(signIn.isEnabled());
        // The first value the countdown shows. The button is expected to stop taking clicks while
        // the countdown runs.
        waitFor(() -> getCode.getText().toString().equals("59秒"));
        assertFalse(getCode.isClickable());

        code.setText(TestBackend.smsCode(PHONE));
        click(signIn);
        waitFor(() -> started(MainActivity.class));
        assertTrue(activity.isFinishing());
        PreferencesHelper store = PreferencesHelper.getInstance();
        for (String key : new String[]{SharedConstants.USER_ID, SharedConstants.TOKEN, SharedConstants.SHARE_URL,
                SharedConstants.CAMPUS_ID, SharedConstants.CAMPUS_HOME_URL}) {
            assertFalse(key, store.getString(key).isEmpty());
        }
    }

    @Test
    public void showsTheServersMessageForAWrongCode() {
        askCode();
        String right = TestBackend.smsCode(PHONE);
        // Always differs from the issued code: if the issued code is 000000 it sends 111111,
        // otherwise it sends 000000.
        code.setText(right.equals("000000") ? "111111" : "000000");
        click(signIn);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(started(MainActivity.class));
    }
}
