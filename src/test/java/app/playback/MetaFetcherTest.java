/*
 * Drives MetaFetcher against a local HTTPS server and records every Listener callback as a short
 * string in events. Each test calls start, then waits in await, which pumps the main looper until
 * result is set, because callbacks are delivered through that looper. The cases are a successful
 * fetch that also stores server error messages and the language in MessageStore, and failed
 * connections that retry first without Cronet and then on a fallback host. The rest are an
 * immediate failure on a client error and a body that is not JSON.
 */
package app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.playback.util.MessageStore;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.LocalHttpsServer;

@RunWith(RobolectricTestRunner.class)
public class MetaFetcherTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private LocalHttpsServer server;
    private MetaFetcher fetcher;
    private Thread callbackThread;
    private String body;
    private Object result;

    /**
     * Turning callbacks into strings lets a whole sequence be checked with one assertEquals.
     * Success records the URL finally used, which shows any host rewrite.
     */
    private final MetaFetcher.Listener listener = new MetaFetcher.Listener() {
        @Override
        public void onSuccess(Object tag, int code, String responseBody, long elapsedMs, String url) {
            done("success " + code + " " + url, responseBody);
        }

        @Override
        public void onFailure(Object tag, int code, String responseBody, Throwable error, String url) {
            done("failure " + code, responseBody);
        }

        @Override
        public void onRetry(Object tag, int code, String errorData, boolean usingCronet) {
            events.add("retry " + code + " cronet=" + usingCronet);
        }
    };

    /**
     * Both terminal callbacks end here. result is what await polls, and callbackThread lets a test
     * check which thread delivered the call.
     */
    private void done(String event, String responseBody) {
        events.add(event);
        body = responseBody;
        callbackThread = Thread.currentThread();
        result = event;
    }

    @Before
    public void setUp() throws Exception {
        server = new LocalHttpsServer();
        fetcher = new MetaFetcher(context);
    }

    @After
    public void tearDown() {
        fetcher.stop();
        server.close();
    }

    /**
     * Up to 500 rounds of 10 ms, about five seconds, each idling the main looper so posted
     * callbacks run. The final assertTrue fails the test on timeout instead of letting it hang.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void fetchDeliversBodyOnCallerLooperAndStoresMessages() throws Exception {
        String json = "{\"title\":\"t\",\"errorMsgs\":[{\"code\":4242,\"message\":\"from server\"}],"
                + "\"language\":{\"code\":\"fr\"}}";
        server.handle("/api/meta/", ex -> LocalHttpsServer.reply(ex, 200, json));
        fetcher.start("https://meta.example/api/meta/v1", "tag", listener);
        // The wait also covers the stored language, since a set result alone does not show the
        // store was written. The language is kept as the JSON text of the language object, not
        // just its code.
        await(() -> result != null && "{\"code\":\"fr\"}".equals(MessageStore.getInstance(context).getLanguage()));
        assertEquals("from server", MessageStore.getInstance(context).getErrorMessages().get(4242));
        assertEquals(List.of("success 200 https://meta.example/api/meta/v1"), events);
        assertEquals(json, body);
        // The listener ran on the main looper's thread, the one that called start, rather than on
        // a network thread.
        assertSame(Looper.getMainLooper().getThread(), callbackThread);
    }

    @Test
    public void failedConnectionsSwitchToPlainThenFallbackHost() throws Exception {
        // Requests whose Host header starts with "dev." are dropped by closing the exchange. Every
        // attempt on the given host therefore fails with code -1, and only the rewritten host
        // answers.
        server.handle("/api/meta/", ex -> {
            if (ex.getRequestHeaders().getFirst("Host").startsWith("dev.")) ex.close();
            else LocalHttpsServer.reply(ex, 200, "{}");
        });
        fetcher.start("https://dev.video-host.example/api/meta/v2", null, listener);
        await(() -> result != null);
        List<String> first = List.copyOf(events);
        // Two failed attempts on the dev host give two retries, the first flagged as using Cronet
        // and the second not. The success then reports the same path on the host with "dev."
        // replaced by "meta.".
        assertEquals(List.of("retry -1 cronet=true", "retry -1 cronet=false",
                "success 200 https://meta.video-host.example/api/meta/v2"), first);
        // A second start begins afresh: Cronet, the given host, the full retry budget.
        events.clear();
        result = null;
        fetcher.start("https://dev.video-host.example/api/meta/v2", null, listener);
        await(() -> result != null);
        assertEquals(first, events);
    }

    @Test
    public void clientErrorFailsAtOnceWithErrorBody() throws Exception {
        // A 404 yields one failure and no retry event, and the error body still reaches the
        // listener.
        server.handle("/api/meta/", ex -> LocalHttpsServer.reply(ex, 404, "{\"message\":\"no video\"}"));
        fetcher.start("https://meta.example/api/meta/v3", null, listener);
        await(() -> result != null);
        assertEquals(List.of("failure 404"), events);
        assertEquals("{\"message\":\"no video\"}", body);
    }

    @Test
    public void bodyThatIsNotJsonIsStillDelivered() throws Exception {
        // A 200 body is handed over as raw text, so an HTML maintenance page arrives unchanged.
        server.handle("/api/meta/", ex -> LocalHttpsServer.reply(ex, 200, "<html>maintenance</html>"));
        fetcher.start("https://meta.example/api/meta/v4", null, listener);
        await(() -> result != null);
        assertEquals(List.of("success 200 https://meta.example/api/meta/v4"), events);
        assertEquals("<html>maintenance</html>", body);
    }
}
