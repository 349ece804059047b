// Stand-in for the Cast media options (obfuscated name): the notification actions provider, the
// notification options and the expanded controller activity, built by the builder a_3.
package com.google.android.gms.cast.framework.media;

public final class a_2 {
    public final c_2 notificationActionsProvider;
    public final i_2 notificationOptions;
    public final String expandedControllerActivityClassName;

    a_2(c_2 provider, i_2 notificationOptions, String expandedControllerActivityClassName) {
        this.notificationActionsProvider = provider;
        this.notificationOptions = notificationOptions;
        this.expandedControllerActivityClassName = expandedControllerActivityClassName;
    }

    public static final class a_3 {
        private c_2 provider;
        private i_2 notificationOptions;
        private String expandedControllerActivityClassName;

        public a_3 b(String expandedControllerActivityClassName) {
            this.expandedControllerActivityClassName = expandedControllerActivityClassName;
            return this;
        }

        public a_3 c(c_2 provider) {
            this.provider = provider;
            return this;
        }

        public a_3 d(i_2 notificationOptions) {
            this.notificationOptions = notificationOptions;
            return this;
        }

        /**
         * Unset fields stay null here, whereas the Cast framework's CastMediaOptions builder
         * starts from default notification options.
         */
        public a_2 a() {
            return new a_2(provider, notificationOptions, expandedControllerActivityClassName);
        }
    }
}
