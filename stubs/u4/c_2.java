// Stand-in for the Cast framework's options (obfuscated name): receiver app, launch and media
// options, built by the builder a_2.
package u4;

import t4.f_2;

public final class c_2 {
    public final String receiverApplicationId;
    public final f_2 launchOptions;
    public final com.google.android.gms.cast.framework.media.a_2 mediaOptions;

    c_2(String receiverApplicationId, f_2 launchOptions,
        com.google.android.gms.cast.framework.media.a_2 mediaOptions) {
        this.receiverApplicationId = receiverApplicationId;
        this.launchOptions = launchOptions;
        this.mediaOptions = mediaOptions;
    }

    public static final class a_2 {
        private String receiverApplicationId;
        private f_2 launchOptions;
        private com.google.android.gms.cast.framework.media.a_2 mediaOptions;

        public a_2 b(com.google.android.gms.cast.framework.media.a_2 mediaOptions) {
            this.mediaOptions = mediaOptions;
            return this;
        }

        public a_2 c(f_2 launchOptions) {
            this.launchOptions = launchOptions;
            return this;
        }

        public a_2 d(String receiverApplicationId) {
            this.receiverApplicationId = receiverApplicationId;
            return this;
        }

        /**
         * Options never set stay null here, whereas the framework's builder starts from default
         * launch and media options.
         */
        public c_2 a() {
            return new c_2(receiverApplicationId, launchOptions, mediaOptions);
        }
    }
}
