/*
 * Holds the options for one playback. Builder collects the values in mutable fields, and build
 * copies them into this class's final fields. Some fields are derived rather than copied: offline
 * depends on whether an offline id was given, and setMediaId also fills playbackInfo. Arrays and
 * maps are passed by reference, so a request shares them with the builder and with the caller who
 * supplied them.
 */
package request;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;

import app.drm.PlaybackUtils;

/**
 * What to play: token is the OTP, or a JWT, and playbackInfo goes with it. Built with Builder.
 */
public class MediaRequest {
    public final String token;
    public final String playbackInfo;
    /** The video a JWT token plays. */
    public final String mediaId;
    public final boolean autoResume;
    public final String preferredCaptionsLanguage;
    public final int resumeTimeMs;
    public final boolean allowAdbDebugging;
    public final boolean forceLowestBitrate;
    public final boolean forceHighestSupportedBitrate;
    public final int maxVideoBitrateKbps;
    public final int bufferingGoalMs;
    /** An offline request plays the download stored under offlineId. */
    public final boolean offline;
    public final String offlineId;
    /** Player options that override the metadata's. */
    public final HashMap<String, Object> playerOptions;
    /** Set when the app itself requires Media3, so the facade skips its version check. */
    public final boolean requiresMedia3;
    /** The custom player whose configuration the metadata is fetched with, or null. */
    public final String playerId;
    /** Techs to use, in the exclusion-filter form ("*", "dash", "-hlse"); empty keeps all. */
    public final String[] preferredTechs;
    public final boolean analyticsDisabled;
    public final boolean keepAspectRatio;

    private MediaRequest(Builder builder) {
        this.token = builder.token;
        this.playbackInfo = builder.playbackInfo;
        this.mediaId = builder.mediaId;
        this.autoResume = builder.autoResume;
        this.preferredCaptionsLanguage = builder.preferredCaptionsLanguage;
        this.resumeTimeMs = builder.resumeTimeMs;
        this.allowAdbDebugging = builder.allowAdbDebugging;
        this.forceLowestBitrate = builder.forceLowestBitrate;
        this.forceHighestSupportedBitrate = builder.forceHighestSupportedBitrate;
        this.maxVideoBitrateKbps = builder.maxVideoBitrateKbps;
        this.bufferingGoalMs = builder.bufferingGoalMs;
        // True exactly when setOfflineMediaId was given a non-null id.
        this.offline = builder.offlineId != null;
        this.offlineId = builder.offlineId;
        this.playerOptions = builder.playerOptions;
        this.requiresMedia3 = builder.requiresMedia3;
        this.playerId = builder.playerId;
        this.preferredTechs = builder.preferredTechs;
        this.analyticsDisabled = false;
        this.keepAspectRatio = false;
    }

    public static class Builder {
        private String token;
        private String playbackInfo;
        private String mediaId;
        private boolean autoResume;
        private String preferredCaptionsLanguage;
        private int resumeTimeMs;
        private boolean allowAdbDebugging;
        private boolean forceLowestBitrate;
        private boolean forceHighestSupportedBitrate;
        /**
         * Starts at Integer.MAX_VALUE rather than 0, so a cap that was never set is not lower than
         * any bitrate.
         */
        private int maxVideoBitrateKbps = Integer.MAX_VALUE;
        private int bufferingGoalMs;
        private String offlineId;
        private HashMap<String, Object> playerOptions;
        private boolean requiresMedia3;
        private String playerId;
        /**
         * Starts as an empty array rather than null, so a request built without setKeySystems
         * still has an array.
         */
        private String[] preferredTechs = new String[0];

        public Builder setOtp(String otp) {
            // setOtp and setToken write the same field, so whichever is called last decides the
            // token.
            this.token = otp;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setPlaybackInfo(String playbackInfo) {
            this.playbackInfo = playbackInfo;
            return this;
        }

        /** A JWT's video id travels as the playbackInfo an OTP comes with; an empty id leaves it unset. */
        public Builder setMediaId(String mediaId) {
            // mediaId is stored even when the encoding below fails.
            this.mediaId = mediaId;
            try {
                // This overwrites any earlier setPlaybackInfo; to keep an explicit playbackInfo,
                // call setPlaybackInfo after setMediaId.
                this.playbackInfo = PlaybackUtils.encodeVideoIdToken(mediaId);
            } catch (UnsupportedEncodingException | JSONException | IllegalArgumentException e) {
                // A failed encoding clears playbackInfo as well, so no earlier value is kept.
                this.playbackInfo = null;
            }
            return this;
        }

        public Builder enableAutoResume() {
            this.autoResume = true;
            return this;
        }

        public Builder setPreferredCaptionsLanguage(String language) {
            this.preferredCaptionsLanguage = language;
            return this;
        }

        public Builder setResumeTimeMs(int resumeTimeMs) {
            this.resumeTimeMs = resumeTimeMs;
            return this;
        }

        public Builder setAllowAdbDebugging(boolean allowAdbDebugging) {
            this.allowAdbDebugging = allowAdbDebugging;
            return this;
        }

        public Builder setForceLowestBitrate(boolean forceLowestBitrate) {
            this.forceLowestBitrate = forceLowestBitrate;
            return this;
        }

        public Builder setForceHighestSupportedBitrate(boolean forceHighestSupportedBitrate) {
            this.forceHighestSupportedBitrate = forceHighestSupportedBitrate;
            return this;
        }

        public Builder setMaxVideoBitrateKbps(int maxVideoBitrateKbps) {
            this.maxVideoBitrateKbps = maxVideoBitrateKbps;
            return this;
        }

        public Builder setBufferingGoalMs(int bufferingGoalMs) {
            this.bufferingGoalMs = bufferingGoalMs;
            return this;
        }

        public Builder setOfflineMediaId(String mediaId) {
            // A null id makes the request online again, because build derives offline from this
            // field.
            this.offlineId = mediaId;
            return this;
        }

        public Builder setCustomPlayerId(String playerId) {
            this.playerId = playerId;
            return this;
        }

        public Builder setKeySystems(String[] techs) {
            // The array is stored without a copy, and null is accepted, replacing the empty
            // default.
            this.preferredTechs = techs;
            return this;
        }

        public MediaRequest build() {
            // Each call takes a snapshot of the builder's current values, so one builder can
            // produce several requests. Later setter calls do not change requests already built,
            // except through the shared arrays or maps.
            return new MediaRequest(this);
        }
    }
}
