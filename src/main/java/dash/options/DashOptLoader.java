/*
 * Loads DASH playback options for one request by passing work across several threads. start
 * records a handler for the calling thread and the request data, then posts initialize to the
 * worker thread. initialize parses the metadata and hands format selection to a short-lived
 * thread, and the chosen format goes to the main looper, where the manifest fetch starts with this
 * object as its callback. onSuccess builds a DashPlaybackRequest, and each caught failure becomes
 * a PlaybackError. Both are posted to the start thread's handler and delivered only while a
 * listener is set.
 */
package dash.options;

import app.drm.PlaybackUtils;
import app.playback.ErrorMessages;
import app.playback.MetaParser;
import model.PlaybackError;
import model.Token;
import playback.Loader;
import playback.PlaybackRequest;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Loads the DASH playback options on background threads and reports
 * the result to the listener on the thread that started the load.
 */
public final class DashOptLoader implements DashManifestFetcher.Callback {
    // managing result handling
    private MetaParser dashSource;
    /**
     * Guarded by this: start sets it, stop clears it, and the notify methods check it under the
     * same lock, so a result that arrives after stop is dropped.
     */
    private Loader.Listener listener = null;
    private Context context;
    /**
     * Handler for the thread that called start, which must have a Looper; every result and error
     * is posted through it.
     */
    private Handler mainHandler;
    private final HandlerThread workerThread = new HandlerThread("OpF");
    private final Handler workerHandler;
    // request data
    private String playbackInfo;
    private String token;
    private String metadata;
    private String playbackPolicy;

