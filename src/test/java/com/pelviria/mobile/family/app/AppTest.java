/*
 * Checks what the application sets up at start: that it is an App, that both base URLs point at
 * the test backend, that logging is off, that the app directory ends in the family path, and that
 * push registration produced an id.
 */
package com.pelviria.mobile.family.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendaria.edu.library.app.AppContextHolder;
import com.fendaria.edu.library.app.Configurator.ConfigKeys;
import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.TestBackend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

public class AppTest extends AppTestCase {

    @Test
    public void startUpConfiguresTheLibraryAndServices() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // TestBackend.start returns the server it already started instead of a new one, so its URL
        // is the same one the app read when it configured the library.
        assertEquals(TestBackend.start().url(), AppContextHolder.getConfiguration(ConfigKeys.BASE_URL));
        assertEquals(TestBackend.start().url(), AppContextHolder.getConfiguration(ConfigKeys.EBASE_URL));
        assertEquals(false, AppContextHolder.getConfiguration(ConfigKeys.IS_SHOW_LOG));
        assertTrue(((String) AppContextHolder.getConfiguration(ConfigKeys.APP_DIR)).endsWith("/acmelearning/family"));
        // A non-empty registration id shows that the push SDK was initialised during start-up.
        assertFalse(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()).isEmpty());
    }
}
