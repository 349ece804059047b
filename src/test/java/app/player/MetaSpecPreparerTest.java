/*
 * Drives MetaSpecPreparer from MediaRequest to callback. An online request, an otp plus base64
 * playbackInfo naming the video, fetches metadata from a local server. An offline request reads a
 * stored download and its DRM licence. prepare ends in onReady, with the playback request, stream
 * protocol and analytics listener, or in onError with a PlaybackError whose code the tests check
 * for each failure. await pumps the main looper until a callback arrives.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.PlayerListener;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaDrm;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dash.options.ConnectionInfo;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import model.PlaybackError;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import request.MediaRequest;
import storage.StoreProvider;
import testing.LocalHttpsServer;

@RunWith(RobolectricTestRunner.class)
public class MetaSpecPreparerTest {
    /**
     * Minimal metadata: one dash technology with a manifest and a Widevine licence server, plus
     * the empty posters and captions MetaParser requires.
     */
    private static final String META = "{\"title\":\"T\",\"duration\":90,\"tech\":[\"dash\"],"
            + "\"dash\":{\"manifest\":\"https://meta.example/v1.mpd\","
            + "\"licenseServers\":{\"com.widevine.alpha\":\"https://meta.example/wv\"}},"
            + "\"posters\":[],\"captions\":[]}";
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalHttpsServer server;
    private MetaSpecPreparer preparer;
    /**
     * These are volatile so that a callback written on another thread is seen by the polling loop.
     */
    private volatile Object result;
    private volatile StreamProtocol protocol;
    private volatile PlayerListener session;

    private final MetaSpecPreparer.PreparerCallback callback = new MetaSpecPreparer.PreparerCallback() {
        @Override
        public void onError(Object tag, PlaybackError error) {
            result = error;
        }

        @Override
        public void onReady(Object tag, PlaybackData.PlaybackRequest request, StreamProtocol p,
                PlayerListener s) {
            protocol = p;
            session = s;
            result = request;
        }
    };

    @After
    public void tearDown() {
        if (preparer != null) preparer.release();
        if (server != null) server.close();
    }

    /**
     * Each answer is either a JSON body served with 200, or a three-digit status followed by the
     * body: "404{...}" serves 404 with "{...}". Calls beyond the last answer repeat the last one.
     */
    private void serve(String... answers) throws Exception {
        AtomicInteger call = new AtomicInteger();
        server = new LocalHttpsServer().handle("/api/meta/v1", exchange -> {
            String answer = answers[Math.min(call.getAndIncrement(), answers.length - 1)];
            int status = answer.startsWith("{") ? 200 : Integer.parseInt(answer.substring(0, 3));
            LocalHttpsServer.reply(exchange, status, status == 200 ? answer : answer.substring(3));
        });
    }

    private static MediaRequest online() {
        // The base64 playbackInfo names video v1, matching the path the server handles.
        String info = Base64.encodeToString("{\"videoId\":\"v1\"}".getBytes(), Base64.NO_WRAP);
        return new MediaRequest.Builder().setOtp("otp1").setPlaybackInfo(info).build();
    }

    private static MediaRequest offline(String id) {
        return new MediaRequest.Builder().setOfflineMediaId(id).build();
    }

    /**
     * The previous preparer is released first, so only one is live at a time, including during the
     * retry broadcast.
     */
    private Object prepare(MediaRequest request) throws InterruptedException {
        result = null;
        if (preparer != null) preparer.release();
        preparer = new MetaSpecPreparer(context, request, null, ConnectionInfo.getInstance(context), callback);
        preparer.prepare(context, "tag");
        return await();
    }

    /**
     * 1000 rounds of 10 ms allow about ten seconds.
     */
    private Object await() throws InterruptedException {
        for (int i = 0; i < 1000 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(result);
        return result;
    }

    private int errorOf(MediaRequest request) throws InterruptedException {
        return ((PlaybackError) prepare(request)).code;
    }

    private void store(String id, String metadata, byte[] keySetId) throws Exception {
        StoreProvider.get(context).put(new l0.w_2(id, Uri.parse("https://meta.example/" + id + ".mpd"),
                keySetId, metadata.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * dlspec is itself JSON text holding META under dss.meta, alongside annotationCode.
     */
    private static String downloaded() throws Exception {
        return new JSONObject().put("dlspec", new JSONObject().put("dss.meta", META).toString())
                .put("annotationCode", "ac1").toString();
    }

    /** Stores an offline licence on the device, as a download does; its key set id. */
    private static byte[] licence(String body) throws Exception {
        MediaDrm drm = new MediaDrm(O.i_2.d);
        byte[] session = drm.openSession();
        // The key request has to be made in the session before provideKeyResponse. The given body
        // serves as the licence response.
        drm.getKeyRequest(session, new byte[] {1}, "video/mp4", MediaDrm.KEY_TYPE_OFFLINE, null);
        return drm.provideKeyResponse(session, body.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void onlineSessionAsksForIntegrityTokenAndIsReady() throws Exception {
        String meta = META.replace("{\"title\"", "{\"integrityCloudId\":\"123456\",\"playerConfig\":"
                + "{\"options\":{\"conserveSpeedAcrossSession\":true,\"playbackSpeedOptions\":[0.5,1.25,2]}},\"title\"");
        display.BrightnessReader.getInstance().save(context, 1.4f);
        serve(meta);
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        // Installing the Play services package lets the integrity token be obtained. Without it
        // the same metadata fails with 1271.
        shadowOf(context.getPackageManager()).installPackage(services);
        PlaybackData.PlaybackRequest request = (PlaybackData.PlaybackRequest) prepare(online());
        assertEquals(StreamProtocol.DASH, protocol);
        assertEquals(meta, request.payload);
        assertTrue(request.integrity.isValid());
        assertNull(request.extras);
        // Speed 1.25 is restored here, with conserveSpeedAcrossSession set and 1.25 among the
        // speed options.
        assertEquals(1.25f, request.speed, 0);
        // Analytics events are arrays of name and value, and a streamType of dash is recorded.
        assertTrue(session.getEvents().stream().anyMatch(e -> "streamType".equals(e[0]) && "dash".equals(e[1])));
    }

    @Test
    public void offlineSessionReadsTheStoredDownload() throws Exception {
        byte[] keySetId = licence("licence-1");
        store("v1", downloaded(), keySetId);
        PlaybackData.PlaybackRequest request = (PlaybackData.PlaybackRequest) prepare(offline("v1"));
        assertEquals(StreamProtocol.DASH, protocol);
        assertEquals(META, request.payload);
        assertEquals("ac1", request.annotationCode);
        // The key set id reaches the request's extras as base64 under ext_k.
        assertEquals(Base64.encodeToString(keySetId, 0), new JSONObject(request.extras).getString("ext_k"));
        assertEquals("v1", request.download.record.id);
    }

    @Test
    public void retryBroadcastFetchesAgainAfterA404() throws Exception {
        serve("404{\"message\":\"No such video\"}", META);
        PlaybackError error = (PlaybackError) prepare(online());
        // A 404 maps to 5135, and the message field of its body becomes errorMsg.
        assertEquals(5135, error.code);
        assertEquals("No such video", error.errorMsg);
        result = null;
        // The retry action broadcast makes the same preparer fetch again, and this time it gets
        // META.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("vdo-action-retry-playback"));
        assertTrue(await() instanceof PlaybackData.PlaybackRequest);
    }

    @Test
    public void fetchAndMetadataErrors() throws Exception {
        MediaRequest badInfo = new MediaRequest.Builder().setOtp("otp1").setPlaybackInfo("%%").build();
        // "%%" is not valid base64, so 4101 comes before any request is made.
        assertEquals(4101, errorOf(badInfo));
        // 5124 is a failed connection, since no server runs yet. After that, 403 gives 5122, an
        // empty tech list 1223, an unknown technology 1220, and truncated JSON 3102.
        assertEquals(5124, errorOf(online())); // nothing listens
        serve("403{}");
        assertEquals(5122, errorOf(online()));
        // Each case closes its server before serve starts a fresh one with new answers.
        server.close();
        serve(META.replace("[\"dash\"]", "[]"));
        assertEquals(1223, errorOf(online()));
        server.close();
        serve(META.replace("[\"dash\"]", "[\"flash\"]"));
        assertEquals(1220, errorOf(online()));
        server.close();
        serve("{\"title\":");
        assertEquals(3102, errorOf(online()));
        server.close();
        serve(META.replace("{\"title\"", "{\"integrityCloudId\":\"123456\",\"title\""));
        assertEquals(1271, errorOf(online())); // no Play services
    }

    @Test
    public void offlineErrors() throws Exception {
        // An unknown id gives 4102, and a record whose metadata lacks dlspec gives 3101.
        assertEquals(4102, errorOf(offline("none")));
        store("bad", "{\"annotationCode\":\"a\"}", new byte[] {1});
        assertEquals(3101, errorOf(offline("bad")));
        store("old", downloaded(), licence("{\"license_duration_seconds\":1}"));
        // SystemClock.sleep moves the clock past the licence's one-second duration, so the expired
        // licence gives 6187.
        SystemClock.sleep(2000);
        assertEquals(6187, errorOf(offline("old")));
        // An entry kept only in the vdo_offline_media preferences, with a spec key, gives 6102, as
        // does a download stored with a null key set id.
        context.getSharedPreferences("vdo_offline_media", 0).edit()
                .putString("legacy", new JSONObject().put("spec", META).toString()).commit();
        assertEquals(6102, errorOf(offline("legacy")));
        // A download stored without a key set id and not saved offline.
        store("nokey", downloaded(), null);
        assertEquals(6102, errorOf(offline("nokey")));
    }
}
