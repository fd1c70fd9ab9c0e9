package com.pelviria.mobile.family.business.invitefamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.fendaria.edu.library.prefs.PreferencesHelper;
import com.google.gson.JsonElement;
import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.business.main.MainActivity;
import com.pelviria.mobile.family.constants.SharedConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class InviteFamilyCannotAccessActivityTest extends AppTestCase {

    @Test
    public void anInviteeWaitsUntilTheInviterConfirmsThePhone() throws Exception {
        signIn();
        post("/family/patriarch-invite/create", "{\"name\":\"赵六\",\"relation\":\"1\",\"phone\":\"13800000006\"}");
        String id = "";
        for (JsonElement e : post("/family/patriarch-invite/get-list", "{}").getAsJsonArray("body")) {
            if (e.getAsJsonObject().get("phone").getAsString().equals("13800000006")) id = e.getAsJsonObject().get("patriarchId").getAsString();
        }
        signIn("13800000006");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> started(InviteFamilyCannotAccessActivity.class));
        InviteFamilyCannotAccessActivity a = Robolectric.buildActivity(InviteFamilyCannotAccessActivity.class, nextStarted()).setup().get();
        assertEquals("刘乐乐", ((TextView) a.findViewById(R.id.tv_exchange)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tv_content)).getText().toString().startsWith("请联系邀请人妈妈-王芳在app端"));
        click(a.findViewById(R.id.tv_refresh));
        idle(500);
        assertFalse(a.isFinishing());
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());

        PreferencesHelper store = PreferencesHelper.getInstance();
        String uid = store.getString(SharedConstants.USER_ID), token = store.getString(SharedConstants.TOKEN);
        signIn();
        post("/family/patriarch-invite/confirm-phone", "{\"patriarch_id\":\"" + id + "\",\"phone\":\"13800000006\"}");
        store.put(SharedConstants.USER_ID, uid);
        store.put(SharedConstants.TOKEN, token);
        click(a.findViewById(R.id.tv_refresh));
        waitFor(a::isFinishing);
    }
}
