/*
 * Robolectric test showing that every preference wrapper reads and writes one SharedPreferences
 * file with the same keys. It points AppContextHolder at the test application and names the store
 * SP_NAME. It then writes through one API and reads back through the others: the Preference
 * delegate, PreferencesHelper's getInstance and instance accessors, the Constants key functions
 * and the raw file. It also checks defaults for a key never written and for a boolean before and
 * after it is stored.
 */
package com.fendaria.edu.library.prefs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fendaria.edu.library.Constants;
import com.fendaria.edu.library.app.AppContextHolder;
import com.pelviria.mobile.family.constants.SharedConstants;
import com.pelviria.mobile.family.utils.DelegatesExt;
import com.pelviria.mobile.family.utils.Preference;

import kotlin.jvm.internal.MutablePropertyReference0Impl;
import kotlin.reflect.KProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A value written under one name of the store or key reads back under every other name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferencesHelperTest {
    /**
     * Hand-built property reference needed because the delegate's getValue and setValue take a
     * KProperty; Preference ignores it and uses its own key.
     */
    private static final KProperty<?> PROPERTY = new MutablePropertyReference0Impl(Object.class, "value", "getValue()Ljava/lang/Object;", 0);

    @Test
    public void everyNameSharesOneFileAndKeys() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppContextHolder.init(ctx).configure();
        // Setup comes before every store access, so each call below works on the file named
        // SP_NAME.
        AppContextHolder.getConfigurator().withSpName(SharedConstants.SP_NAME);

        DelegatesExt.INSTANCE.preference(ctx, SharedConstants.TOKEN, "").setValue(null, PROPERTY, "t1");
        assertEquals("t1", PreferencesHelper.getInstance().getString(Constants.tokenKey()));
        assertEquals("t1", PreferencesHelper.instance.get(SharedConstants.TOKEN, ""));
        // Reading the raw file confirms the delegate's write landed in the SP_NAME file under the
        // literal key "token".
        assertEquals("t1", ctx.getSharedPreferences(SharedConstants.SP_NAME, Context.MODE_PRIVATE).getString("token", null));

        PreferencesHelper.instance.put(SharedConstants.USER_ID, "u1");
        // The two Constants key functions, getUserIdKey and userIdKey, must resolve to the same
        // key as USER_ID for these reads to match.
        assertEquals("u1", PreferencesHelper.getInstance().get(Constants.getUserIdKey()));
        assertEquals("u1", PreferencesHelper.getInstance().getString(Constants.userIdKey()));
        assertEquals("u1", new Preference<>(ctx, SharedConstants.USER_ID, "").getValue(null, PROPERTY));

        // Before any write the supplied default true comes back; after false is stored, the stored
        // value wins over that default.
        assertEquals(true, PreferencesHelper.getInstance().get(SharedConstants.FIRST_INSTALL, true));
        PreferencesHelper.getInstance().put(SharedConstants.FIRST_INSTALL, false);
        assertEquals(false, PreferencesHelper.getInstance().get(SharedConstants.FIRST_INSTALL, true));
        assertEquals(false, DelegatesExt.INSTANCE.preference(ctx, SharedConstants.FIRST_INSTALL, true).getValue(null, PROPERTY));
        // A key never written reads back from getString as an empty string, not null.
        assertEquals("", PreferencesHelper.getInstance().getString(SharedConstants.STUDENT_ID));
    }
}
