/*
 * Checks the request bodies that ApiManager and DataRepository build. The upload test writes two
 * large one-colour JPEGs with the same file name into separate temporary folders, builds a
 * multipart body from them, and decodes each part back into a bitmap. That shows each part was
 * scaled down and that neither file replaced the other. The JSON test stores a token and a user id
 * in preferences first, then reads back the body that each builder produces. `read` and `keys`
 * turn a body into something the assertions can compare.
 */
package com.pelviria.mobile.family.api;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.fendaria.edu.library.app.AppContextHolder;
import com.fendaria.edu.library.prefs.PreferencesHelper;
import com.pelviria.mobile.family.constants.SharedConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The JSON body: "global" carries token, uid and the "st" client block; "query" the caller's pairs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiManagerTest {

    /**
     * Writes the body into an in-memory buffer and parses it as JSON, failing first if the media
     * type is anything other than application/json; any charset parameter is ignored because only
     * type and subtype are joined.
     */
    private static JSONObject read(RequestBody body) throws Exception {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        assertEquals("application/json", body.contentType().type() + "/" + body.contentType().subtype());
        return new JSONObject(buffer.readUtf8());
    }

    /**
     * Collects the object's top-level keys and sorts them, so two objects with the same keys in a
     * different order compare equal.
     */
    private static List<String> keys(JSONObject json) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        java.util.Collections.sort(keys);
        return keys;
    }

    /** Writes a one-colour JPEG of size x size named p.jpg in its own folder. */
    private static String picture(String folder, int color, int size) throws Exception {
        // Each call gets a fresh temporary folder, so two calls can both name their file p.jpg
        // without overwriting each other.
        File dir = Files.createTempDirectory(folder).toFile();
        File file = new File(dir, "p.jpg");
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void largeImagesWithOneNameFromTwoFoldersAreEachSent() throws Exception {
        // The library needs its context and preferences name before ApiManager can read settings;
        // each test sets this up itself because the test runs on a plain Application.
        AppContextHolder.init(RuntimeEnvironment.getApplication()).configure();
        AppContextHolder.getConfigurator().withSpName(SharedConstants.SP_NAME);
        List<String> files = Arrays.asList(picture("a", Color.RED, 1400), picture("b", Color.BLUE, 1400));
        // An empty pair array means the body carries only the two file parts, so part 0 and part 1
        // are the pictures in list order.
        MultipartBody body = ApiManager.INSTANCE.getMultiBody(new Pair[0], files);
        for (int i = 0; i < 2; i++) {
            Buffer sent = new Buffer();
            body.part(i).body().writeTo(sent);
            Bitmap scaled = BitmapFactory.decodeStream(sent.inputStream());
            assertEquals(1280, scaled.getWidth());
            // A 1400-pixel picture is expected back at 1280 wide; part 0 must stay red-dominant
            // and part 1 blue-dominant, which would fail if the same file were sent twice.
            assertEquals("part " + i, i == 0, Color.red(scaled.getPixel(10, 10)) > Color.blue(scaled.getPixel(10, 10)));
        }
    }

    @Test
    public void bodyCarriesSessionClientAndQuery() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication()).configure();
        AppContextHolder.getConfigurator().withSpName(SharedConstants.SP_NAME)
                .withBaseUrl("http://127.0.0.1/").withEBaseUrl("http://127.0.0.1/");
        // The builders read the token and user id from preferences, so these must be stored before
        // any body is built.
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
        // A null pair array still yields a "query" key, holding an empty object.
        assertEquals(0, read(ApiManager.INSTANCE.generalRequestBody1(null)).getJSONObject("query").length());

        JSONObject dr = read(DataRepository.Companion.getInstance().generalRequestBody(new Pair[]{new Pair<>("month", "2024-05")}));
        assertEquals("t1", dr.getJSONObject("global").getString("token"));
        assertEquals("u1", dr.getJSONObject("global").getString("uid"));
        // Only the key sets of the two "st" blocks are compared, so the two builders must send the
        // same client fields even if their values differ.
        assertEquals(keys(st), keys(dr.getJSONObject("global").getJSONObject("st")));
        assertEquals("2024-05", dr.getJSONObject("query").getString("month"));
    }
}
