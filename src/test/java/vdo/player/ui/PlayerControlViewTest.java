/*
 * Drives PlayerControlView under Robolectric with HlsPlayer and VdoDashPlayer, whose manifest,
 * key, caption and license requests all go to a LocalHttpsServer that is opened before each test
 * and closed after it. setUp registers fixed answers and attaches the controls to an activity,
 * with a listener that logs every menu as one string. play builds the metadata JSON, binds a
 * player to the controls and gives it the request; await then idles the main looper until loading
 * or an error shows. Each test clicks views by id and checks their text and visibility, the logged
 * menus and the player's state.
 */
package vdo.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.player.BasePlayer;
import app.player.HlsPlayer;
import app.player.PlaybackData.PlaybackRequest;
import app.player.VdoDashPlayer;
import model.MediaVariant;
import request.MediaRequest;
import storage.StoreProvider;
import res.R;
import testing.LocalHttpsServer;

/** The controls fed by the library's own players, which play from the local HTTPS server. */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlViewTest {
    /**
     * Every address in the metadata is built on this host, which the test JVM resolves to the
     * local server (see LocalHttpsServer).
     */
    private static final String HOST = "https://dev.video-host.example";
    /**
     * Holds one entry per onShowMenu call, in call order: type, selected value and the items' list
     * text, joined by spaces.
     */
    private final List<String> menus = new ArrayList<>();
    private LocalHttpsServer server;
    /**
     * Status for the main playlist. The handler reads this field on each request, so a test can
     * make one load fail and the next one succeed.
     */
    private int playlistStatus = 200;
    private Activity activity;
    private PlayerControlView controls;
    private BasePlayer player;

    @Before
    public void setUp() throws Exception {
        // The main playlist lists one 854x480 variant, whose playlist holds two 1.5 s segments
        // under an AES-128 key at /h/key. The caption has one cue from 1.5 s to 2 s, the DASH
        // manifest lasts 2 s, and the /lic prefix catches the license address /lic/wv, answering
        // 401 with code 2018.
        server = new LocalHttpsServer()
                .handle("/h/main.m3u8", ex -> LocalHttpsServer.reply(ex, playlistStatus, "#EXTM3U\n"
                        + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=854x480\nlow.m3u8\n"))
                .handle("/h/low.m3u8", ex -> LocalHttpsServer.reply(ex, 200, "#EXTM3U\n"
                        + "#EXT-X-KEY:METHOD=AES-128,URI=\"key\"\n#EXTINF:1.5,\ns1.ts\n#EXTINF:1.5,\ns2.ts\n"))
                .handle("/h/key", ex -> LocalHttpsServer.reply(ex, 200, "0123456789abcdef"))
                .handle("/v/en.vtt", ex -> LocalHttpsServer.reply(ex, 200,
                        "WEBVTT\n\n00:01.500 --> 00:02.000\nHello cells\n"))
                .handle("/v/video.mpd", ex -> LocalHttpsServer.reply(ex, 200, "<MPD mediaPresentationDuration=\"PT2S\"><Period>"
                        + "<AdaptationSet contentType=\"video\" mimeType=\"video/mp4\"><ContentProtection schemeIdUri="
                        + "\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\"><cenc:pssh>AAAAAQ==</cenc:pssh></ContentProtection>"
                        + "<Representation id=\"v1\" bandwidth=\"500000\"/></AdaptationSet></Period></MPD>"))
                .handle("/lic", ex -> LocalHttpsServer.reply(ex, 401, "{\"code\":2018,\"message\":\"device limit reached\"}"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plain Activity has no AppCompat theme, so the view's context is wrapped in one.
        controls = new PlayerControlView(new ContextThemeWrapper(activity, androidx.appcompat.R.style.Theme_AppCompat_Light), null, 0) { };
        controls.menuListener = new MenuListener() {
            @Override
            public void onShowMenu(int menuType, String selected, List<?> items) {
                // A null selected value would log as null, so the double space in the settings
                // entries ("4  [...]") shows that an empty string was passed.
                menus.add(menuType + " " + selected + " " + items);
            }

            @Override
            public void onShowSettings() {
            }
        };
        activity.setContentView(controls);
    }

    @After
    public void tearDown() {
        // Frees port 443; a server left open would make the next setUp fail to bind.
        server.close();
    }

    private void play(BasePlayer newPlayer, JSONObject options) throws Exception {
        // NO_WRAP keeps the encoded token on one line, with no trailing newline.
        String token = Base64.encodeToString("{\"videoId\":\"vid1\"}".getBytes(), Base64.NO_WRAP);
        // Duration is the string 3, in seconds, which the duration view shows as 00:03; options is
        // the only part a test varies.
        String meta = new JSONObject().put("title", "Cells").put("description", "Biology").put("duration", "3")
                .put("hlse", new JSONObject().put("manifest", HOST + "/h/main.m3u8"))
                .put("dash", new JSONObject().put("manifest", HOST + "/v/video.mpd")
                        .put("licenseServers", new JSONObject().put("com.widevine.alpha", HOST + "/lic/wv")))
                .put("captions", new JSONArray().put(new JSONObject().put("url", HOST + "/v/en.vtt").put("lang", "en").put("label", "English")))
                .put("posters", new JSONArray()).put("playerConfig", new JSONObject().put("options", options)).toString();
        player = newPlayer;
        controls.setPlayer(player);
        player.setPlaybackRequest(new PlaybackRequest(new MediaRequest.Builder().setOtp("otp-1").setPlaybackInfo(token).build(),
                meta, null, 0, "en", null, null, null, null, null, false, false, 1f, true));
        // Callers then wait with await for loading or an error.
        player.handleEvent(null);
    }

    private void playHls(JSONObject options) throws Exception {
        play(new HlsPlayer(activity, new SurfaceView(activity), null), options);
        await(controls::isVideoLoaded);
    }

    /**
     * The condition is checked first, so one that is already true returns without idling.
     * Otherwise each 5 ms round fails once 10 s have passed, then runs the tasks queued on the
     * main looper, which Robolectric runs only when told to, and checks again.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Unchecked cast to the caller's type: an id of the wrong view type fails only where the
     * result is used.
     */
    private <T extends View> T view(int id) {
        return controls.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void controlsShowDurationTogglePlayAndOpenTheSpeedMenu() throws Exception {
        playHls(new JSONObject());
        // Both the metadata's duration of 3 and the two 1.5 s segments give 00:03.
        assertEquals("00:03", text(R.id.vdo_duration));
        assertTrue(controls.isControlPanelVisible());
        view(R.id.vdo_play_pause_btn).performClick();
        // Runs whatever the click posted before the player is asked.
        ShadowLooper.idleMainLooper();
        assertFalse(player.getPlayWhenReady());
        view(R.id.vdo_speed).performClick();
        // Type 1 with selected 2: in the default list, 1.0 sits at index 2.
        assertEquals("1 2 [0.5, 0.75, 1.0, 1.25, 1.5, 1.75, 2.0]", menus.get(0));
    }

    @Test
    public void errorRetriesOnlyWhenItsCodeAllows() throws Exception {
        // The 503 makes the main playlist fail, and the controls show it as a server-side network
        // error.
        playlistStatus = 503;
        play(new HlsPlayer(activity, new SurfaceView(activity), null), new JSONObject());
        await(controls::isErrorShown);
        assertEquals("network error, server error", text(R.id.vdo_error_text));
        // Reset before the click, since the retry loads the main playlist again and would
        // otherwise fail the same way.
        playlistStatus = 200;
        view(R.id.vdo_error).performClick();
        // Checked without idling, so the error hides during the click itself.
        assertFalse(controls.isErrorShown());
        await(controls::isVideoLoaded);

        // 2018 is retryable but blocked: a toast instead of a retry.
        play(new VdoDashPlayer(activity, new SurfaceView(activity), null), new JSONObject());
        await(controls::isErrorShown);
        // The license request answers 401 with this JSON, and the text joins its code and its
        // message.
        assertEquals("Error: 2018. device limit reached", text(R.id.vdo_error_text));
        view(R.id.vdo_error_text).performClick();
        assertTrue(controls.isErrorShown());
        assertEquals("cannot retry loading params", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsListDropsWhatThePlayerCannotOffer() throws Exception {
        // A stored download that no earlier version knows of can be cleared.
        StoreProvider.get(activity).put(new l0.w_2("vid9", android.net.Uri.parse(HOST), null, "{}".getBytes()));
        // The test's assertions show what these entries do: the speed button leaves the bar, and
        // the listed entries the player can offer appear in the settings menu.
        playHls(new JSONObject().put("collapseInSettings",
                new JSONArray("[\"captions\",\"quality\",\"speed\",\"chapters\",\"clearOfflineVideos\"]")));
        // Runs the tasks still queued after loading before visibility is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, view(R.id.vdo_speed).getVisibility());
        view(R.id.settings).performClick();
        // One video track: no quality; no chapters.
        assertEquals("4  [captions, speed, clearOfflineVideos, aboutPlayer]", menus.get(0));
        // Without the clear-storage option, clearOfflineVideos drops out; the next menu is at
        // index 1 because menus keeps every call.
        controls.setShowClearStorageOption(false);
        view(R.id.settings).performClick();
        assertEquals("4  [captions, speed, aboutPlayer]", menus.get(1));
    }

    @Test
    public void lockHidesOnlyTheControlsAndFullscreenFollowsTheListener() throws Exception {
        playHls(new JSONObject());
        view(R.id.vdo_control_lock_unlock).performClick();
        // INVISIBLE, not GONE: the controls keep their place in the layout while the lock button
        // stays to undo it.
        assertEquals(View.INVISIBLE, view(R.id.cl_controls).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.vdo_control_lock_unlock).getVisibility());
        view(R.id.vdo_control_lock_unlock).performClick();
        assertEquals(View.VISIBLE, view(R.id.cl_controls).getVisibility());

        List<Boolean> asked = new ArrayList<>();
        // ArrayList.add always returns true, so this listener reports the request as handled and
        // the buttons swap.
        controls.setFullscreenActionListener(enter -> asked.add(enter));
        view(R.id.vdo_enter_fullscreen).performClick();
        assertEquals(View.GONE, view(R.id.vdo_enter_fullscreen).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.vdo_exit_fullscreen).getVisibility());
        // The negated add answers false, so this exit request counts as not handled.
        controls.setFullscreenActionListener(enter -> !asked.add(enter));
        view(R.id.vdo_exit_fullscreen).performClick();
        // One entry per click: true for the request to enter, false for the request to leave.
        assertEquals(List.of(true, false), asked);
        // Not handled: the buttons stay as they were.
        assertEquals(View.VISIBLE, view(R.id.vdo_exit_fullscreen).getVisibility());
    }

    @Test
    public void speedLabelsDropTheFractionOfWholeSpeeds() throws Exception {
        playHls(new JSONObject().put("playbackSpeedOptions", new JSONArray("[0.5, 1, 1.25, 2]")));
        assertEquals("1x", text(R.id.vdo_speed));
        // Checked without idling, so the label changes within setPlaybackSpeed's call.
        player.setPlaybackSpeed(1.25f);
        assertEquals("1.25x", text(R.id.vdo_speed));
    }

    @Test
    public void captionSearchShowsResultsOrSaysThereAreNone() throws Exception {
        playHls(new JSONObject());
        // The search button follows the caption selection, checked with a sample search whose
        // answer must reach the views on the main thread (elsewhere it would crash the app).
        List<Throwable> crashes = new ArrayList<>();
        // Collects exceptions that end any thread, so the check below can see a crash from a
        // background thread.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // Selecting NONE turns captions off, and the search button hides at once.
        player.selectTracks(new MediaVariant[] {MediaVariant.NONE});
        assertEquals(View.GONE, view(R.id.vdo_search).getVisibility());
        player.selectTracks(player.getCaptionTracks());
        await(() -> view(R.id.vdo_search).getVisibility() == View.VISIBLE);
        // Cleared before asserting, so a passing run leaves no handler in place for later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(List.of(), crashes);
        controls.openSearch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SearchView search = dialog.findViewById(R.id.et_search);
        RecyclerView results = dialog.findViewById(R.id.rv_search_result);
        // false sets the text without submitting, so the results come from the text change alone.
        search.setQuery("cells", false);
        // Only the cue Hello cells matches.
        await(() -> results.getAdapter().getItemCount() == 1);
        // Measuring and laying out the list makes it create its row views, so getChildAt(0) has a
        // row to click.
        results.measure(0, 0);
        results.layout(0, 0, 400, 400);
        results.getChildAt(0).performClick();
        // The chosen cue's start is where playback goes, and the dialog closes.
        assertEquals(1500, player.getCurrentTime());
        assertFalse(dialog.isShowing());
        search.setQuery("mitosis", false);
        await(() -> results.getAdapter().getItemCount() == 0);
        assertEquals("No results", ((TextView) dialog.findViewById(R.id.tv_error_msg)).getText().toString());
    }
}
