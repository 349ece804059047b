/*
 * Downloads a metadata document over HTTP on its own worker thread, retrying failed attempts and
 * reporting each retry and the final success or failure to a listener. Callbacks arrive on the
 * looper of the thread that called start. start resets the retry state and posts runFetch to the
 * worker; fetchMeta then calls itself for each retry, moving from Cronet to the platform
 * connection and then to a second host as failures repeat. A successful body is also scanned for
 * error messages and a language block, which are saved in MessageStore. stop clears the listener
 * and quits the worker, so later posted fetches do not run.
 */
package app.playback;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import app.drm.PlaybackUtils;
import app.playback.util.CronetEngineHolder;
import app.playback.util.MessageStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MetaFetcher {
    /**
     * Every callback runs on the callbackHandler thread and receives the tag given to start.
     * onRetry fires before each new attempt.
     */
    public interface Listener {
        void onSuccess(Object tag, int responseCode, String responseBody, long totalElapsedMs, String url);
        void onFailure(Object tag, int responseCode, String responseBody, Throwable error, String url);
        void onRetry(Object tag, int responseCode, String errorData, boolean usingCronet);
    }

    private static final String TAG = "MF";

    /**
     * All network work runs on this thread. fetchMeta blocks it with sleeps between retries, so
     * one fetch holds the thread for its whole retry sequence.
     */
    private final HandlerThread workerThread;
    private final Handler workerHandler;
    /**
     * Set only in start. Every post* call needs it, so fetches must begin through start.
     */
    private Handler callbackHandler;

    private Listener listener = null;
    private Object listenerTag;
    private String url;

    /**
     * The retry state is written by the worker during a fetch and reset by start. retryCount caps
     * retries at five. elapsedMs sums attempt times against a 60 s budget. The two flags choose
     * transport and host.
     */
    private int retryCount = 0;
    private long elapsedMs = 0;
    private boolean useFallbackHost = false;
    private boolean useCronet = true;

    private Context context;

    public MetaFetcher(Context context) {
        this.context = context;
        workerThread = new HandlerThread(TAG);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    /**
     * Lines are joined without their line breaks, which leaves JSON unchanged.
     */
    private String readStream(InputStream is) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        br.close();
        return sb.toString();
    }

    /**
     * Runs one attempt. On a non-200 answer or an exception it may sleep and then call itself, so
     * all retries run inside the single worker task.
     */
    private void fetchMeta() {
        int responseCode = -1;
        try {
            long requestStartTime = System.currentTimeMillis();
            int timeoutMs = 12000;

            // The replacement is written back to the field. Every later attempt, and the url
            // passed to onSuccess and onFailure, then uses the second host.
            if (useFallbackHost) {
                url = url.replace("https://dev.video-host.example/api/meta/", "https://meta.video-host.example/api/meta/");
            }

            URL url = new URL(this.url);

            // The chosen transport is recorded in PlaybackUtils before connecting. When Cronet is
            // used, its engine comes from the shared CronetEngineHolder.
            PlaybackUtils.setCronetSupport(context, useCronet);
            HttpURLConnection conn = (HttpURLConnection) (useCronet ? CronetEngineHolder.Factory.getOrCreate(context).getCronetEngine().openConnection(url) : url.openConnection());
            conn.setRequestProperty("vdo-sdk", "Aegis/1.26.9");
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(timeoutMs);
            // getResponseCode performs the request. A network error throws here and reaches
            // handleError with responseCode still -1.
            responseCode = conn.getResponseCode();
            PlaybackUtils.logInfo(TAG, "resp code " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String resp = readStream(conn.getInputStream());
                // The body is parsed only so it can be logged indented. A body that is not JSON is
                // logged raw and still counts as a success.
                try {
                    JSONObject jsObj = new JSONObject(resp);
                    PlaybackUtils.logInfo(TAG, "resp: \n" + jsObj.toString(2));
                } catch (JSONException | NullPointerException e) {
                    PlaybackUtils.logInfo(TAG, "resp " + resp);
                }
                long currentAttemptTime = System.currentTimeMillis() - requestStartTime;
                elapsedMs += currentAttemptTime;
                // The success callback is queued before storeMessages runs, so the listener may
                // run before the server messages are saved.
                postSuccess(responseCode, resp, elapsedMs);
                storeMessages(context, resp);
            } else {
                PlaybackUtils.logMessage(TAG, "meta failed: " + responseCode);
                // Codes 400 to 404 set the count to its cap. These client errors therefore skip
                // the retry branch and fail at once, carrying the error body.
                if (responseCode >= 400 && responseCode <= 404) retryCount = 5;

                long currentAttemptTime = System.currentTimeMillis() - requestStartTime;
                elapsedMs += currentAttemptTime;
                // Sleeps out the rest of the 12 s slot. For example, an attempt that failed after
                // 2000 ms waits 10000 ms, and one that took 12000 ms or more retries at once.
                long remainingTimeMs = Math.max(0, timeoutMs - currentAttemptTime);
                if (retryCount < 5 && elapsedMs < 60000L) {
                    // Only non-200 codes below 400, and codes of 600 and above, change the setup:
                    // the first such failure drops Cronet, the next also switches host. Codes 405
                    // to 599 retry with the same setup.
                    if (responseCode < 400 || responseCode >= 600) {
                        if (!useCronet) useFallbackHost = true;
                        useCronet = false;
                    }
                    postRetry(responseCode, this.url, useCronet);
                    retryCount++;
                    Thread.sleep(remainingTimeMs);
                    fetchMeta();
                } else {
                    InputStream errIs = conn.getErrorStream();
                    String errData = errIs != null ? readStream(errIs) : null;
                    postFailure(responseCode, errData, null);
                    retryCount = 0;
                }
            }
        } catch (Exception e) {
            handleError(responseCode, e);
        }
    }

    /**
     * An exception retries at once, with no sleep and no 60 s check, and switches transport and
     * host as above. After five retries the exception is reported with the last response code.
     */
    private void handleError(int responseCode, Exception e) {
        if (retryCount < 5) {
            postRetry(responseCode, url, useCronet);
            retryCount++;
            if (!useCronet) useFallbackHost = true;
            useCronet = false;
            fetchMeta();
            PlaybackUtils.logMessage(TAG, "error: " + e + "\n" + Log.getStackTraceString(e));
        } else {
            PlaybackUtils.logMessage(TAG, "error: " + e + "\n" + Log.getStackTraceString(e));
            postFailure(responseCode, null, e);
        }
    }

    /**
     * These run on the callback thread. They share the lock with start and stop, so a listener
     * cleared by stop is never called afterwards.
     */
    private void notifySuccess(int responseCode, String responseBody, long totalElapsedMs) {
        synchronized (this) {
            if (listener != null) listener.onSuccess(listenerTag, responseCode, responseBody, totalElapsedMs, url);
        }
    }

    private void notifyFailure(int responseCode, String responseBody, Throwable error) {
        synchronized (this) {
            if (listener != null) listener.onFailure(listenerTag, responseCode, responseBody, error, url);
        }
    }

    private void notifyRetry(int responseCode, String errorData, boolean usingCronet) {
        synchronized (this) {
            if (listener != null) listener.onRetry(listenerTag, responseCode, errorData, usingCronet);
        }
    }

    /**
     * Catches runtime errors that leave fetchMeta, such as one thrown while handleError reports,
     * and turns them into a failure with code -1.
     */
    private void runFetch() {
        try {
            fetchMeta();
        } catch (RuntimeException e) {
            PlaybackUtils.logMessage(TAG, Log.getStackTraceString(e));
            postFailure(-1, null, e);
        }
    }

    /**
     * Each post* call captures its values in a lambda and queues it on the caller's looper. The
     * worker thread never calls the listener directly.
     */
    private void postSuccess(int responseCode, String responseBody, long totalElapsedMs) {
        callbackHandler.post(() -> notifySuccess(responseCode, responseBody, totalElapsedMs));
    }

    private void postFailure(int responseCode, String responseBody, Throwable error) {
        callbackHandler.post(() -> notifyFailure(responseCode, responseBody, error));
    }

    private void postRetry(int responseCode, String errorData, boolean usingCronet) {
        callbackHandler.post(() -> notifyRetry(responseCode, errorData, usingCronet));
    }

    /**
     * errorMsgs and language are each saved as JSON text, and only when present;
     * ErrorMessages.getErrorMessage consults MessageStore's error messages. A parse error is
     * logged, and a key saved before the error stays saved.
     */
    public void storeMessages(Context ctx, String data) {
        try {
            JSONObject jsObj = new JSONObject(data);
            if (jsObj.has("errorMsgs")) {
                JSONArray jsArray = jsObj.getJSONArray("errorMsgs");
                MessageStore.getInstance(ctx).saveErrorMessages(ctx, jsArray.toString());
            }
            if (jsObj.has("language")) {
                JSONObject jsLang = jsObj.getJSONObject("language");
                MessageStore.getInstance(ctx).saveLanguage(ctx, jsLang.toString());
            }
        } catch (JSONException e) {
            PlaybackUtils.logMessage(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Must be called on a thread that has a looper, because the callback Handler is built from
     * Looper.myLooper().
     */
    public synchronized void start(String url, Object tag, Listener listener) {
        // Replaces any earlier listener; callbacks are posted to the calling thread's looper.
        this.callbackHandler = new Handler(Looper.myLooper());
        this.url = url;
        this.listenerTag = tag;
        this.listener = listener;
        // Each fetch starts with the full retry budget and time, on Cronet and the given host.
        retryCount = 0;
        elapsedMs = 0;
        useFallbackHost = false;
        useCronet = true;
        workerHandler.post(this::runFetch);
    }

    /**
     * A fetch already running on the worker goes on, but its callbacks find no listener. Quitting
     * the looper means fetches posted later never run.
     */
    public synchronized void stop() {
        listener = null;
        workerThread.quit();
    }
}
