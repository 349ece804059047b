/*
 * Exposes player queries to JavaScript as the native module "TrackSelection": caption languages,
 * duration, selected audio, caption and video choices, available video qualities and whether
 * playback is adaptive. At construction it registers itself with whichever view managers are
 * given, and each manager then hands it every view it creates. Every query forwards the JavaScript
 * callback to one remembered view, preferring the plain player view over the UI view. Queries made
 * before any view exists return without calling back.
 */
package com.ralronia.rnbridge;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class TrackSelectionModule extends ReactContextBaseJavaModule implements ReactVdoPlayerViewManager.PlayerViewListener, ReactVdoPlayerUIViewManager.VdoPlayerUIViewListener {
    private static final String TAG = "TrackSelectionModule";

    private VdoPlayerUIView vdoPlayerUIView;
    private VdoPlayerView vdoPlayerView;

    /**
     * Either manager may be null; the module then learns only of the other kind of view, and with
     * both null no query ever answers.
     */
    public TrackSelectionModule(ReactApplicationContext reactContext, ReactVdoPlayerViewManager reactVdoPlayerViewManager, ReactVdoPlayerUIViewManager reactVdoPlayerUIViewManager) {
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
        return "TrackSelection";
    }

    /**
     * The two overloads differ only by parameter type, so each manager reaches the matching field.
     */
    @Override
    public void onVideoPlayerViewInitialised(VdoPlayerUIView v) {
        // Only the newest UI view is kept; later queries go to it.
        vdoPlayerUIView = v;
    }

    @Override
    public void onVideoPlayerViewInitialised(VdoPlayerView v) {
        vdoPlayerView = v;
    }

    @ReactMethod
    public void getCaptionLanguages(Callback cb) {
        // The callback is dropped unused here, so a JavaScript caller waiting on it gets no reply.
        if (vdoPlayerView == null && vdoPlayerUIView == null) return;
        // When both views exist, vdoPlayerView answers and the UI view is never asked.
        if (vdoPlayerView != null) {
            vdoPlayerView.getCaptionLanguages(cb);
        } else {
            vdoPlayerUIView.getCaptionLanguages(cb);
        }
    }

    @ReactMethod
    public void getDuration(Callback cb) {
        if (vdoPlayerView == null && vdoPlayerUIView == null) return;
        // The view answers by invoking cb itself; this module adds nothing to the result.
        if (vdoPlayerView != null) {
            vdoPlayerView.getDuration(cb);
        } else {
            vdoPlayerUIView.getDuration(cb);
        }
    }

    @ReactMethod
    public void getSelectedAudioQuality(Callback cb) {
        if (vdoPlayerView == null && vdoPlayerUIView == null) return;
        if (vdoPlayerView != null) {
            vdoPlayerView.getSelectedAudioQuality(cb);
        } else {
            vdoPlayerUIView.getSelectedAudioQuality(cb);
        }
    }

    @ReactMethod
    public void getSelectedCaptionLanguage(Callback cb) {
        if (vdoPlayerView == null && vdoPlayerUIView == null) return;
        if (vdoPlayerView != null) {
            vdoPlayerView.getSelectedCaptionLanguage(cb);
        } else {
            vdoPlayerUIView.getSelectedCaptionLanguage(cb);
        }
    }

    @ReactMethod
    public void getSelectedVideoQuality(Callback cb) {
        if (vdoPlayerView == null && vdoPlayerUIView == null) return;
        // Same dispatch order as the other queries: player view first, then the UI view.
        if (vdoPlayerView != null) {
            vdoPlayerView.getSelectedVideoQuality(cb);
        } else {
            vdoPlayerUIView.getSelectedVideoQuality(cb);
        }
    }

    @ReactMethod
    public void getVideoQualities(Callback cb) {
        if (vdoPlayerView == null && vdoPlayerUIView == null) return;
        if (vdoPlayerView != null) {
            vdoPlayerView.getVideoQualities(cb);
        } else {
            vdoPlayerUIView.getVideoQualities(cb);
        }
    }

    @ReactMethod
    public void isAdaptive(Callback cb) {
        if (vdoPlayerView == null && vdoPlayerUIView == null) return;
        // Adaptivity is read from whichever view is chosen, not stored in this module.
        if (vdoPlayerView != null) {
            vdoPlayerView.isAdaptive(cb);
        } else {
            vdoPlayerUIView.isAdaptive(cb);
        }
    }
}
