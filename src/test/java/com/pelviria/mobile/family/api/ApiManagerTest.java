package com.pelviria.mobile.family.api;

import static org.junit.Assert.assertEquals;

import com.fendaria.edu.library.app.AppContextHolder;
import com.fendaria.edu.library.prefs.PreferencesHelper;
import com.pelviria.mobile.family.constants.SharedConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import okhttp3.RequestBody;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The JSON body: "global" carries token, uid and the "st" client block; "query" the caller's pairs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiManagerTest {

    private static JSONObject read(RequestBody body) throws Exception {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        assertEquals("application/json", body.contentType().type() + "/" + body.contentType().subtype());
        return new JSONObject(buffer.readUtf8());
    }

    private static List<String> keys(JSONObject json) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        java.util.Collections.sort(keys);
        return keys;
    }

    @Test
    public void bodyCarriesSessionClientAndQuery() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication()).configure();
        AppContextHolder.getConfigurator().withSpName(SharedConstants.SP_NAME)
                .withBaseUrl("http://127.0.0.1/").withEBaseUrl("http://127.0.0.1/");
        PreferencesHelper.instance.put(SharedConstants.TOKEN, "t1");
        PreferencesHelper.instance.put(SharedConstants.USER_ID, "u1");

        JSONObject am = read(ApiManager.INSTANCE.generalRequestBody(new Pair[]{new Pair<>("date", "2024-05-06"), new Pair<>("rows", 20)}));
        JSONObject global = am.getJSONObject("global");
        assertEquals("t1", global.getString("token"));
        assertEquals("u1", global.getString("uid"));
        JSONObject st = global.getJSONObject("st");
        assertEquals("3", st.getString("platform"));
        assertEquals("1.2.1", st.getString("app_ver"));
        assertEquals("2024-05-06", am.getJSONObject("query").getString("date"));
        assertEquals(20, am.getJSONObject("query").getInt("rows"));
        assertEquals(0, read(ApiManager.INSTANCE.generalRequestBody1(null)).getJSONObject("query").length());

        JSONObject dr = read(DataRepository.Companion.getInstance().generalRequestBody(new Pair[]{new Pair<>("month", "2024-05")}));
        assertEquals("t1", dr.getJSONObject("global").getString("token"));
        assertEquals("u1", dr.getJSONObject("global").getString("uid"));
        assertEquals(keys(st), keys(dr.getJSONObject("global").getJSONObject("st")));
        assertEquals("2024-05", dr.getJSONObject("query").getString("month"));
    }
}