    public DashOptLoader() {
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    /**
     * Chooses the key by the token's shape: a two-part token goes under "jwt", any other non-null
     * token under "otp", and a null token throws IllegalArgumentException, which callers map to
     * 3106.
     */
    private static String buildRequestBody(
            String playbackInfo, String token)
            throws UnsupportedEncodingException, JSONException {

        JSONObject requestJson = new JSONObject();
        if (token != null && PlaybackUtils.isTwoPartToken(token)) {
            requestJson.put("jwt", token);
        } else if (token != null) {
            requestJson.put("otp", token);
        } else {
            throw new IllegalArgumentException();
        }
        requestJson.put("playbackInfo", playbackInfo);
        // The result has no line breaks or '+' and '/' characters.
        return Base64.encodeToString(requestJson.toString().getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * Returns "dash" only when the list contains "dash", the source gives a non-null Widevine
     * license URL and the device reports a secure DRM level, and null otherwise. A license-URL
     * parse failure skips that entry, but a failure reading the list propagates. For example,
     * ["hls","dash"] with a license URL on a device without the secure level returns null, which
     * startDashRequest reports as 1222.
     */
    private String selectDashFormat(MetaParser source)
            throws JSONException {

        String[] technologies = source.getTechnologies();
        PlaybackUtils.logInfo("DOptF", Arrays.toString(technologies));
        for (String technology : technologies) {
            if ("dash".equals(technology)) {
                String widevineLicenseUrl;
                try {
                    widevineLicenseUrl = source.getWidevineLicenseUrl();
                } catch (JSONException exc) {
                    continue;
                }
                if (widevineLicenseUrl != null && PlaybackUtils.hasSecureDrmLevel()) {
                    return "dash";
                }
            }
        }
        return null;
    }

    /**
     * Sets dashSource before any later stage reads it, and moves format selection off the worker
     * thread.
     */
    private void prepareSource() throws JSONException {
        dashSource = new MetaParser(metadata);
        HandlerThread detachedThread = new HandlerThread("bgThread");
        detachedThread.start();
        new Handler(detachedThread.getLooper()).post(() -> resolveFormat());
        // quitSafely lets the posted resolveFormat run before the looper ends, so this thread
        // stops by itself after that one task.
        detachedThread.quitSafely();
    }

    private void notifyError(PlaybackError error) {
        synchronized (this) {
            if (listener != null) {
                listener.onError(error);
            }
        }
    }

    private void postError(PlaybackError error, Throwable exc) {
        mainHandler.post(() -> notifyError(error));
    }

    private void notifySuccess(PlaybackRequest request) {
        synchronized (this) {
            if (listener != null) {
                listener.onSuccess(request);
            }
        }
    }

    // Main Thread: fetches the manifest for the selected format
    private void startDashRequest(String technology) {
        try {
            // Any value other than "dash", including the null from selectDashFormat, means there
            // is no playable format.
            if (technology == null || !technology.equals("dash")) {
                postError(new PlaybackError(1222, ErrorMessages.getErrorMessage(1222), -1), null);
                return;
            }
            String uri = dashSource.getDashManifest(technology);
            if (uri == null) {
                postError(new PlaybackError(3107, ErrorMessages.getErrorMessage(3107), -1), null);
                return;
            }
            DashManifestFetcher fetcher = new DashManifestFetcher();
            fetcher.fetch(context, uri, this);
        } catch (Exception exc) {
            PlaybackUtils.logMessage("DOptF", Log.getStackTraceString(exc));
            // getDashManifest throws when the "dash" object has no manifest.
            postError(new PlaybackError(3107, ErrorMessages.getErrorMessage(3107), -1), exc);
        }
    }

    // Worker Thread
    private void initialize() {
        try {
            if (false) {
                throw (IOException) null;
            }
            prepareSource();
        } catch (JSONException | IOException | IllegalArgumentException exc) {
            PlaybackUtils.logMessage("DOptF", Log.getStackTraceString(exc));
            int errorCode;
            String errorMessage;
            // UnsupportedEncodingException is an IOException, so it is tested by type here to keep
            // encoding failures under 3106 while other I/O failures become 5130.
            if (exc instanceof JSONException || exc instanceof IllegalArgumentException || exc instanceof UnsupportedEncodingException) {
                errorCode = 3106;
                errorMessage = ErrorMessages.getErrorMessage(3106);
            } else {
                errorCode = 5130;
                errorMessage = ErrorMessages.getErrorMessage(5130);
            }
            postError(new PlaybackError(errorCode, errorMessage, -1), exc);
        }
    }

    private void postResult(PlaybackRequest request) {
        mainHandler.post(() -> notifySuccess(request));
    }

    // Background Thread
    private void resolveFormat() {
        try {
            String technology = selectDashFormat(dashSource);
            // Posts to the main looper rather than mainHandler, so startDashRequest runs on the
            // main thread even when start was called on another thread.
            new Handler(Looper.getMainLooper()).post(() -> startDashRequest(technology));
        } catch (Exception exc) {
            PlaybackUtils.logMessage("DOptF", Log.getStackTraceString(exc));
            // A technology list that fails to parse is a JSON failure, 3106.
            postError(new PlaybackError(3106, ErrorMessages.getErrorMessage(3106), -1), exc);
        }
    }

    @Override
    public void onError(IOException exc) {
        PlaybackUtils.logMessage("DOptF", Log.getStackTraceString(exc));
        int errorCode;
        String errorMessage;
        if (exc instanceof UnsupportedEncodingException) {
            errorCode = 3106;
            errorMessage = ErrorMessages.getErrorMessage(3106);
        } else {
            errorCode = 5130;
            errorMessage = ErrorMessages.getErrorMessage(5130);
        }
        postError(new PlaybackError(errorCode, errorMessage, -1), exc);
    }

    @Override
    public void onSuccess(String manifestUri, VariantSet variants) {
        try {
            // Binds the license URL to the encoded request body; a null token fails here with
            // 3106, before the variants are checked.
            String authToken = PlaybackUtils.bindAuthToken(dashSource.getWidevineLicenseUrl(),
                    buildRequestBody(playbackInfo, token));
            String artworkUrl = null;
            // A poster list that fails to parse is logged and leaves artworkUrl null without
            // failing the load; with urls ["a","b"], "a" is used.
            try {
                String[] urls = dashSource.getPosterUrls();
                artworkUrl = (urls.length > 0) ? urls[0] : null;
            } catch (JSONException exc) {
                PlaybackUtils.logMessage("DOptF", Log.getStackTraceString(exc));
            }
            // Compared by identity with the parser's EMPTY constant, which stands for an unusable
            // manifest.
            if (variants == VariantSet.EMPTY) {
                postError(new PlaybackError(3108, ErrorMessages.getErrorMessage(3108), -1), null);
                return;
            }
            String videoId = PlaybackUtils.getVideoIdFromToken(playbackInfo);
            Token media = new Token(3, videoId, dashSource.getTitle(),
                    dashSource.getDescription(), dashSource.getDurationMillis());
            // A plain JSON body with the raw token, unlike the Base64 body used for the auth
            // token.
            String body = new JSONObject().put("token", token)
                    .put("videoId", videoId)
                    .put("playbackInfo", playbackInfo)
                    .toString();
            ArrayList captions = new ArrayList();
            // parseCaptions fills the given list in place, while the return value of parseChapters
            // replaces the list passed in.
            dashSource.parseCaptions(captions);
            ArrayList chapters = new ArrayList();
            chapters = dashSource.parseChapters(chapters);
            postResult(new DashPlaybackRequest(videoId, media, variants.variants,
                    metadata, manifestUri, artworkUrl, authToken, body, captions,
                    chapters, this.playbackPolicy));
        } catch (IOException | JSONException | IllegalArgumentException exc) {
            PlaybackUtils.logMessage("DOptF", Log.getStackTraceString(exc));
            int errorCode;
            String errorMessage;
            if (exc instanceof JSONException || exc instanceof IllegalArgumentException || exc instanceof UnsupportedEncodingException) {
                errorCode = 3106;
                errorMessage = ErrorMessages.getErrorMessage(3106);
            } else {
                errorCode = 5130;
                errorMessage = ErrorMessages.getErrorMessage(5130);
            }
            postError(new PlaybackError(errorCode, errorMessage, -1), exc);
        }
    }

    public synchronized void start(
            Context context, String playbackInfo, String token,
            String metadata, String playbackPolicy, Loader.Listener listener) {

        mainHandler = new Handler(Looper.myLooper());
        this.playbackInfo = playbackInfo;
        this.token = token;
        this.metadata = metadata;
        this.context = context;
        this.playbackPolicy = playbackPolicy;
        this.listener = listener;
        workerHandler.post(() -> initialize());
    }

    /**
     * quit also discards worker messages that have not yet run, so a pending initialize never
     * starts.
     */
    public synchronized void stop() {
        listener = null;
        workerThread.quit();
    }
}
