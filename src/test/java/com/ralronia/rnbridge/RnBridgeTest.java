package com.ralronia.rnbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import request.MediaRequest;
import res.R;

@RunWith(RobolectricTestRunner.class)
public class RnBridgeTest {
    private final List<String> sent = new ArrayList<>();
    private final ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    private final ThemedReactContext context = new ThemedReactContext(app,
            new ContextThemeWrapper(app, R.style.Theme_AppCompat));
    private final ReactVdoPlayerUIViewManager manager = new ReactVdoPlayerUIViewManager();

    {
        app.initializeWithInstance(new CatalystInstance() {
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                return jsInterface.cast((RCTEventEmitter) (tag, name, event) -> sent.add(name + " " + event));
            }
        });
    }

    @Test
    public void packageViewsAndModulesReportTheLicenceRefusal() {
        VdoPlayerPackage reactPackage = new VdoPlayerPackage();
        TrackSelectionModule tracks = (TrackSelectionModule) reactPackage.createNativeModules(app).get(1);
        ReactVdoPlayerUIViewManager uiManager = (ReactVdoPlayerUIViewManager) reactPackage.createViewManagers(app).get(1);
        VdoPlayerUIView view = uiManager.createViewInstance(context);
        uiManager.setEmbedInfo(view, JavaOnlyMap.of("otp", "o", "playbackInfo", "p"));
        assertEquals(Arrays.asList("onError {errorMsg=No valid licence for the player SDK}"), sent);
        List<Object> answer = new ArrayList<>();
        tracks.getDuration(args -> answer.addAll(Arrays.asList(args)));
        assertEquals(Arrays.asList("No valid licence for the player SDK"), answer);
    }

    @Test
    public void embedInfoKeysAbsentTakeTheirDefaults() {
        assertNull(embed(null));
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
    public void tokenAndMediaIdWinOverOtpAndPlaybackInfo() {
        MediaRequest request = embed(JavaOnlyMap.of("otp", "o", "playbackInfo", "p", "token", "t", "mediaId", "m"));
        assertEquals("t", request.token);
        assertEquals("m", request.mediaId);
        assertNull(request.playbackInfo);
        assertEquals("o", embed(JavaOnlyMap.of("otp", "o", "playbackInfo", "p", "token", "t")).token);
    }

    @Test
    public void offlineEmbedInfoPlaysTheStoredMedia() {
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
        manager.setEmbedInfo(new VdoPlayerUIView(context) {
            @Override
            public void initialize(MediaRequest request) {
                built[0] = request;
            }
        }, embedInfo);
        return built[0];
    }
}
