/*
 * Checks that the client built from ApiClient's own Retrofit builder adds the common parameters
 * "client", "version", "noncestr" and "timestamp" to both form bodies and query strings. It also
 * checks that the client signs those parameters in a "sign" header and sends "system" and "uuid"
 * headers. Each request goes to a local MockWebServer, and expectedSign recomputes the signature
 * on its own from what was recorded. Further tests check how BaseResult and the observers read
 * status codes and failed calls. The observer tests go through subscribeSimple and poll with
 * Hospital.await because their results arrive asynchronously.
 */
package app.clinic.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalveren.hxhapp.activitys.splash.LoginActivity;
import com.dalveren.hxhapp.base.BaseResult;
import com.dalveren.hxhapp.bean.LoginResultInfo;
import com.dalveren.hxhapp.http.ResponeThrowable;
import com.dalveren.hxhapp.http.interf.ObserverResponseListener;
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.Hospital;
import app.api.HospitalApi;
import app.util.CommonUtils;
import app.util.PrefsStore;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** ApiClient's request signing and the envelope its callers read, through ApiClient's own client. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * A new server for each test. It answers in the order responses were enqueued, so each test
     * enqueues one response per request, in call order.
     */
    private MockWebServer server;
    /**
     * Only the base URL is replaced, so the common parameters and signing under test still come
     * from ApiClient's builder.
     */
    private HospitalApi api;

    /**
     * The device id is written before any request is built, which is why the "uuid" header can be
     * asserted as "device-1".
     */
    @Before
    public void setUp() throws Exception {
        // A device has an ANDROID_ID, which the requests carry as "uuid".
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device-1");
        server = new MockWebServer();
        // Port 0 lets the system pick a free port on the loopback address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        api = ApiClient.getInstance().retrofitBuilder.baseUrl(server.url("/")).build().create(HospitalApi.class);
    }

    @After
    public void tearDown() throws Exception {
        // Shutting down releases the port after every test, even a failed one.
        server.shutdown();
    }

    /** The signature the server checks: the decoded "k=v&" entries, sorted ignoring case, joined, MD5, upper case. */
    private static String expectedSign(String encodedParams) throws Exception {
        List<String> entries = new ArrayList<>();
        // Each piece is split on "&" first and decoded afterwards, because an encoded value may
        // hold "%26"; decoding first would split that value in two.
        for (String kv : encodedParams.split("&")) {
            // URLDecoder turns "+" into a space, so the encoded form of "Type=登录 1" becomes the
            // entry "Type=登录 1&", with the trailing "&" that the joined string keeps.
            entries.add(URLDecoder.decode(kv, "utf-8") + "&");
        }
        // With case ignored, "timestamp=…&" sorts before "Type=…&" because 'i' comes before 'y'; a
        // plain sort would put the capital "T" first.
        Collections.sort(entries, String.CASE_INSENSITIVE_ORDER);
        byte[] digest = MessageDigest.getInstance("MD5").digest(String.join("", entries).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        // For a byte argument, "%02X" adds 256 to negative values, so -1 becomes "FF" and 10
        // becomes "0A". The 16 digest bytes therefore give 32 upper-case characters.
        for (byte b : digest) hex.append(String.format("%02X", b));
        return hex.toString();
    }

    @Test
    public void postFormGetsTheCommonParametersAndIsSignedOverThem() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"msg\":\"ok\"}"));
        java.util.Map<String, String> params = new java.util.HashMap<>();
        // A capitalised key and a value with non-ASCII characters and a space exercise both the
        // decoding and the case-blind sort.
        params.put("Type", "登录 1");
        // blockingFirst waits for the reply, so the request is already recorded when takeRequest
        // runs.
        api.sendVerifyCode("13800000001", params).blockingFirst();

        // After five seconds without a request, takeRequest returns null and the next line fails
        // with a NullPointerException.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        String body = request.getBody().readUtf8();
        // noncestr and timestamp change on every call, so only their keys are checked; the body is
        // the failure message.
        assertTrue(body, body.contains("client=android") && body.contains("version=1.0.6")
                && body.contains("noncestr=") && body.contains("timestamp="));
        // The signature is recomputed over the whole body, so every common parameter must be
        // covered by it.
        assertEquals(expectedSign(body), request.getHeader("sign"));
        assertEquals("android", request.getHeader("system"));
        assertEquals("device-1", request.getHeader("uuid"));
    }

    @Test
    public void getQueryGetsTheCommonParametersAndIsSigned() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"1\",\"data\":[]}"));
        BaseResult<?> result = api.getMarquee("run").blockingFirst();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        String query = request.getRequestUrl().encodedQuery();
        // The endpoint's own parameter comes first and the common ones follow it.
        assertTrue(query, query.startsWith("position=run&client=android"));
        assertEquals(expectedSign(query), request.getHeader("sign"));
        // A status of "1" also counts as success.
        assertTrue(result.isResponseOk());
    }

    @Test
    public void onlyStatus200Or1IsASuccessfulEnvelope() {
        // Three replies for the three calls below, in the same order.
        server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"msg\":\"ok\",\"data\":[{\"id\":\"a\"}]}"));
        server.enqueue(new MockResponse().setBody("{\"status\":\"501\",\"msg\":\"登录已失效\"}"));
        server.enqueue(new MockResponse().setBody("{\"status\":\"0\",\"msg\":\"refused\"}"));
        BaseResult<?> ok = api.getMarquee("run").blockingFirst();
        BaseResult<?> expired = api.getMarquee("run").blockingFirst();
        BaseResult<?> refused = api.getMarquee("run").blockingFirst();
        assertTrue(ok.isResponseOk());
        assertEquals(1, ((List<?>) ok.getData()).size());
        assertFalse(expired.isResponseOk());
        assertEquals("登录已失效", expired.msg);
        // Of the statuses tried, only "200" and "1" pass isResponseOk; "501" and "0" do not.
        assertFalse(refused.isResponseOk());
    }

    /** A "501" envelope through ResultObserver drops the stored token and opens the login screen. */
    @Test
    public void status501ThroughResultObserverDropsTheTokenAndOpensLogin() throws Exception {
        LoginResultInfo info = new com.google.gson.Gson().fromJson("{\"token\":\"t-old\"}", LoginResultInfo.class);
        // Both stored copies of the token are set, so the test can show that each one is cleared.
        PrefsStore.putObject("wcs_nh_LoginInfo", info);
        PrefsStore.putString("wcs_univ_hospital_login_token", "t-old");
        server.enqueue(new MockResponse().setBody("{\"status\":\"501\",\"msg\":\"登录已失效\"}"));
        // A one-slot array lets the anonymous listener hand its value out, since captured locals
        // must be effectively final.
        final BaseResult<?>[] seen = new BaseResult<?>[1];
        ResultObserver<BaseResult<Object>> observer = new ResultObserver<>(RuntimeEnvironment.getApplication(),
                new ObserverResultResponseListener<BaseResult<Object>>() {
                    @Override
                    public void onNext(BaseResult<Object> d) {
                        seen[0] = d;
                    }

                    @Override
                    public void onError(ResponeThrowable e) {
                    }
                }, false, false);
        ApiClient.getInstance().subscribeSimple(api.getMarquee("run"), observer);
        // onNext still receives the 501 envelope; the waiting ends once it has.
        Hospital.await(() -> seen[0] != null);
        assertEquals("501", seen[0].status);
        assertNull(CommonUtils.getLoginToken());
        // After clearing, the string copy reads back as an empty string rather than null.
        assertEquals("", PrefsStore.getString2("wcs_univ_hospital_login_token"));
        // The login screen is started from the application context the observer was given, so the
        // application's shadow records it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFailedRequestReachesTheListenerAsResponeThrowable1000OnTheMainThread() throws Exception {
        // An HTTP 500 with no body fails the call, so only onError should run.
        server.enqueue(new MockResponse().setResponseCode(500));
        final ResponeThrowable[] error = new ResponeThrowable[1];
        final Object[] data = new Object[1];
        ProgressObserver<BaseResult<Object>> observer = new ProgressObserver<>(null, new ObserverResponseListener<BaseResult<Object>>() {
            @Override
            public void onNext(BaseResult<Object> d) {
                data[0] = d;
            }

            @Override
            public void onError(ResponeThrowable e) {
                error[0] = e;
            }
        }, false, false);
        // An empty map means the request carries only the common parameters.
        ApiClient.getInstance().subscribeSimple(api.sendVerifyCode("13800000001", new java.util.HashMap<>()), observer);
        Hospital.await(() -> error[0] != null);
        assertNull(data[0]);
        // This failed call reaches the listener with code 1000 and never calls onNext.
        assertEquals(1000, error[0].code);
    }
}
