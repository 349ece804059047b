/*
 * Exposes a React Native module named "VdoPlayer" that forwards playback-property requests from
 * JavaScript to a native player view. The constructor registers the module as a listener with each
 * non-null view manager. The managers then pass views through the two onVideoPlayerViewInitialised
 * overloads, which keep the latest view of each kind. getPlaybackPropertiesV2 uses the plain
 * player view when one is set, and otherwise the UI view.
 */
package com.ralronia.rnbridge;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class VdoPlayerModule extends ReactContextBaseJavaModule implements ReactVdoPlayerViewManager.PlayerViewListener, ReactVdoPlayerUIViewManager.VdoPlayerUIViewListener {
    private static final  String TAG = "VdoPlayerModule";

    /**
     * Both fields stay null until the matching manager reports a view, and each report replaces
     * the earlier one.
     */
    private VdoPlayerUIView vdoPlayerUIView;
    private VdoPlayerView vdoPlayerView;

    @Override
    public void onVideoPlayerViewInitialised(VdoPlayerUIView playerUIView) {
        this.vdoPlayerUIView = playerUIView;
    }
    @Override
    public void onVideoPlayerViewInitialised(VdoPlayerView playerView) { this.vdoPlayerView = playerView; }

    public VdoPlayerModule(ReactApplicationContext reactContext, ReactVdoPlayerViewManager reactVdoPlayerViewManager, ReactVdoPlayerUIViewManager reactVdoPlayerUIViewManager) {
        super(reactContext);

        if (reactVdoPlayerViewManager != null) {
            reactVdoPlayerViewManager.addListener(this);
        }

        if (reactVdoPlayerUIViewManager != null) {
            reactVdoPlayerUIViewManager.addListener(this);
        }
    }

    @Override
    public String getName() {
        return "VdoPlayer";
    }

    @ReactMethod
    public void getPlaybackPropertiesV2(Callback callback) {
        // If neither view has been reported yet, the method returns without invoking the callback,
        // so the JavaScript caller gets no reply.
        if (vdoPlayerView == null && vdoPlayerUIView == null) {
            return;
        }

        if (vdoPlayerView != null) {
            vdoPlayerView.getPlaybackProperties(callback);
        }
        else {
            vdoPlayerUIView.getPlaybackProperties(callback);
        }
    }
}
