/*
 * Checks the React Native bridge: the package's modules and view managers, the UI view's menus and
 * controls on a real VdoDashPlayer fed by a local HTTPS server, and how setEmbedInfo turns an
 * embedInfo map into a MediaRequest. An instance initializer gives the React context a
 * CatalystInstance whose event emitter records each event as name plus payload in sent, so tests
 * can read what reaches JavaScript. The menu helpers read the latest AlertDialog's list, and embed
 * captures the request a UI view would be initialized with.
 */
package com.ralronia.rnbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.drm.PlaybackUtils;
import app.player.PlaybackData.PlaybackRequest;
import app.player.VdoDashPlayer;
import request.MediaRequest;
import res.R;
import testing.LocalHttpsServer;

@RunWith(RobolectricTestRunner.class)
public class RnBridgeTest {
    private static final String HOST = "https://dev.video-host.example";
    /**
     * Each entry is an event name, a space, then the event map's text.
     */
    private final List<String> sent = new ArrayList<>();
    private final ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    /**
     * Views are inflated through a themed context built on this activity with the AppCompat theme.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ThemedReactContext context = new ThemedReactContext(app,
            new ContextThemeWrapper(activity, R.style.Theme_AppCompat));
    private final ReactVdoPlayerUIViewManager manager = new ReactVdoPlayerUIViewManager();
    private LocalHttpsServer server;

    {
        // An instance initializer runs before any test body, so every module and view already has
        // an emitter.
        app.initializeWithInstance(new CatalystInstance() {
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                // Any requested JavaScript module is answered with the same recording emitter,
                // cast to the requested interface.
                return jsInterface.cast((RCTEventEmitter) (tag, name, event) -> sent.add(name + " " + event));
            }
        });
    }

    @After
    public void stopServer() {
        // Only play() creates a server, so tests that never play leave this null.
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void packageViewsAndModulesReportTheLicenceRefusal() {
        VdoPlayerPackage reactPackage = new VdoPlayerPackage();
        // The module list's entry 1 is the track module, and the manager list's entry 1 is the UI
        // manager; the plain manager is entry 0.
        TrackSelectionModule tracks = (TrackSelectionModule) reactPackage.createNativeModules(app).get(1);
        List<ViewManager> managers = reactPackage.createViewManagers(app);
        ((ReactVdoPlayerUIViewManager) managers.get(1)).createViewInstance(context);
        // The plain view, which the modules prefer, takes embedInfo as the UI view does.
        ReactVdoPlayerViewManager plainManager = (ReactVdoPlayerViewManager) managers.get(0);
        plainManager.setEmbedInfo(plainManager.createViewInstance(context), JavaOnlyMap.of("otp", "o", "playbackInfo", "p"));
        // With no valid licence, the plain view reports the refusal to JavaScript as a single
        // onError event.
        assertEquals(Arrays.asList("onError {errorMsg=No valid licence for the player SDK}"), sent);
        List<Object> answer = new ArrayList<>();
        // The track module answers duration requests with the same refusal message.
        tracks.getDuration(args -> answer.addAll(Arrays.asList(args)));
        assertEquals(Arrays.asList("No valid licence for the player SDK"), answer);
    }

    /**
     * Shows a UI view and hands its controls, through the view's source callback, the DASH player
     * the facade creates, paused on a local manifest with three qualities, two captions, three
     * chapters and four speeds.
     */
    private VdoDashPlayer play(VdoPlayerUIView view) throws Exception {
        // The view is attached to the activity before the player exists.
        activity.setContentView(view);
        server = new LocalHttpsServer()
                .handle("/v/video.mpd", ex -> LocalHttpsServer.reply(ex, 200, "<MPD mediaPresentationDuration=\"PT4S\"><Period>"
                        + "<AdaptationSet contentType=\"video\" mimeType=\"video/mp4\">"
                        + "<Representation id=\"v1\" bandwidth=\"400000\" width=\"640\" height=\"360\"/>"
                        + "<Representation id=\"v2\" bandwidth=\"800000\" width=\"854\" height=\"480\"/>"
                        + "<Representation id=\"v3\" bandwidth=\"1600000\" width=\"1280\" height=\"720\"/>"
                        + "</AdaptationSet></Period></MPD>"))
                .handle("/v/", ex -> LocalHttpsServer.reply(ex, 200, "WEBVTT\n\n00:01.000 --> 00:02.000\nHello\n"));
        JSONArray captions = new JSONArray();
        for (String lang : new String[] {"en", "fr"}) {
            captions.put(new JSONObject().put("url", HOST + "/v/" + lang + ".vtt").put("lang", lang).put("label", lang));
        }
        // skipDuration 1 makes each fast-forward one second, the speed list fills the speed menu,
        // and collapseInSettings moves chapters into the settings panel.
        String meta = new JSONObject().put("title", "Cells").put("duration", "4").put("posters", new JSONArray())
                .put("dash", new JSONObject().put("manifest", HOST + "/v/video.mpd")
                        .put("licenseServers", new JSONObject().put("com.widevine.alpha", HOST + "/lic/wv")))
                .put("captions", captions)
                .put("chapters", new JSONArray("[{title: Cells, startTime: 0}, {title: Mitosis, startTime: 1},"
                        + " {title: Meiosis, startTime: 3}]"))
                .put("playerConfig", new JSONObject().put("options", new JSONObject().put("skipDuration", 1)
                        .put("playbackSpeedOptions", new JSONArray("[0.5, 1, 1.5, 2]"))
                        .put("collapseInSettings", new JSONArray("[\"chapters\"]")))).toString();
        String info = Base64.encodeToString("{\"videoId\":\"vid1\"}".getBytes(), Base64.NO_WRAP);
        VdoDashPlayer player = new VdoDashPlayer(context, new SurfaceView(context), null);
        // The source callback is set before the request, so the view gets the player's source when
        // it is created.
        player.setSourceCallback(view::onSourceCreated);
        player.setPlaybackRequest(new PlaybackRequest(new MediaRequest.Builder().setOtp("otp-1").setPlaybackInfo(info).build(),
                meta, null, 0, null, null, null, null, null, null, false, false, 1f, false));
        player.handleEvent(null);
        // Polls until getPlaybackState returns 3, idling the main looper each round and failing
        // after 10 s.
        for (long end = System.currentTimeMillis() + 10000; player.getPlaybackState() != 3; Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        return player;
    }

    /** Clicks the control; answers the menu that opens: its items and the marked one. */
    private String menu(View view, int control) {
        view.findViewById(control).performClick();
        return menu();
    }

    private String menu() {
        // Answers the items followed by the checked position, which a ListView gives as -1 when
        // nothing is checked.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add(list.getItemAtPosition(i));
        }
        return items + " " + list.getCheckedItemPosition();
    }

