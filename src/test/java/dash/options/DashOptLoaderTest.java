/*
 * Drives DashOptLoader end to end against a local HTTPS server that serves one small DASH manifest
 * in three forms: with an audio set, without one, and as a 404. Each test builds playback metadata
 * with meta, runs load on the main looper until the listener reports, and then checks either the
 * request's variants and license token or the numeric error code. One test calls DashOptParser
 * directly on a parsed Mpd to see what an adaptation set without an id does to the whole result.
 */
package dash.options;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Looper;

import model.MediaVariant;
import model.PlaybackError;

import mpd.Mpd;

import playback.Loader;
import playback.PlaybackRequest;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import testing.LocalHttpsServer;
import shadows.ShadowMediaDrm;

@RunWith(RobolectricTestRunner.class)
public class DashOptLoaderTest {
    /**
     * AUDIO_ID is a placeholder, not valid XML, inside the audio set's tag. Each use replaces it:
     * with id="3" for the served manifest, or with nothing for the set-without-id case, so one
     * template covers both.
     */
    private static final String MPD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\">\n"
            + " <BaseURL>media/</BaseURL>\n"
            + " <Period id=\"1\">\n"
            + "  <AdaptationSet id=\"2\" contentType=\"video\" mimeType=\"video/mp4\" codecs=\"avc1.4d401f\">\n"
            + "   <Representation id=\"1\" bandwidth=\"400000\" width=\"640\" height=\"360\"/>\n"
            + "   <Representation id=\"2\" bandwidth=\"1200000\" width=\"1280\" height=\"720\"/>\n"
            + "  </AdaptationSet>\n"
            + "  <AdaptationSet AUDIO_ID mimeType=\"audio/mp4\" codecs=\"mp4a.40.2\" lang=\"en\">\n"
            + "   <Representation id=\"4\" bandwidth=\"128000\"><BaseURL>a/</BaseURL></Representation>\n"
            + "  </AdaptationSet>\n"
            + " </Period>\n"
            + "</MPD>\n";
    /**
     * (?s) lets .*? run across lines and the lazy match stops at the first closing tag, so only
     * the audio set, placeholder and all, is cut and the video set stays.
     */
    private static final String VIDEO_ONLY = MPD.replaceAll("(?s)  <AdaptationSet AUDIO_ID.*?</AdaptationSet>\n", "");
    private static final String HOST = "https://dev.video-host.example";
    /**
     * The same string must come back unchanged in the license token's playbackInfo field, and its
     * videoId becomes the request's mediaId.
     */
    private static final String PLAYBACK_INFO = Base64.getEncoder().encodeToString(
            "{\"videoId\":\"v1\"}".getBytes(StandardCharsets.UTF_8));

    private LocalHttpsServer server;

    /** A device without Widevine, so with no DRM security level. */
    @Implements(MediaDrm.class)
    public static class ShadowNoWidevine extends ShadowMediaDrm {
        @Implementation
        @Override
        protected void __constructor__(UUID uuid) throws UnsupportedSchemeException {
            throw new UnsupportedSchemeException("no widevine");
        }
    }

