/*
 * Tests the HTTP client that AppModule builds against a MockWebServer. A request carries Basic app
 * credentials when no token is stored, or when it goes to an auth path; with a stored token it
 * carries a Bearer header. The application-id header is checked on both kinds. A 401 sends the
 * refresh token to /api/auth/refresh, stores the returned pair and resends with the new bearer.
 * When refreshing keeps failing, the call errors and both stored tokens are emptied.
 */
package com.dravera.apifactory.api.interceptors;

import android.app.Application;
import android.util.Base64;

import com.dravera.android.androidframework.api.token.TokenManager;
import com.dravera.apifactory.injection.AppModule;
import com.dravera.apifactory.interfaces.IRequestExecutor;
import com.dravera.huntermap.R;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InterceptorsTest {

    private final MockWebServer server = new MockWebServer();
    private IRequestExecutor executor;
    private TokenManager tokens;
    /**
     * The header the tests expect without a token: "Basic " plus appId:secret in Base64, kept on
     * one line by NO_WRAP.
     */
    private String basic;
    private String appId;

    @Before
    public void setUp() throws IOException {
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // the client as the app builds it: AuthorizationInterceptor, then RetryInterceptor
        AppModule module = new AppModule(app, server.url("/api/").toString());
        executor = module.provideRequestExecutor();
        // Tokens saved through this manager are expected on the executor's requests.
        tokens = module.provideTokenManager();
        appId = app.getString(R.string.app_id);
        basic = "Basic " + Base64.encodeToString((appId + ":" + app.getString(R.string.app_secret)).getBytes(), Base64.NO_WRAP);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /** Answers by path; counts the requests of each path. */
    private Map<String, AtomicInteger> answer(int fileCode, int refreshCode, String refreshBody) {
        // Concurrent because the dispatcher runs on the server's threads while the test reads the
        // counts.
        Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                counts.computeIfAbsent(request.getPath(), p -> new AtomicInteger()).incrementAndGet();
                // Refresh calls get refreshCode and refreshBody; every other path gets fileCode
                // with body "{}".
                if (request.getPath().startsWith("/api/auth/refresh")) {
                    return new MockResponse().setResponseCode(refreshCode).setBody(refreshBody);
                }
                return new MockResponse().setResponseCode(fileCode).setBody("{}");
            }
        });
        return counts;
    }

    private void loadFile() {
        // Blocks until the file request finishes, so the recorded requests are complete
        // afterwards.
        executor.loadFile(server.url("/files/a.json").toString()).blockingFirst();
    }

    @Test
    public void bearerOnlyWithAStoredTokenOutsideAuthPaths() throws Exception {
        answer(200, 200, "{}");
        loadFile();
        // takeRequest hands back requests in arrival order.
        RecordedRequest noToken = server.takeRequest();
        assertEquals(basic, noToken.getHeader("Authorization"));
        assertEquals(appId, noToken.getHeader("X-Api-Factory-Application-Id"));

        tokens.saveToken("t1");
        loadFile();
        assertEquals("Bearer t1", server.takeRequest().getHeader("Authorization"));
        // An auth path keeps Basic even though a token is now stored.
        executor.registerViaSMS("+100").blockingFirst();
        RecordedRequest auth = server.takeRequest();
        assertEquals("/api/auth/register/sms", auth.getPath());
        assertEquals(basic, auth.getHeader("Authorization"));
        assertEquals(appId, auth.getHeader("X-Api-Factory-Application-Id"));
    }

    @Test
    public void unauthorizedRefreshesTheTokensAndResendsWithTheNewBearer() throws Exception {
        tokens.saveToken("t1");
        tokens.saveRefreshToken("r1");
        // No dispatcher is set here, so the queue answers in order: 401 to the file, new tokens to
        // the refresh, then success to the resend.
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"t2\",\"refresh_token\":\"r2\"}"));
        server.enqueue(new MockResponse().setBody("{}"));

        loadFile();
        assertEquals("Bearer t1", server.takeRequest().getHeader("Authorization"));
        RecordedRequest refresh = server.takeRequest();
        assertEquals("/api/auth/refresh", refresh.getPath());
        assertEquals(basic, refresh.getHeader("Authorization"));
        // The refresh body carries the stored refresh token as JSON.
        assertEquals("{\"refresh_token\":\"r1\"}", refresh.getBody().readUtf8());
        RecordedRequest resent = server.takeRequest();
        assertEquals("Bearer t2", resent.getHeader("Authorization"));
        assertEquals(appId, resent.getHeader("X-Api-Factory-Application-Id"));
        assertEquals("t2", tokens.getToken());
        assertEquals("r2", tokens.getRefreshToken());
        // Exactly three requests, so nothing is retried beyond the one resend.
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void aFinalUnauthorizedClearsTheTokens() {
        tokens.saveToken("t1");
        tokens.saveRefreshToken("r1");
        // The file always answers 401 and the refresh always answers 400.
        Map<String, AtomicInteger> counts = answer(401, 400, "{}");

        assertThrows(RuntimeException.class, this::loadFile);
        // The file path is requested four times before the failure surfaces.
        assertEquals(4, counts.get("/files/a.json").get());
        // Cleared tokens read as empty strings, not null.
        assertTrue(tokens.getToken().isEmpty());
        assertTrue(tokens.getRefreshToken().isEmpty());
    }
}