    private static void choose(int index) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks by position with no row view; the index also serves as the item id.
        list.performItemClick(null, index, index);
    }

    @Test
    public void uiViewMenusTakeEffectOnThePlayer() throws Exception {
        VdoPlayerUIView view = manager.createViewInstance(context);
        VdoDashPlayer player = play(view);
        // Speed 1.0, at position 1, is marked before any choice; choosing position 2 sets 1.5.
        assertEquals("[0.5, 1.0, 1.5, 2.0] 1", menu(view, R.id.vdo_speed));
        choose(2);
        assertEquals(1.5f, player.getPlaybackSpeed(), 0);
        // A settings panel opens its menu; a chapter pick seeks to its start.
        assertEquals("[Chapters, About player] -1", menu(view, R.id.settings));
        // Opening Chapters marks Cells, at 0 s, as current; Meiosis starts at 3 s, so choosing it
        // seeks to 3000 ms.
        choose(0);
        assertEquals("[Cells, Mitosis, Meiosis] 0", menu());
        choose(2);
        assertEquals(3000, player.getPosition());
    }

    @Test
    public void trackMenusMarkThePickedTrack() throws Exception {
        VdoPlayerUIView view = manager.createViewInstance(context);
        play(view);
        // Before any choice the quality menu marks position 3; choosing position 1 moves the mark
        // there.
        assertTrue(menu(view, R.id.vdo_quality).endsWith(" 3"));
        choose(1);
        assertTrue(menu(view, R.id.vdo_quality).endsWith(" 1"));
        menu(view, R.id.vdo_captions);
        // Choosing position 1 picks fr, and the reopened menu marks it.
        choose(1);
        assertEquals("[en, fr, Turn off Captions] 1", menu(view, R.id.vdo_captions));
    }

    @Test
    public void fullscreenButtonsSwitchTheViewsState() throws Exception {
        VdoPlayerUIView view = manager.createViewInstance(context);
        play(view);
        // Entering fullscreen shows the exit button.
        view.findViewById(R.id.vdo_enter_fullscreen).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.vdo_exit_fullscreen).getVisibility());
        // Back leaves the fullscreen the button entered.
        manager.setBackpressCalled(view, 1);
        assertEquals(View.VISIBLE, view.findViewById(R.id.vdo_enter_fullscreen).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.vdo_exit_fullscreen).getVisibility());
        // A keyDownEvent prop removed from JavaScript arrives as null and changes nothing.
        manager.setKeyDownEvent(view, null);
    }

    @Test
    public void pausedSeeksMoveTheTimeAndTheBar() throws Exception {
        VdoPlayerUIView view = manager.createViewInstance(context);
        play(view);
        // Two one-second skips from 0 give 2 s, which the label shows as 00:02 and the bar,
        // counted in milliseconds, as 2000.
        view.findViewById(R.id.vdo_ffwd).performClick();
        view.findViewById(R.id.vdo_ffwd).performClick();
        assertEquals("00:02", ((TextView) view.findViewById(R.id.vdo_position)).getText().toString());
        SeekBar bar = view.findViewById(R.id.vdo_seekbar);
        assertEquals(2000, bar.getProgress());
        // A cancelled drag puts the bar back where the player is.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        assertEquals(2000, bar.getProgress());
    }

    @Test
    public void embedInfoKeysAbsentTakeTheirDefaults() {
        // With no map, the view is never initialized, so no request is captured.
        assertNull(embed(null));
        // Absent keys give debugging allowed, no auto-resume, an unlimited bitrate, a zero resume
        // time and no token; playerConfig becomes playerId unless customPlayerId is given.
        MediaRequest request = embed(JavaOnlyMap.of("playerConfig", "config"));
        assertTrue(request.allowAdbDebugging);
        assertFalse(request.autoResume);
        assertEquals(Integer.MAX_VALUE, request.maxVideoBitrateKbps);
        assertEquals(0, request.resumeTimeMs);
        assertNull(request.token);
        assertEquals("config", request.playerId);
        assertEquals("id", embed(JavaOnlyMap.of("playerConfig", "config", "customPlayerId", "id")).playerId);
    }

    @Test
    public void tokenAndMediaIdWinOverOtpAndPlaybackInfo() throws Exception {
        // With token and mediaId both present, they replace otp and playbackInfo.
        MediaRequest request = embed(JavaOnlyMap.of("otp", "o", "playbackInfo", "p", "token", "t", "mediaId", "m"));
        assertEquals("t", request.token);
        assertEquals("m", request.mediaId);
        // The media id travels as the playbackInfo that the preparer and the licence request read.
        assertEquals("m", PlaybackUtils.getVideoIdFromToken(request.playbackInfo));
        // Without a mediaId, the given token is not used and the otp fills the token field.
        assertEquals("o", embed(JavaOnlyMap.of("otp", "o", "playbackInfo", "p", "token", "t")).token);
    }

    @Test
    public void offlineEmbedInfoPlaysTheStoredMedia() {
        // offline with a mediaId makes that id the offline id, leaves no token and keeps
        // allowAdbDebugging as given.
        MediaRequest request = embed(JavaOnlyMap.of("offline", true, "mediaId", "m", "otp", "o",
                "playbackInfo", "p", "allowAdbDebugging", false));
        assertTrue(request.offline);
        assertEquals("m", request.offlineId);
        assertNull(request.token);
        assertFalse(request.allowAdbDebugging);
    }

    @Test
    public void modulesStaySilentWithoutAView() {
        List<Object> answers = new ArrayList<>();
        Callback cb = args -> answers.add(args);
        // No view was ever initialised, so the modules answer no callback at all.
        new VdoPlayerModule(app, new ReactVdoPlayerViewManager(), manager).getPlaybackPropertiesV2(cb);
        TrackSelectionModule tracks = new TrackSelectionModule(app, null, manager);
        tracks.getDuration(cb);
        tracks.isAdaptive(cb);
        assertTrue(answers.isEmpty());
    }

    @Test
    public void thePlainViewIsPreferredOverTheUiView() {
        List<Object> answers = new ArrayList<>();
        TrackSelectionModule tracks = new TrackSelectionModule(app, null, null);
        // The UI view is registered first and the plain view second; only the plain view's answer
        // must arrive.
        tracks.onVideoPlayerViewInitialised(new VdoPlayerUIView(context) {
            @Override
            public void getDuration(Callback cb) {
                cb.invoke("ui");
            }
        });
        tracks.onVideoPlayerViewInitialised(new VdoPlayerView(context) {
            @Override
            public void getDuration(Callback cb) {
                cb.invoke("plain");
            }
        });
        tracks.getDuration(args -> answers.add(args[0]));
        assertEquals(Arrays.asList("plain"), answers);
    }

    private MediaRequest embed(JavaOnlyMap embedInfo) {
        MediaRequest[] built = new MediaRequest[1];
        // Overriding initialize captures the built request; built[0] stays null when setEmbedInfo
        // never initializes the view.
        manager.setEmbedInfo(new VdoPlayerUIView(context) {
            @Override
            public void initialize(MediaRequest request) {
                built[0] = request;
            }
        }, embedInfo);
        return built[0];
    }
}
