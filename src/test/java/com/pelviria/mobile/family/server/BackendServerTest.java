/*
 * Tests the local backend server over real HTTP with OkHttp, outside Robolectric. setUp swaps
 * System.out for a buffer before starting the server, because the SMS code is read from the
 * server's log line. tearDown restores stdout and replays the buffer. post wraps each query in the
 * app's envelope of token, uid, ssid and st. In these tests the response code field is 2000 on
 * success, 2001 for a refused request and 2002 for a rejected token.
 */
package com.pelviria.mobile.family.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The backend stand-in's sign-in: an SMS code in the log, login with it once, then the token check.
 */
public class BackendServerTest {
    private static final String PHONE = "13800000000";

    private final OkHttpClient client = new OkHttpClient();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        stdout = System.out;
        // Autoflush and UTF-8, so each printed line reaches the buffer at once and decodes
        // correctly in askCode.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        server = new BackendServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.setOut(stdout);
        // Replays everything captured during the test onto the real stdout, so the server log
        // still appears in the test output.
        System.out.print(out.toString("UTF-8"));
    }

    private JsonObject post(String path, String uid, String token, String query) throws Exception {
        String json = "{\"global\":{\"token\":\"" + token + "\",\"uid\":\"" + uid + "\",\"ssid\":\"\",\"st\":{}},\"query\":" + query + "}";
        // The path's leading slash is dropped before appending, so /user/login becomes user/login
        // after server.url().
        Request request = new Request.Builder().url(server.url() + path.substring(1))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        try (Response response = client.newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    private String askCode() throws Exception {
        assertEquals(2000, post("/user/sendCode", "", "", "{\"phone\":\"" + PHONE + "\"}").get("code").getAsInt());
        Matcher m = Pattern.compile("\\[backend\\] SMS code for " + PHONE + ": (\\d{6})").matcher(out.toString("UTF-8"));
        String code = null;
        while (m.find()) code = m.group(1);
        assertTrue("code logged", code != null);
        return code;
    }

    @Test
    public void signInAndTokenCheck() throws Exception {
        String code = askCode();
        JsonObject user = post("/user/login", "", "", "{\"phone\":\"" + PHONE + "\",\"code\":\"" + code + "\",\"registration_id\":\"\"}")
                .getAsJsonObject("body");
        String uid = user.get("uid").getAsString();
        String token = user.get("token").getAsString();
        assertTrue(user.get("campusHomeUrl").getAsString().startsWith(server.url()));

        JsonObject mine = post("/my/index", uid, token, "{}");
        assertEquals(2000, mine.get("code").getAsInt());
        assertEquals("刘乐乐", mine.getAsJsonObject("body").get("studentName").getAsString());
        // An empty token and an unknown token are both refused with 2002.
        assertEquals(2002, post("/my/index", uid, "", "{}").get("code").getAsInt());
        assertEquals(2002, post("/my/index", uid, "stale", "{}").get("code").getAsInt());

        // a switch hands out another uid and token; the child changes
        JsonObject other = post("/my/switchBaby", uid, token, "{\"babyId\":\"602\"}").getAsJsonObject("body");
        JsonObject mine2 = post("/my/index", other.get("uid").getAsString(), other.get("token").getAsString(), "{}");
        assertEquals("刘安安", mine2.getAsJsonObject("body").get("studentName").getAsString());

        // a second login makes the first token stale
        String code2 = askCode();
        post("/user/login", "", "", "{\"phone\":\"" + PHONE + "\",\"code\":\"" + code2 + "\"}");
        // The token checked is the one from the switch, not the first login's, so the new login
        // invalidates it as well.
        assertEquals(2002, post("/my/index", other.get("uid").getAsString(), other.get("token").getAsString(), "{}").get("code").getAsInt());
    }

    @Test
    public void wrongOrReusedCodeIsRefused() throws Exception {
        String code = askCode();
        // Always differs from the issued code: 000000, unless that is the issued code, in which
        // case 111111.
        String wrong = code.equals("000000") ? "111111" : "000000";
        JsonObject bad = post("/user/login", "", "", "{\"phone\":\"" + PHONE + "\",\"code\":\"" + wrong + "\"}");
        assertEquals(2001, bad.get("code").getAsInt());
        assertEquals("验证码错误", bad.get("msg").getAsString());
        assertEquals(2000, post("/user/login", "", "", "{\"phone\":\"" + PHONE + "\",\"code\":\"" + code + "\"}").get("code").getAsInt());
        JsonObject reused = post("/user/login", "", "", "{\"phone\":\"" + PHONE + "\",\"code\":\"" + code + "\"}");
        // For a reused code, only a non-success code is asserted, not a specific error.
        assertNotEquals(2000, reused.get("code").getAsInt());
        // A too-short number and a full-length number are both refused by sendCode.
        assertEquals(2001, post("/user/sendCode", "", "", "{\"phone\":\"12345\"}").get("code").getAsInt());
        assertEquals(2001, post("/user/sendCode", "", "", "{\"phone\":\"13999999999\"}").get("code").getAsInt());
    }
}
