package com.fendaria.edu.library.util;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.fendaria.edu.library.app.AppContextHolder;
import com.fendaria.edu.library.base.ProgressView;
import com.fendaria.edu.library.http.ApiException;
import com.fendaria.edu.library.http.ApiResponse;
import com.fendaria.edu.library.http.RequestBodyCompat;
import com.fendaria.edu.library.http.RetrofitCreator;
import com.fendaria.edu.library.http.XcError;
import com.pelviria.mobile.family.api.ApiService;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import kotlin.Unit;
import okhttp3.MediaType;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The request helper's branches against a local server: success, error code, expired token,
 * network failure, and a failed second step; the progress is hidden in every case.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestHelperTest {
    /**
     * A fresh server for each test, so answers queued by one test cannot reach another.
     */
    private MockWebServer server;
    private ApiService service;
    /**
     * Shared by the ProgressView callbacks and the tests. Entries keep the order the callbacks ran
     * in.
     */
    private final List<String> events = new ArrayList<>();

    private final ProgressView view = new ProgressView() {
        @Override public void showProgress() { events.add("show"); }
        @Override public void hideProgress() { events.add("hide"); }
        @Override public void showError(String errorMsg) { events.add("error"); }
        @Override public void showError(XcError error) { events.add("error " + error.getCode() + " " + error.getMsg()); }
        @Override public void tokenExpired(String errorMsg) { events.add("token " + errorMsg); }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system pick a free port, so every URL is read back from server.url
        // rather than written out.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        AppContextHolder.init(RuntimeEnvironment.getApplication()).configure();
        // The base URL and the service both use the same server URL, so requests go to this server
        // whichever of the two the helper relies on.
        AppContextHolder.getConfigurator().withSpName("test").withBaseUrl(server.url("/").toString());
        service = RetrofitCreator.getInstance().getApiService(server.url("/").toString(), ApiService.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Observable<ApiResponse<String>> call(String json) {
        // The answer is queued before the call is made. MockWebServer answers in queue order, so
        // each call gets the body queued for it. The request body is always "{}"; only the answer
        // differs between cases.
        server.enqueue(new MockResponse().setBody(json));
        return service.setPushID(RequestBodyCompat.compatCreate(MediaType.parse("application/json"), "{}"));
    }

    private void awaitHide() throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. The sleep gives the network thread real time,
        // and idle runs whatever it posted to the main looper. If "hide" never arrives, the loop
        // just ends and the comparison in the test fails instead.
        for (int i = 0; i < 500 && !events.contains("hide"); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    private List<String> run(String json) throws InterruptedException {
        events.clear();
        RequestHelper.request(call(json), body -> {
            events.add("body " + body);
            return Unit.INSTANCE;
        }, view, true);
        awaitHide();
        // A copy is returned, so clearing events for the next call does not change a list already
        // compared.
        return new ArrayList<>(events);
    }

    @Test
    public void eachAnswerReachesItsBranch() throws Exception {
        // Code 2000 hands the body to the callback, 2001 reaches showError(XcError) with the
        // server's code and msg, and 2002 reaches tokenExpired with the msg even though that
        // answer has no body field.
        assertEquals(Arrays.asList("show", "body done", "hide"), run("{\"code\":2000,\"msg\":\"ok\",\"body\":\"done\"}"));
        assertEquals(Arrays.asList("show", "error 2001 已邀请", "hide"), run("{\"code\":2001,\"msg\":\"已邀请\",\"body\":null}"));
        assertEquals(Arrays.asList("show", "token 登录已过期", "hide"), run("{\"code\":2002,\"msg\":\"登录已过期\"}"));
    }

    @Test
    public void networkFailureReachesShowError() throws Exception {
        // The connection drops before any answer, so the request fails at the network level. The
        // string overload of showError is expected here, not the XcError one.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        RequestHelper.request(service.setPushID(RequestBodyCompat.compatCreate(MediaType.parse("application/json"), "{}")),
                body -> Unit.INSTANCE, view, false);
        awaitHide();
        assertEquals(Arrays.asList("error", "hide"), events);
    }

    @Test
    public void requestThenChainsAndReportsApiException() throws Exception {
        // Two answers are queued in order: "a" answers the first call and "b" answers the chained
        // call.
        Observable<ApiResponse<String>> first = call("{\"code\":2000,\"msg\":\"ok\",\"body\":\"a\"}");
        server.enqueue(new MockResponse().setBody("{\"code\":2000,\"msg\":\"ok\",\"body\":\"b\"}"));
        // The chained request sends the first answer's body as its own body, so the chain can be
        // checked on the server side.
        RequestHelper.requestThen(first, r -> service.setPushID(RequestBodyCompat.compatCreate(MediaType.parse("application/json"), r.body)),
                body -> {
                    events.add("body " + body);
                    return Unit.INSTANCE;
                }, view, true);
        awaitHide();
        assertEquals(Arrays.asList("show", "body b", "hide"), events);
        // The first recorded request is the first call, with body "{}", and is dropped. The second
        // is the chained one and must carry "a".
        server.takeRequest();
        assertEquals("a", server.takeRequest().getBody().readUtf8());

        events.clear();
        // The chaining step throws instead of returning a call. The expected list shows the
        // ApiException's code and message arriving through showError(XcError), and the progress
        // still hidden afterwards.
        RequestHelper.requestThen(call("{\"code\":2000,\"msg\":\"ok\",\"body\":\"a\"}"), r -> {
            throw new ApiException(-3, "服务器解析错误！");
        }, body -> Unit.INSTANCE, view, true);
        awaitHide();
        assertEquals(Arrays.asList("show", "error -3 服务器解析错误！", "hide"), events);
    }
}
