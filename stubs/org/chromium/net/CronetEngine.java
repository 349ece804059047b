// Stand-in for Cronet's org.chromium.net.CronetEngine: no Cronet provider runs on a JVM, so the
// engine opens its connections through java.net. Only the members the project calls.
package org.chromium.net;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class CronetEngine {

    public URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * The builder's options and its context have no effect here.
         */
        public Builder enableBrotli(boolean value) {
            return this;
        }

        public Builder enableHttp2(boolean value) {
            return this;
        }

        public Builder enableQuic(boolean value) {
            return this;
        }

        public CronetEngine build() {
            return new CronetEngine();
        }
    }
}
