/*
 * Downloads a DASH manifest on a new background thread, parses it with Mpd and turns it into a
 * VariantSet through DashOptParser. fetch starts the thread and returns at once, and load does the
 * HTTP request and the parsing. The callback runs on that background thread, not on the caller's
 * thread, so a caller that updates the UI must post there itself.
 */
package dash.options;

import android.content.Context;

import app.drm.PlaybackUtils;

import mpd.Mpd;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a DASH manifest on its own thread, reads it and hands its variants on. Any failure to
 * get or read the manifest reaches the callback as an IOException.
 */
public final class DashManifestFetcher {
    public interface Callback {
        void onSuccess(String manifestUri, VariantSet variants);
        void onError(IOException exc);
    }

    public void fetch(Context context, String uri, Callback callback) {
        new Thread(() -> {
            Mpd mpd;
            try {
                mpd = load(context, uri);
            } catch (IOException exc) {
                callback.onError(exc);
                return;
            }
            // This sits outside the try, so onSuccess is reached only after load has finished
            // without error.
            callback.onSuccess(uri, new DashOptParser().parse(mpd));
        }, "DashManifestFetcher").start();
    }

    private static Mpd load(Context context, String uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        try {
            connection.setRequestProperty("User-Agent", PlaybackUtils.buildUserAgent(context, null));
            int status = connection.getResponseCode();
            // Any status of 400 or above becomes an IOException before the body is read.
            if (status >= 400) {
                throw new IOException("manifest request failed: HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                return Mpd.parse(in, uri);
            } catch (IOException exc) {
                // Reading errors are caught here first and passed on unchanged, so the broader
                // catch below does not wrap them a second time.
                throw exc;
            } catch (Exception exc) {
                // Parser errors and runtime failures, such as malformed numbers or URIs, are
                // wrapped here, so callers see only IOException.
                throw new IOException("manifest not readable", exc);
            }
        } finally {
            // Runs whether parsing succeeded or failed, so the connection is released either way.
            connection.disconnect();
        }
    }
}
