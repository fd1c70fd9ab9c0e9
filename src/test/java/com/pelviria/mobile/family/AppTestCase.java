package com.pelviria.mobile.family;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fendaria.edu.library.prefs.PreferencesHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelviria.mobile.family.constants.SharedConstants;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * What the app's job tests share: the backend stand-in, waiting for the app, and a signed-in
 * session stored as sign-in stores it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String PHONE = "13800000000";

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    /** Runs the main looper and its clock, 10 ms at a time, until done (at most 10 s). */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(10);
        }
    }

    /** Lets ms pass for the app: its threads in real time, the main looper on its clock. */
    protected static void idle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Clicks a view the way a tap does. */
    protected static void click(View view) {
        assertTrue(view.performClick());
        idle(10);
    }

    /** The next activity the app started, or fails. */
    protected static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("an activity was started", next != null);
        return next;
    }

    protected static boolean started(Class<?> cls) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName());
    }

    /** Signs in with the backend's SMS code and stores the session under the keys sign-in writes. */
    protected static JsonObject signIn() throws Exception {
        return signIn(PHONE);
    }

    protected static JsonObject signIn(String phone) throws Exception {
        post("/user/sendCode", "{\"phone\":\"" + phone + "\"}");
        JsonObject user = post("/user/login", "{\"phone\":\"" + phone + "\",\"code\":\"" + TestBackend.smsCode(phone)
                + "\",\"registration_id\":\"\"}").getAsJsonObject("body");
        PreferencesHelper store = PreferencesHelper.getInstance();
        store.put(SharedConstants.USER_ID, user.get("uid").getAsString());
        store.put(SharedConstants.TOKEN, user.get("token").getAsString());
        store.put(SharedConstants.SHARE_URL, user.get("shareUrl").getAsString());
        store.put(SharedConstants.CAMPUS_ID, user.get("campusId").getAsString());
        store.put(SharedConstants.CAMPUS_HOME_URL, user.get("campusHomeUrl").getAsString());
        store.put(SharedConstants.FIRST_INSTALL, false);
        return user;
    }

    /** A request to the backend as the app sends it, with the stored session. */
    protected static JsonObject post(String path, String query) throws Exception {
        PreferencesHelper store = PreferencesHelper.getInstance();
        String json = "{\"global\":{\"token\":\"" + store.getString(SharedConstants.TOKEN) + "\",\"uid\":\""
                + store.getString(SharedConstants.USER_ID) + "\",\"ssid\":\"\",\"st\":{}},\"query\":" + query + "}";
        Request request = new Request.Builder().url(TestBackend.start().url() + path.substring(1))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }
}
