/*
 * Acts as the React Native host for the bridge package. It builds a ReactApplicationContext whose
 * JavaScript side prints events, asks the package for its native modules and view managers,
 * creates one player view, sets its props through the manager, calls the modules with callbacks
 * that print their arguments, and drops the view. Output goes to standard out; nothing is
 * asserted.
 */
package example;

import android.util.Base64;
import android.view.ContextThemeWrapper;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.ralronia.rnbridge.ReactVdoPlayerUIViewManager;
import com.ralronia.rnbridge.TrackSelectionModule;
import com.ralronia.rnbridge.VdoPlayerModule;
import com.ralronia.rnbridge.VdoPlayerPackage;
import com.ralronia.rnbridge.VdoPlayerUIView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import res.R;

/**
 * Plays React Native's part: loads the package, creates its modules and view managers, creates a
 * player view with props, calls the modules and prints what comes back.
 * Run: mvn -B -q test -Dtest=ReactNativeExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeExample {
    @Test
    public void run() {
        ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The JavaScript side: it prints the events the views send.
        app.initializeWithInstance(new CatalystInstance() {
            // Every JS module request is answered with a lambda shaped as RCTEventEmitter; cast
            // throws ClassCastException for any other interface, so only event emitting works
            // here.
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                return jsInterface.cast((RCTEventEmitter) (tag, name, event) ->
                        System.out.println("event " + name + " from view " + tag + ": " + event));
            }
        });
        VdoPlayerPackage reactPackage = new VdoPlayerPackage();
        List<NativeModule> modules = reactPackage.createNativeModules(app);
        List<ViewManager> managers = reactPackage.createViewManagers(app);
        for (NativeModule module : modules) {
            System.out.println("module " + module.getName());
        }
        for (ViewManager manager : managers) {
            System.out.println("view manager " + manager.getName() + ", events " + manager.getExportedCustomDirectEventTypeConstants().keySet());
        }

        // List positions are assumed: the second manager must be the player UI manager, and the
        // modules must come as VdoPlayerModule then TrackSelectionModule, or the casts throw.
        ReactVdoPlayerUIViewManager manager = (ReactVdoPlayerUIViewManager) managers.get(1);
        // The ContextThemeWrapper gives the view an AppCompat theme.
        VdoPlayerUIView view = manager.createViewInstance(new ThemedReactContext(app,
                new ContextThemeWrapper(app, R.style.Theme_AppCompat)));
        view.setId(7);
        // NO_WRAP keeps the Base64 on one line, without the line breaks the default flag adds.
        String playbackInfo = Base64.encodeToString("{\"videoId\":\"example-video\"}".getBytes(), Base64.NO_WRAP);
        // The embed info carries the OTP, the encoded playbackInfo, the key systems and the
        // auto-resume switch.
        manager.setEmbedInfo(view, JavaOnlyMap.of("otp", "example-otp", "playbackInfo", playbackInfo,
                "keySystems", JavaOnlyArray.of("widevine"), "enableAutoResume", true));
        manager.setPlaybackSpeed(view, 1.5f);
        manager.setFullscreen(view, true);

        VdoPlayerModule vdoPlayer = (VdoPlayerModule) modules.get(0);
        // Results come back through callbacks; each prints whatever arguments it is called with.
        vdoPlayer.getPlaybackPropertiesV2(args -> System.out.println("getPlaybackPropertiesV2 -> " + Arrays.toString(args)));
        TrackSelectionModule tracks = (TrackSelectionModule) modules.get(1);
        tracks.getDuration(args -> System.out.println("getDuration -> " + Arrays.toString(args)));
        tracks.getVideoQualities(args -> System.out.println("getVideoQualities -> " + Arrays.toString(args)));
        tracks.isAdaptive(args -> System.out.println("isAdaptive -> " + Arrays.toString(args)));
        // Lets the manager release the view once all calls are done.
        manager.onDropViewInstance(view);
    }
}