    @Before
    public void setUp() throws Exception {
        // Routes by path prefix: /v1/ serves the full manifest with the audio set given id 3,
        // /video-only/ serves it without audio, and /gone/ answers 404 so the fetch fails.
        server = new LocalHttpsServer()
                .handle("/v1/", exchange -> LocalHttpsServer.reply(exchange, 200, MPD.replace("AUDIO_ID", "id=\"3\"")))
                .handle("/video-only/", exchange -> LocalHttpsServer.reply(exchange, 200, VIDEO_ONLY))
                .handle("/gone/", exchange -> LocalHttpsServer.reply(exchange, 404, "not found"));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * The license server template's :authToken part is filled in by the loader; duration is in
     * seconds. A null manifestPath leaves out dash.manifest, which is the 3107 case.
     */
    private static String meta(String manifestPath) throws Exception {
        JSONObject dash = new JSONObject().put("licenseServers",
                new JSONObject().put("com.widevine.alpha", HOST + "/license/:authToken"));
        if (manifestPath != null) dash.put("manifest", HOST + manifestPath);
        return new JSONObject().put("title", "Clip").put("duration", 90)
                .put("tech", new org.json.JSONArray().put("hls").put("dash")).put("dash", dash)
                .put("posters", new org.json.JSONArray().put(new JSONObject().put("url", HOST + "/p.jpg").put("height", 360)))
                .put("captions", new org.json.JSONArray()).toString();
    }

    /** Starts a load on the main thread and runs the main looper until the listener hears. */
    private static Object load(String meta, String token) throws InterruptedException {
        // A one-element array lets the anonymous listener store either a PlaybackRequest or a
        // PlaybackError where this method can read it.
        Object[] outcome = new Object[1];
        DashOptLoader loader = new DashOptLoader();
        loader.start(RuntimeEnvironment.getApplication(), PLAYBACK_INFO, token, meta, "policy",
                new Loader.Listener() {
                    @Override public void onSuccess(PlaybackRequest request) { outcome[0] = request; }
                    @Override public void onError(PlaybackError error) { outcome[0] = error; }
                });
        // Up to 500 rounds of 20 ms, about 10 seconds: idle runs tasks posted to the main looper,
        // and the sleep gives work off the main thread time to post its result. If nothing
        // arrives, null is returned and the calling test fails on its cast or first field access.
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        loader.stop();
        return outcome[0];
    }

    /**
     * The unchecked cast means a load that succeeded when it should have failed throws
     * ClassCastException instead of comparing codes.
     */
    private static int errorCode(Object outcome) {
        return ((PlaybackError) outcome).code;
    }

    @Test
    public void loadsVariantsAudioFirst() throws Exception {
        DashPlaybackRequest request = (DashPlaybackRequest) load(meta("/v1/video.mpd"), "head.body");

        assertEquals("v1", request.mediaId);
        assertEquals("Clip", request.token.title);
        // A metadata duration of 90 seconds becomes 90000 milliseconds.
        assertEquals(90000, request.token.durationMillis);
        // The expected ids fit period << 13 | set id << 5 | representation id: 8192 + 64 + 1 =
        // 8257 and 8258 for the two video representations, 8192 + 96 + 4 = 8292 for audio set 3,
        // representation 4.
        MediaVariant[] variants = request.variants;
        // ids pack (period 1, set id, representation id); audio comes first
        assertArrayEquals(new int[] {8292, 8257, 8258},
                new int[] {variants[0].id, variants[1].id, variants[2].id});
        assertArrayEquals(new int[] {1, 2, 2},
                new int[] {variants[0].type, variants[1].type, variants[2].type});
        assertEquals("en", variants[0].label);
        assertEquals(720, variants[2].height);
        // groupIndex 1 fits the audio set being the second adaptation set, and trackIndex 1 fits
        // the 720p representation being second in its set.
        assertEquals(1, variants[0].groupIndex);
        assertEquals(1, variants[2].trackIndex);
        // The :authToken part of the template is replaced by URL-safe Base64 JSON holding the
        // token passed to load as jwt and the untouched playbackInfo.
        String prefix = HOST + "/license/";
        assertTrue(request.authToken.startsWith(prefix));
        JSONObject body = new JSONObject(new String(android.util.Base64.decode(
                request.authToken.substring(prefix.length()), android.util.Base64.URL_SAFE)));
        assertEquals("head.body", body.getString("jwt"));
        assertEquals(PLAYBACK_INFO, body.getString("playbackInfo"));
    }

    @Test
    @Config(shadows = ShadowNoWidevine.class)
    public void noDrmLevelGives1222() throws Exception {
        // Only this test swaps in ShadowNoWidevine, so MediaDrm construction fails even though the
        // manifest is fine.
        assertEquals(1222, errorCode(load(meta("/v1/video.mpd"), "otp")));
    }

    @Test
    public void missingDashManifestGives3107() throws Exception {
        assertEquals(3107, errorCode(load(meta(null), "otp")));
    }

    @Test
    public void failingManifestFetchGives5130() throws Exception {
        // The /gone/ route answers 404, so the manifest fetch itself fails.
        assertEquals(5130, errorCode(load(meta("/gone/video.mpd"), "otp")));
    }

    @Test
    public void manifestWithoutAudioGives3108() throws Exception {
        assertEquals(3108, errorCode(load(meta("/video-only/video.mpd"), "otp")));
    }

    @Test
    public void setWithoutIdGivesNoVariants() throws Exception {
        // With the placeholder removed, the audio set has no id attribute at all.
        Mpd mpd = Mpd.parse(new ByteArrayInputStream(
                MPD.replace("AUDIO_ID", "").getBytes(StandardCharsets.UTF_8)), HOST + "/v1/video.mpd");
        // assertSame checks identity: one set without an id makes the parser return the shared
        // EMPTY instance, so the valid video set is dropped as well.
        assertSame(VariantSet.EMPTY, new DashOptParser().parse(mpd));
    }

    @Test
    public void missingTokenOrTechListGives3106() throws Exception {
        assertEquals(3106, errorCode(load(meta("/v1/video.mpd"), null)));
        JSONObject noTech = new JSONObject(meta("/v1/video.mpd"));
        // Only the tech key goes; manifest and license server stay, so 3106 comes from the missing
        // list alone.
        noTech.remove("tech");
        assertEquals(3106, errorCode(load(noTech.toString(), "otp")));
    }
}
