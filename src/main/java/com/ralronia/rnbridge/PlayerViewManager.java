/*
 * Maps React props onto a player view and registers its events for both the plain view manager and
 * the UI view manager. Most setters pass their value straight to the view, while embedInfo reads a
 * map into a MediaRequest and starts loading with it. The setters take VdoPlayerView rather than
 * V, so they apply to either view type. The view decides how each call reaches the player and
 * reports any failure as an onError event.
 */
package com.ralronia.rnbridge;

import util.ReadableMapUtils;

import request.MediaRequest;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

/**
 * What both player views' managers share: the events, and the props of the media and the player
 * (the controls' own props are the UI view manager's).
 */
public abstract class PlayerViewManager<V extends VdoPlayerView> extends ViewGroupManager<V> {

    /**
     * The int value is never read. Any setting of the prop triggers the call.
     */
    @ReactProp(name = "disableCaptions")
    public void disableCaptions(VdoPlayerView playerView, int i) {
        playerView.disableCaptions();
    }

    /**
     * As with disableCaptions, the number is ignored, and each delivered value makes the view
     * select MediaVariant.AUTO.
     */
    @ReactProp(name = "adaptiveVideo")
    public void enableAdaptiveVideo(VdoPlayerView playerView, int i) {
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

    /**
     * Returns nothing: each delivered value makes the view send an onPlaybackProperties event with
     * position, duration, speed and playing state.
     */
    @ReactProp(name = "playbackProperties")
    public void getPlaybackProperties(VdoPlayerView playerView, int i) {
        playerView.getPlaybackProperties();
    }

    /**
     * The view stores the ratio and remeasures. A zero or negative ratio leaves the height to the
     * layout.
     */
    @ReactProp(name = "aspectRatio")
    public void setAspectRatio(VdoPlayerView playerView, float ratio) {
        playerView.setAspectRatio(ratio);
    }

    @ReactProp(name = "captionLanguage")
    public void setCaptionLanguage(VdoPlayerView playerView, ReadableMap config) {
        // The captionLanguage and videoQuality props both forward their map to setSelectedTrack.
        playerView.setSelectedTrack(config);
    }

    @ReactProp(name = "embedInfo")
    public void setEmbedInfo(VdoPlayerView playerView, ReadableMap readableMap) {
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
            // Auto-resume, preferred captions and resume time are set before the branch, so
            // offline and online requests both carry them.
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
                // A missing mediaId is passed on as null.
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
                // readStringArray is given the whole map; when it returns null, the request's key
                // systems stay unset.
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
                // These four are set on every online request, with the defaults above when the
                // keys are absent: false, false and the largest int.
                req.setAllowAdbDebugging(allowAdbDebugging).setForceLowestBitrate(forceLowestBitrate).setForceHighestSupportedBitrate(forceHighestSupportedBitrate).setMaxVideoBitrateKbps(maxVideoBitrateKbps);
                // A zero or negative goal leaves buffering unset on the request.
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
            playerView.initialize(req.build());
        }
    }

    /**
     * When JavaScript drops the prop, React Native calls this with the default true, so the view
     * is asked to autoplay again.
     */
    @ReactProp(defaultBoolean = true, name = "playWhenReady")
    public void setPlayWhenReady(VdoPlayerView playerView, boolean toPlay) {
        playerView.setPlayWhenReady(toPlay);
    }

    /**
     * Removing the prop resets the speed to 1 in the same way.
     */
    @ReactProp(defaultFloat = 1f, name = "playbackSpeed")
    public void setPlaybackSpeed(VdoPlayerView playerView, float speed) {
        playerView.setPlaybackSpeed(speed);
    }

    /**
     * Only "stretch" changes measuring, because it turns off the ratio-derived height in
     * VdoPlayerView.onMeasure; other values are just stored, and the view remeasures.
     */
    @ReactProp(name = "resizeMode")
    public void setResizeMode(VdoPlayerView playerView, String resizeMode){
        playerView.setResizeMode(resizeMode);
    }

    /**
     * The int is passed to the view's seekTo as the position.
     */
    @ReactProp(name = "seek")
    public void setSeek(VdoPlayerView playerView, int seek) {
        playerView.seekTo(seek);
    }

    /**
     * Only an "id" key can pick a video track here, since a "language" key matches caption tracks
     * only.
     */
    @ReactProp(name = "videoQuality")
    public void setVideoQuality(VdoPlayerView playerView, ReadableMap config) {
        playerView.setSelectedTrack(config);
    }
}
