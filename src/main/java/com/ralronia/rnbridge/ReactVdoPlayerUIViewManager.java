package com.ralronia.rnbridge;

import util.ReadableMapUtils;

import request.MediaRequest;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactVdoPlayerUIViewManager extends ViewGroupManager<VdoPlayerUIView> {

    private static final String REACT_CLASS = "RCTVdoPlayerUIView";
    private static final String TAG = "RctVdoPlayerUIViewMngr";

    private VdoPlayerUIView playerView;
    /**
     * Copy-on-write, so a listener added while createViewInstance iterates does not disturb that
     * loop. A listener added twice is kept once.
     */
    private CopyOnWriteArraySet<VdoPlayerUIViewListener> listeners = new CopyOnWriteArraySet<>();

    @Override
    public void removeAllViews(View parent) {
        super.removeAllViews(parent);
    }

    @Override
    public VdoPlayerUIView createViewInstance(ThemedReactContext reactContext) {
        // The field holds only the most recently created view and is replaced on each creation.
        playerView = new VdoPlayerUIView(reactContext);
        Log.d(TAG, "created " + playerView.toString());
        // Listeners hear of the view before it is returned to React, so before any prop has been
        // applied to it.
        for (VdoPlayerUIViewListener listener: listeners) {
            listener.onVideoPlayerViewInitialised(playerView);
        }
        return playerView;
    }

    @Override
    public void onDropViewInstance(VdoPlayerUIView view) {
        Log.d(TAG, "dropped " + view.toString());
        // Releases the player once React discards the view.
        view.destroy();
    }

    public void addListener(VdoPlayerUIViewListener listener) {
        listeners.add(listener);
    }

    /**
     * The int value is never read. Any setting of the prop triggers the call.
     */
    @ReactProp(name = "disableCaptions")
    public void disableCaptions(VdoPlayerUIView playerUIView, int i) {
        playerUIView.disableCaptions();
    }
    
    @ReactProp(name = "adaptiveVideo")
    public void enableAdaptiveVideo(VdoPlayerUIView playerView, int i) {
        playerView.enableAdaptiveVideo();
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        // Each name in PlayerEvents.EVENTS is registered as a direct event whose JS handler prop
        // has the same name.
        for (String event: PlayerEvents.EVENTS) {
            builder.put(event, MapBuilder.of("registrationName", event));
        }
        return builder.build();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactProp(name = "playbackProperties")
    public void getPlaybackProperties(VdoPlayerUIView playerView, int i) {
        playerView.getPlaybackProperties();
    }
    
    @ReactProp(name = "aspectRatio")
    public void setAspectRatio(VdoPlayerUIView playerView, float ratio) {
        playerView.setAspectRatio(ratio);
    }

    @ReactProp(name = "backpressCalled")
    public void setBackpressCalled(VdoPlayerUIView playerUIView, int i) {
        playerUIView.onBackPressed();
    }

    @ReactProp(name = "captionLanguage")
    public void setCaptionLanguage(VdoPlayerUIView playerUIView, ReadableMap config) {
        // The captionLanguage and videoQuality props both forward their map to setSelectedTrack.
        playerUIView.setSelectedTrack(config);
    }

    @ReactProp(name = "embedInfo")
    public void setEmbedInfo(VdoPlayerUIView playerUIView, ReadableMap readableMap) {
        if (readableMap != null) {
            // Absent boolean keys default to false, except allowAdbDebugging, which defaults to
            // true.
            boolean isOffline = readableMap.hasKey("offline") && readableMap.getBoolean("offline");
            boolean autoResume = readableMap.hasKey("enableAutoResume") && readableMap.getBoolean("enableAutoResume");
            String preferredCaptionsLanguage = readableMap.hasKey("preferredCaptionsLanguage") ? readableMap.getString("preferredCaptionsLanguage") : null;
            boolean allowAdbDebugging = !readableMap.hasKey("allowAdbDebugging") || readableMap.getBoolean("allowAdbDebugging");
            // A zero or negative resumeTimeMs is treated as unset below.
            int resumeTimeMs = readableMap.hasKey("resumeTimeMs") ? readableMap.getInt("resumeTimeMs") : 0;

            // Build request
            MediaRequest.Builder req = new MediaRequest.Builder();
            if (autoResume) {
                req.enableAutoResume();
            }
            if (preferredCaptionsLanguage != null) {
                req.setPreferredCaptionsLanguage(preferredCaptionsLanguage);
            }
            if (resumeTimeMs > 0) {
                req.setResumeTimeMs(resumeTimeMs);
            }
            if (isOffline) {
                // Offline playback reads only the media id and the adb flag. The otp, token,
                // bitrate and key-system keys are ignored.
                String mediaId = readableMap.hasKey("mediaId") ? readableMap.getString("mediaId") : null;
                req.setOfflineMediaId(mediaId).setAllowAdbDebugging(allowAdbDebugging);
            } else {
                String otp = readableMap.hasKey("otp") ? readableMap.getString("otp") : null;
                String playbackInfo = readableMap.hasKey("playbackInfo") ? readableMap.getString("playbackInfo") : null;
                String token = readableMap.hasKey("token") ? readableMap.getString("token") : null;
                String mediaId = readableMap.hasKey("mediaId") ? readableMap.getString("mediaId") : null;
                boolean forceLowestBitrate = readableMap.hasKey("forceLowestBitrate") && readableMap.getBoolean("forceLowestBitrate");
                boolean forceHighestSupportedBitrate = readableMap.hasKey("forceHighestSupportedBitrate") && readableMap.getBoolean("forceHighestSupportedBitrate");
                // The largest int is passed when the key is absent.
                int maxVideoBitrateKbps = readableMap.hasKey("maxVideoBitrateKbps") ? readableMap.getInt("maxVideoBitrateKbps") : Integer.MAX_VALUE;
                int bufferingGoalMs = readableMap.hasKey("bufferingGoalMs") ? readableMap.getInt("bufferingGoalMs") : 0;
                String[] keySystems = ReadableMapUtils.readStringArray(readableMap);
                // customPlayerId takes precedence, and playerConfig is read only when
                // customPlayerId is missing.
                String customPlayerId = readableMap.hasKey("customPlayerId") ? readableMap.getString("customPlayerId") : readableMap.hasKey("playerConfig") ? readableMap.getString("playerConfig") : null;

                // The token plus mediaId pair wins over otp plus playbackInfo. If neither pair is
                // complete, no credentials are set on the request.
                if (token != null && mediaId != null) {
                    req.setToken(token).setMediaId(mediaId);
                } else if (otp != null && playbackInfo != null) {
                    req.setOtp(otp).setPlaybackInfo(playbackInfo);
                }
                req.setAllowAdbDebugging(allowAdbDebugging).setForceLowestBitrate(forceLowestBitrate).setForceHighestSupportedBitrate(forceHighestSupportedBitrate).setMaxVideoBitrateKbps(maxVideoBitrateKbps);
                if (bufferingGoalMs > 0) {
                    req.setBufferingGoalMs(bufferingGoalMs);
                }
                if (keySystems != null) {
                    req.setKeySystems(keySystems);
                }
                if (customPlayerId != null) {
                    req.setCustomPlayerId(customPlayerId);
                }
            }
            // Every new embedInfo value builds a fresh request and calls initialize again. A null
            // map does nothing.
            playerUIView.initialize(req.build());
        }
    }

    @ReactProp(defaultBoolean = false, name = "fullscreen")
    public void setFullscreen(VdoPlayerUIView playerView, boolean isFullscreen) {
        playerView.setFullscreen(isFullscreen);
    }

    @ReactProp(name = "keyDownEvent")
    public void setKeyDownEvent(VdoPlayerUIView playerUIView, ReadableMap event) {
        // Expects integer "action" and "code" keys, which are passed to KeyEvent(action, code).
        KeyEvent keyEvent = new KeyEvent(event.getInt("action"), event.getInt("code"));
        playerUIView.setKeyDownEvent(keyEvent);
    }

    @ReactProp(defaultBoolean = true, name = "playWhenReady")
    public void setPlayWhenReady(VdoPlayerUIView playerView, boolean toPlay) {
        playerView.setPlayWhenReady(toPlay);
    }
    
    @ReactProp(defaultFloat = 1f, name = "playbackSpeed")
    public void setPlaybackSpeed(VdoPlayerUIView playerView, float speed) {
        playerView.setPlaybackSpeed(speed);
    }

    @ReactProp(name = "resizeMode")
    public void setResizeMode(VdoPlayerUIView playerView, String resizeMode){
        playerView.setResizeMode(resizeMode);
    }

    @ReactProp(name = "seek")
    public void setSeek(VdoPlayerUIView playerView, int seek) {
        playerView.seekTo(seek);
    }

    @ReactProp(name = "videoQuality")
    public void setVideoQuality(VdoPlayerUIView playerUIView, ReadableMap config) {
        playerUIView.setSelectedTrack(config);
    }

    public interface VdoPlayerUIViewListener {
        void onVideoPlayerViewInitialised(VdoPlayerUIView v);
    }
}
