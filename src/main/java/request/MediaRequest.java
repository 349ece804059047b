package request;

import java.util.HashMap;

/**
 * What to play: token is the OTP, or a JWT, and playbackInfo goes with it. Built with Builder.
 */
public class MediaRequest {
    public final String token;
    public final String playbackInfo;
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
        private String offlineId;
        private HashMap<String, Object> playerOptions;
        private boolean requiresMedia3;
        private String playerId;
        private String[] preferredTechs = new String[0];

        public Builder setOtp(String otp) {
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

        public Builder setOfflineMediaId(String mediaId) {
            this.offlineId = mediaId;
            return this;
        }

        public Builder setCustomPlayerId(String playerId) {
            this.playerId = playerId;
            return this;
        }

        public Builder setKeySystems(String[] techs) {
            this.preferredTechs = techs;
            return this;
        }

        public MediaRequest build() {
            return new MediaRequest(this);
        }
    }
}
