package O;

import android.net.Uri;

/** Stand-in for the Media3 engine's media item: an address and its mime type. */
public final class z_2 {
    public final Uri a;
    public final String b;

    z_2(Uri uri, String mimeType) {
        a = uri;
        b = mimeType;
    }

    /** Builder: j sets the address, f the mime type, a builds. */
    public static final class c_2 {
        private Uri uri;
        private String mimeType;

        public c_2 j(Uri uri) {
            this.uri = uri;
            return this;
        }

        public c_2 f(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        /**
         * Builds even with no address set, giving a null a; with no address, Media3's
         * MediaItem.Builder instead builds an item without local configuration.
         */
        public z_2 a() {
            return new z_2(uri, mimeType);
        }
    }

    /** A side-loaded caption: address, mime type, language and label. */
    public static final class k_2 {
        public final Uri a;
        public final String b;
        public final String c;
        public final String d;

        k_2(a_2 b) {
            a = b.uri;
            this.b = b.mimeType;
            c = b.language;
            d = b.label;
        }

        /** Builder: m mime type, l language, k label, i builds. */
        public static final class a_2 {
            private final Uri uri;
            private String mimeType;
            private String language;
            private String label;

            public a_2(Uri uri) {
                this.uri = uri;
            }

            public a_2 m(String mimeType) {
                this.mimeType = mimeType;
                return this;
            }

            public a_2 l(String language) {
                this.language = language;
                return this;
            }

            public a_2 k(String label) {
                this.label = label;
                return this;
            }

            public k_2 i() {
                return new k_2(this);
            }
        }
    }
}
