package request;

/**
 * What to play: token is the OTP, or a JWT, and playbackInfo goes with it. Built with Builder.
 */
public class MediaRequest {
    public final String token;
    public final String playbackInfo;

    private MediaRequest(Builder builder) {
        this.token = builder.token;
        this.playbackInfo = builder.playbackInfo;
    }

    public static class Builder {
        private String token;
        private String playbackInfo;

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

        public MediaRequest build() {
            return new MediaRequest(this);
        }
    }
}
