/*
 * Drives the DASH and HLS players end to end under Robolectric against a local HTTPS server that
 * serves a manifest, captions, licence answers, HLS playlists, a key and metadata. Each handler
 * reads the mutable fields (mpdStatus, licStatus, licBody, metaJson) when a request arrives, so a
 * test sets them before it starts a player. Players start either directly through start or dash
 * with a ready PlaybackRequest, or through prepareAndPlay, where MetaSpecPreparer fetches metadata
 * and picks the protocol first. The shared listener records loads, ends and errors into lists, the
 * handlers record what they were sent, and await pumps the main looper until a condition on those
 * lists holds.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaDrm;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.SurfaceView;

import com.ralronia.aegis.player.Player;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import analytics.PlayerListener;
import dash.options.ConnectionInfo;
import app.player.PlaybackData.PlaybackRequest;
import model.MediaVariant;
import model.PlaybackError;
import request.CachedSpec;
import request.MediaRequest;
import testing.LocalHttpsServer;

/** VdoDashPlayer and HlsPlayer driven directly, against the local HTTPS server. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    /**
     * The metadata points manifest, caption, licence and HLS URLs at this base, and the tests rely
     * on those requests reaching the local server's handlers.
     */
    private static final String HOST = "https://dev.video-host.example";
    /**
     * A two-second manifest with two video representations (360 and 720 high) in one protected set
     * and one English audio representation.
     */
    private static final String MPD = "<MPD mediaPresentationDuration=\"PT2S\"><Period>"
            + "<AdaptationSet contentType=\"video\" mimeType=\"video/mp4\">"
            + "<ContentProtection schemeIdUri=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\">"
            + "<cenc:pssh>AAAAAQ==</cenc:pssh></ContentProtection>"
            + "<Representation id=\"v1\" bandwidth=\"500000\" width=\"640\" height=\"360\"/>"
            + "<Representation id=\"v2\" bandwidth=\"900000\" width=\"1280\" height=\"720\"/></AdaptationSet>"
            + "<AdaptationSet contentType=\"audio\" mimeType=\"audio/mp4\" lang=\"en\">"
            + "<Representation id=\"a1\" bandwidth=\"64000\"/></AdaptationSet></Period></MPD>";
    /**
     * Two cues, 0.5 to 1 s and 1 to 2 s, both inside the two-second manifest.
     */
    private static final String VTT = "WEBVTT\n\n00:00.500 --> 00:01.000\nHello cells\n\n00:01.000 --> 00:02.000\nBye\n";
    /**
     * The DASH test expects this value back as the otp field of the licence request body.
     */
    private static final String OTP = "20240601otpA1b2C3";
    /**
     * Base64 of a JSON object with videoId vid-7, which the tests read back through
     * getToken().videoId.
     */
    private static final String INFO = Base64.encodeToString("{\"videoId\":\"vid-7\"}".getBytes(), Base64.NO_WRAP);

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Listener events in arrival order; each test asserts against this list, so prepareAndPlay
     * clears it before each load.
     */
    private final List<String> events = new ArrayList<>();
    private final List<PlaybackError> errors = new ArrayList<>();
    /**
     * Raw bodies posted to /lic, kept in arrival order; tests base64-decode entry 0 and parse it
     * as JSON.
     */
    private final List<String> licenceRequests = new ArrayList<>();
    private LocalHttpsServer server;
    /**
     * Both statuses default to 200, and the handlers read them per request, so a change takes
     * effect on the next player started.
     */
    private int mpdStatus = 200;
    private int licStatus = 200;
    /**
     * Reassigned in startServer, so a body set by one test never carries into the next.
     */
    private String licBody;
    /**
     * Counts fetches of /h/key, so the HLS test can check that the key is loaded once for both
     * segments.
     */
    private int keyLoads;
    /**
     * The metadata answer for /api/meta/ requests; it stays null unless a test that prepares
     * through MetaSpecPreparer sets it.
     */
    private String metaJson;
    private final List<String> metaPaths = new ArrayList<>();

    /**
     * One listener is shared by every player in a test, and these lists are the only channel
     * through which tests observe loads, ends and errors.
     */
    private final Player.Listener listener = new Player.Listener() {
        @Override
        public void onLoadStarted(MediaRequest request) {
            // Never reached by a player started directly: the DASH test expects only loaded and
            // ended in the list.
            events.add("loading");
        }

        @Override
        public void onLoaded(MediaRequest request) {
            events.add("loaded");
        }

        // State changes are not recorded; tests poll the player itself (getPosition, isPlaying,
        // getPlaybackState) instead.
        @Override
        public void onStateChanged(boolean playWhenReady, int playbackState) {
        }

        @Override
        public void onMediaEnded(MediaRequest request) {
            events.add("ended");
        }

        @Override
        public void onError(MediaRequest request, PlaybackError error) {
            errors.add(error);
        }
    };

    @Before
    public void startServer() throws Exception {
        // The default licence answer has the base64 licence bytes, a resume time of 1 s at which
        // the DASH test expects playback to start, and tags t1, which must reach the analytics
        // listener.
        licBody = "{\"license\":\"" + Base64.encodeToString("licence-1".getBytes(), Base64.NO_WRAP)
                + "\",\"lastResumeTime\":{\"resumeTime\":1,\"syncDelta\":5},\"tags\":\"t1\"}";
        // The /h/low.m3u8 playlist holds two 1.5 s segments under one AES-128 key whose relative
        // URI resolves to /h/key.
        server = new LocalHttpsServer()
                .handle("/v/video.mpd", ex -> LocalHttpsServer.reply(ex, mpdStatus, mpdStatus == 200 ? MPD : "gone"))
                .handle("/v/en.vtt", ex -> LocalHttpsServer.reply(ex, 200, VTT))
                .handle("/lic", ex -> {
                    // The body is stored before the reply is sent, so the request can be inspected
                    // even when licStatus makes the answer fail.
                    licenceRequests.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    LocalHttpsServer.reply(ex, licStatus, licBody);
                })
                .handle("/h/main.m3u8", ex -> LocalHttpsServer.reply(ex, 200, "#EXTM3U\n"
                        + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=854x480\nlow.m3u8\n"))
                .handle("/h/low.m3u8", ex -> LocalHttpsServer.reply(ex, 200, "#EXTM3U\n"
                        + "#EXT-X-KEY:METHOD=AES-128,URI=\"key\"\n#EXTINF:1.5,\ns1.ts\n#EXTINF:1.5,\ns2.ts\n"))
                .handle("/api/meta/", ex -> {
                    // Records the full path, so the JWT test can check that the media id was
                    // appended, as in /api/meta/vidA.
                    metaPaths.add(ex.getRequestURI().getPath());
                    LocalHttpsServer.reply(ex, 200, metaJson);
                })
                .handle("/h/key", ex -> {
                    keyLoads++;
                    LocalHttpsServer.reply(ex, 200, "0123456789abcdef");
                });
    }

    @After
    public void stopServer() {
        // Closed after every test, so the next test's startServer can open its own server.
        server.close();
    }

    /**
     * Builds the metadata the players read. Duration is a string (the error test passes "two"),
     * the licence URL is the only licence server, HLS sits under hlse and one English caption
     * points at the server. Only duration and licence URL vary between tests.
     */
    private static String meta(String duration, String licenseUrl) throws Exception {
        return new JSONObject().put("title", "Cells").put("tech", new org.json.JSONArray().put("dash")).put("description", "Biology").put("duration", duration)
                .put("dash", new JSONObject().put("manifest", HOST + "/v/video.mpd")
                        .put("licenseServers", new JSONObject().put("com.widevine.alpha", licenseUrl)))
                .put("hlse", new JSONObject().put("manifest", HOST + "/h/main.m3u8"))
                .put("captions", new org.json.JSONArray().put(new JSONObject()
                        .put("url", HOST + "/v/en.vtt").put("lang", "en").put("label", "English")))
                .toString();
    }

    /**
     * Fills every positional slot but media, metadata and extras with fixed values, including
     * caption language "en". The offline test builds its own PlaybackRequest to fill the
     * download-entry slot.
     */
    private static PlaybackRequest request(MediaRequest media, String payload, String extras) {
        return new PlaybackRequest(media, payload, null, 0, "en", null, null, null, extras, null,
                false, false, 1f, true);
    }

    /**
     * The OTP plus playback-info route, which gives the licence body its otp and the token its
     * videoId vid-7.
     */
    private static MediaRequest online() {
        return new MediaRequest.Builder().setOtp(OTP).setPlaybackInfo(INFO).build();
    }

    /**
     * The listener is attached before the request is set and handleEvent(null) starts the load, so
     * events raised during the load reach the shared lists.
     */
    private BasePlayer start(BasePlayer player, PlaybackRequest request) {
        player.addListener(listener);
        player.setPlaybackRequest(request);
        player.handleEvent(null);
        return player;
    }

    /** As the facade joins them: the preparer's ready request goes to a new player of its protocol. */
    private BasePlayer prepareAndPlay(MediaRequest media, CachedSpec spec) throws InterruptedException {
        // The resume test calls this twice; without clearing, the second await would see the first
        // load's "loaded" and return before the second player existed.
        events.clear();
        // A one-slot array lets the anonymous callback hand the player out of its scope.
        BasePlayer[] player = new BasePlayer[1];
        new MetaSpecPreparer(context, media, spec, ConnectionInfo.from(context), new MetaSpecPreparer.PreparerCallback() {
            @Override
            public void onError(Object tag, PlaybackError error) {
                errors.add(error);
            }

            @Override
            public void onReady(Object tag, PlaybackRequest request, StreamProtocol protocol, PlayerListener session) {
                // The preparer's protocol picks the player class, and its analytics session is
                // passed on as the player's listener, in the same way the facade joins them.
                player[0] = start(protocol == StreamProtocol.DASH ? new VdoDashPlayer(context, new SurfaceView(context), session)
                        : new HlsPlayer(context, new SurfaceView(context), session), request);
            }
        }).prepare(context, "tag");
        // Waits on the event list rather than on player[0]; if preparation fails instead, await
        // times out with the preparer's errors in its message.
        await(() -> events.contains("loaded"));
        return player[0];
    }

    private VdoDashPlayer dash(PlaybackRequest request, PlayerListener analytics) {
        return (VdoDashPlayer) start(new VdoDashPlayer(context, new SurfaceView(context), analytics), request);
    }

    /**
     * Polls for up to 10 s. When time runs out, the assertion message lists every error code with
     * its message and the events seen so far.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out " + errors.stream().map(e -> e.code + " " + e.errorMsg).toList() + events, System.currentTimeMillis() < end);
            // Player callbacks are posted to the Robolectric main looper and only run when it is
            // idled, so without this the condition would never change.
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    /**
     * Answers the first recorded error's code, so tests clear the error list between cases to see
     * the next player's code.
     */
    private int awaitError() throws InterruptedException {
        await(() -> !errors.isEmpty());
        return errors.get(0).code;
    }

    @Test
    public void dashPlaysWithCaptionsAndLicenceThroughIntegrityChecker() throws Exception {
        PlayerListener analytics = new PlayerListener();
        VdoDashPlayer player = dash(request(online(), meta("2", HOST + "/lic/wv"), null), analytics);
        await(() -> events.contains("loaded"));
        // Sent through PlaybackUtils.buildLicenseRequest to the licence URL without "/wv".
        JSONObject sent = new JSONObject(new String(Base64.decode(licenceRequests.get(0), Base64.DEFAULT)));
        assertEquals(OTP, sent.getString("otp"));
        assertTrue(sent.getString("licenseRequest").length() > 0);
        // 2000 ms agrees with both the manifest's PT2S and the metadata duration "2".
        assertEquals(2000, player.getDuration());
        assertEquals("vid-7", player.getToken().videoId);
        MediaVariant[] tracks = player.getTracks();
        // Four tracks, against the manifest's three representations and the metadata's one
        // caption.
        assertEquals(4, tracks.length);
        assertEquals(1, player.getCaptionTracks().length);
        // The licence answer's resume time (1 s) is where playback starts.
        await(() -> player.getPosition() == 1000);
        assertTrue(player.isPlaying());
        // Analytics events are arrays whose first element names the event; the licence answer's
        // tags must arrive as ("tags", "t1").
        assertTrue(analytics.getEvents().stream().anyMatch(e -> e[0].equals("tags") && e[1].equals("t1")));

        player.setPlaybackSpeed(2f);
        // From the 1 s resume point, the 1 s left at double speed takes 500 ms, so 600 ms of
        // looper time is enough to reach the end.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The facade tells its listeners of the load; the player does not again.
        assertEquals(List.of("loaded", "ended"), events);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void jwtWithMediaIdFetchesItsMetadataAndSendsItsVideoId() throws Exception {
        // Set first because this path fetches metadata from /api/meta/ rather than carrying it in
        // the request.
        metaJson = meta("2", HOST + "/lic/wv");
        prepareAndPlay(new MediaRequest.Builder().setToken("hdr.claims").setMediaId("vidA").build(), null);
        // Exactly one metadata fetch, with the media id vidA as the last path segment.
        assertEquals(List.of("/api/meta/vidA"), metaPaths);
        JSONObject sent = new JSONObject(new String(Base64.decode(licenceRequests.get(0), Base64.DEFAULT)));
        // With a JWT, the licence body carries jwt and videoId in place of the otp.
        assertEquals("hdr.claims", sent.getString("jwt"));
        assertEquals("vidA", sent.getString("videoId"));
    }

    @Test
    public void resumeSelectsTheTracksSelectedWhenPaused() throws Exception {
        // Sixty seconds of metadata over the two-second manifest.
        metaJson = meta("60", HOST + "/lic/wv");
        BasePlayer first = prepareAndPlay(online(), null);
        first.setAutoPlay(false);
        // Selecting MediaVariant.NONE leaves the selection that the assertions below read as
        // heights 360 and 0.
        first.selectTracks(new MediaVariant[] {MediaVariant.NONE});
        // What DelegatePlayer.getPlaybackInfo keeps while paused; the facade's caption language.
        MediaVariant[] selected = first.getSelectedTracks();
        // The second preparation gets the first player's position, caption language "none" and the
        // selected tracks through the CachedSpec.
        BasePlayer resumed = prepareAndPlay(online(), new CachedSpec(online(), first.getPosition(), "none", selected, 1f, false));
        assertEquals(List.of(360, 0), Arrays.stream(selected).map(v -> v.height).toList());
        // The resumed player must select the same tracks, matched by id.
        assertEquals(Arrays.stream(selected).map(v -> v.id).toList(),
                Arrays.stream(resumed.getSelectedTracks()).map(v -> v.id).toList());
    }

    @Test
    public void hlsePlaysWithItsKey() throws Exception {
        // No analytics session is passed, so the HLS player runs with a null listener.
        BasePlayer player = start(new HlsPlayer(context, new SurfaceView(context), null),
                request(online(), meta("3", HOST + "/lic/wv"), null));
        await(() -> events.contains("loaded"));
        // The two 1.5 s segments in low.m3u8 give 3000 ms, which agrees with the metadata's "3".
        assertEquals(3000, player.getDuration());
        // Both segments share one EXT-X-KEY, and the key is fetched only once.
        assertEquals(1, keyLoads);
        // The master playlist lists a single variant at 854x480.
        assertEquals(480, player.getTracks()[0].height);
        assertEquals("vid-7", player.getToken().videoId);
        assertNotNull(player.getStat("bytesLoaded"));
        assertTrue(errors.isEmpty());
        // Metadata without captions plays.
        events.clear();
        start(new HlsPlayer(context, new SurfaceView(context), null),
                request(online(), new JSONObject(meta("3", HOST + "/lic/wv")).put("captions", null).toString(), null));
        await(() -> events.contains("loaded"));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void licenceServerErrorsMapToKeyCodes() throws Exception {
        // A 403 with a body that is not JSON maps to 2005.
        licStatus = 403;
        licBody = "denied";
        dash(request(online(), meta("2", HOST + "/lic/wv"), null), null);
        assertEquals(2005, awaitError());
        errors.clear();
        // A 503 maps to 5152; licBody is still "denied" from the case above.
        licStatus = 503;
        dash(request(online(), meta("2", HOST + "/lic/wv"), null), null);
        assertEquals(5152, awaitError());
        errors.clear();
        // A server code in the answer is passed on with the server's message.
        licStatus = 401;
        // Here the code and message in the JSON body replace the mapping by HTTP status that the
        // cases above use.
        licBody = "{\"code\":2036,\"message\":\"integrity token expired\"}";
        dash(request(online(), meta("2", HOST + "/lic/wv"), null), null);
        assertEquals(2036, awaitError());
        assertEquals("integrity token expired", errors.get(0).errorMsg);
    }

    @Test
    public void manifestNotFoundIs5132() throws Exception {
        // The manifest fails with 404, so the player stops before it ever asks for a licence.
        mpdStatus = 404;
        dash(request(online(), meta("2", HOST + "/lic/wv"), null), null);
        assertEquals(5132, awaitError());
        assertTrue(licenceRequests.isEmpty());
    }

    @Test
    public void offlinePlaysStoredEntryWithStoredKey() throws Exception {
        // The download stored an offline licence on the device, the manifest and a caption file.
        MediaDrm drm = new MediaDrm(O.i_2.d);
        // An offline key request is answered with the same licence bytes the server would send,
        // which yields the key set id the stored entry keeps.
        byte[] session = drm.openSession();
        drm.getKeyRequest(session, new byte[] {1}, "video/mp4", MediaDrm.KEY_TYPE_OFFLINE, null);
        byte[] keySetId = drm.provideKeyResponse(session, "licence-1".getBytes());
        // The caption file goes in the app's files directory, and the stored metadata points at it
        // by path rather than by URL.
        File vtt = new File(context.getFilesDir(), "en.vtt");
        Files.write(vtt.toPath(), VTT.getBytes(StandardCharsets.UTF_8));
        String stored = new JSONObject().put("captions", new org.json.JSONArray().put(new JSONObject()
                .put("path", vtt.getPath()).put("lang", "en").put("label", "English"))).toString();
        // Built from the id vid1, the manifest URI, the key set id and the stored metadata bytes.
        l0.w_2 record = new l0.w_2("vid1", Uri.parse(HOST + "/v/video.mpd"), keySetId, stored.getBytes());
        File mpd = V.c_2.fileFor(storage.StoreProvider.folderOf(context, record), record.uri);
        // The folder for the record may not exist yet, so it is created before the manifest is
        // written.
        mpd.getParentFile().mkdirs();
        Files.write(mpd.toPath(), MPD.getBytes(StandardCharsets.UTF_8));
        // The extras carry the stored key set id, base64 encoded, under ext_k.
        String extras = new JSONObject().put("ext_manf", "")
                .put("ext_k", Base64.encodeToString(keySetId, Base64.NO_WRAP)).toString();
        MediaRequest media = new MediaRequest.Builder().setOfflineMediaId("vid1").build();
        // With the manifest on the server answering 404, playback can only load if the stored copy
        // is used.
        mpdStatus = 404;
        VdoDashPlayer player = dash(new PlaybackRequest(media, meta("2", HOST + "/lic/wv"), null, 0, "en", null,
                null, null, extras, new download.DownloadEntry(record), false, false, 1f, true), null);
        await(() -> events.contains("loaded"));
        assertEquals(2000, player.getDuration());
        assertEquals(1, player.getCaptionTracks().length);
        // No licence request shows that the stored key was used instead of the server.
        assertTrue(licenceRequests.isEmpty());
        assertEquals(2, player.getToken().type);
    }

    @Test
    public void licenceUrlWithoutWvIs4101AndBadMetadataIs3100() throws Exception {
        // The licence URL lacks "/wv" and maps to 4101.
        dash(request(online(), meta("2", HOST + "/lic"), null), null);
        assertEquals(4101, awaitError());
        errors.clear();
        // A duration that is not a number maps to 3100, and the error carries a message.
        dash(request(online(), meta("two", HOST + "/lic/wv"), null), null);
        assertEquals(3100, awaitError());
        assertNotNull(errors.get(0).errorMsg);
    }
}
