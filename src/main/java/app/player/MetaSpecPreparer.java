/*
 * Turns a media request into a ready-to-play PlaybackRequest or a numbered PlaybackError, both
 * handed to PreparerCallback along with the caller's tag. prepare resolves the video id, may open
 * an analytics session and checks the stored offline entry. It then gets the metadata JSON either
 * from local storage or from the server through MetaFetcher. When that JSON carries a non-blank
 * integrity id, an integrity token is requested first. The work hops between the main looper and
 * short-lived HandlerThreads, and the destroyed flag set by release is checked at most of the hops
 * so late callbacks are dropped.
 */
package app.player;

import analytics.PlayerFactory;
import analytics.PlayerListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.player.PlaybackData.PlaybackRequest;

import dash.options.ConnectionInfo;

import display.BrightnessReader;

import download.DownloadEntry;

import app.offline.ExpiryChecker;

import integrity.IntegrityResponse;
import integrity.IntegrityTokenRequester;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import app.playback.ErrorMessages;
import app.playback.ManifestResult;
import app.playback.MetaFetcher;
import app.playback.MetaParser;
import app.playback.PlayerUiConfig;

import model.MediaVariant;
import model.PlaybackError;

import org.json.JSONException;
import org.json.JSONObject;

import request.CachedSpec;
import request.MediaRequest;

import storage.StoreProvider;
import storage.StoreSession;

import app.drm.DrmPropertiesCache;
import app.drm.PlaybackUtils;

public final class MetaSpecPreparer
        implements MetaFetcher.Listener, IntegrityTokenRequester.Listener {
    private final Context context;
    private final MediaRequest request;
    private final CachedSpec cachedSpec;
    /**
     * Spec, annotation code, key set id and manufacturer come from here, keyed by the request's
     * offline id, whenever no stored DownloadEntry was found.
     */
    private final ConnectionInfo offlineStore;
    private final PreparerCallback callback;
    private final MetaFetcher metaFetcher;
    /**
     * Stays null when analytics is disabled or session creation throws; Telemetry calls still
     * receive it, and logMetaInfo returns early on null.
     */
    private PlayerListener session;
    /**
     * Filled by loadOfflineEntry and again by hasOfflineEntry; null sends spec and key lookups to
     * offlineStore instead of the entry's metadata.
     */
    private DownloadEntry entry = null;

    /**
     * Set from the entry's "saved_offline" flag; when true, expiry is not checked, the offline key
     * is "{}" and refresh is false.
     */
    private boolean savedOffline = false;
    private String videoId;

    /**
     * Set only by release.
     */
    private boolean destroyed = false;
    /**
     * Opaque value from prepare, returned unchanged in every callback.
     */
    private Object tag;
    private String metaUrl;
    /**
     * Last successful meta response body, reused by the retry receiver and by the integrity
     * callbacks, which carry no spec of their own.
     */
    private String metaJson;
    /**
     * Set when an offline request has no loadable entry but does have token and playbackInfo. It
     * routes the fetch to the server, makes preparePlayback parse techs instead of assuming DASH,
     * and suppresses the offline key.
     */
    private boolean forceOnline = false;
    /**
     * release clears this handler's queue, which cancels a pending tryStartPlayback.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public MetaSpecPreparer(Context context, MediaRequest request, CachedSpec cachedSpec,
            ConnectionInfo offlineStore, PreparerCallback callback) {
        this.context = context;
        this.request = request;
        this.cachedSpec = cachedSpec;
        this.offlineStore = offlineStore;
        this.callback = callback;
        metaFetcher = new MetaFetcher(context);
        // The receiver is registered for the object's whole life and is unregistered only in
        // release, so every instance needs release.
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(retryReceiver, new IntentFilter("vdo-action-retry-playback"));
    }

    /**
     * Offline requests use offlineId as given. Otherwise the id is parsed out of playbackInfo, and
     * any exception from that ends prepare with 4101.
     */
    private static String resolveVideoId(MediaRequest req)
            throws UnsupportedEncodingException, JSONException {
        if (req.offline) return req.offlineId;
        return PlaybackUtils.getVideoIdFromToken(req.playbackInfo);
    }

    /**
     * Main-thread landing point for a failed local spec read.
     */
    private void reportFailure(Exception e) {
        if (destroyed) return;
        reportOfflineFailure(e);
    }

    /**
     * On a retry broadcast, cached meta skips the network entirely. Without it the fetch runs
     * again, which for offline requests means rereading storage.
     */
    private final BroadcastReceiver retryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (destroyed) return;
            if (metaJson != null) {
                handleMetaJson(metaJson);
            } else {
                fetchMetaFromServer(videoId, request.playerId);
            }
        }
    };

    /**
     * Both values must exist in the store, otherwise IllegalStateException is thrown, which
     * startPlayback reports as 6102.
     */
    private static String buildOfflineKey(ConnectionInfo store, String mediaId)
            throws JSONException {
        String keySetId = store.getKeySetId(mediaId);
        String manufacturer = store.getManufacturer(mediaId);
        if (keySetId == null || manufacturer == null) throw new IllegalStateException("Invalid entry");
        JSONObject o = new JSONObject();
        o.put("ext_manf", manufacturer);
        o.put("ext_kt", "ksid");
        o.put("ext_k", keySetId);
        return o.toString();
    }

    /**
     * Walks the filtered techs in order. The first "dash" wins if it has no license URL, if
     * reading that URL throws, or if DRM is supported; otherwise the search moves on to later
     * entries. The first "hlse" always ends the search: HLSE, or null when HLSE is disabled for
     * the token, even if later entries remain.
     */
    private static StreamProtocol selectStreamType(MetaParser parser, String[] preferredTechs,
            String token) throws JSONException {
        String[] availableStreams = PlaybackUtils.applyExclusionFilter(parser.getTechnologies(), preferredTechs);
        PlaybackUtils.logInfo("LoadSpecPreparer", Arrays.toString(availableStreams));
        // Example: filtered techs ["dash","hlse"], a license URL present and no secure DRM level.
        // "dash" is passed over and "hlse" yields HLSE, or null if HLSE is disabled for the token.
        for (String stream : availableStreams) {
            if ("dash".equals(stream)) {
                String licenseUrl;
                try {
                    licenseUrl = parser.getWidevineLicenseUrl();
                } catch (JSONException e) {
                    return StreamProtocol.DASH;
                }
                // DASH with a license URL is only chosen when DRM playback is supported
                if (licenseUrl == null || PlaybackUtils.hasSecureDrmLevel()) {
                    return StreamProtocol.DASH;
                }
            }
            if ("hlse".equals(stream)) {
                return (!PlaybackUtils.isHlseDisabled(token))
                        ? StreamProtocol.HLSE : null;
            }
        }
        // Reached when no tech qualified; preparePlayback reports null as 1220.
        return null;
    }

    /**
     * Returns (loaded, expired). An expired entry that is not saved offline delivers 6187 here and
     * returns (true, true), so prepare stops. Any exception, including from the store lookup, is
     * reported through ConnectionInfo and yields (false, false).
     */
    private synchronized Pair<Boolean, Boolean> loadOfflineEntry(String videoId, Context context) {
        if (videoId == null) return new Pair<>(false, false);
        StoreSession store = StoreProvider.get(context);
        try {
            entry = store.find(videoId);
            if (entry == null) return new Pair<>(false, false);
            savedOffline = isSavedOffline(entry);
            if (!savedOffline) {
                boolean expired = ExpiryChecker.of(entry).isExpired(context);
                if (expired) {
                    ErrorInfo innerError = new ErrorInfo(
                            "DRM KEYS EXPIRED", -1, null, null);
                    deliverResult(new AttestationResult(6187,
                            ErrorMessages.getErrorMessage(6187),
                            innerError), null);
                }
                // Only this branch can report expired as true.
                return new Pair<>(true, expired);
            }
            return new Pair<>(true, false);
        } catch (Exception e) {
            PlaybackUtils.logMessage("LoadSpecPreparer", Log.getStackTraceString(e));
            ConnectionInfo.getInstance(context)
                    .report(e, null, true);
            return new Pair<>(false, false);
        }
    }

    /**
     * Runs on its own thread from prepare; failures are logged and never reach the callback.
     */
    private void logDeviceInfo() {
        try {
            Telemetry.logDrmProperties(session, DrmPropertiesCache.getInstance().getProperties());
        } catch (Exception e) {
            PlaybackUtils.logMessage("LoadSpecPreparer", Log.getStackTraceString(e));
        }
    }

    private static void logMetaInfo(PlayerListener session, String metaJson, MediaRequest request)
            throws UnsupportedEncodingException, JSONException {
        if (session == null) return;
        Telemetry.logMeta(session, metaJson);
        // Same derivation as resolveVideoId.
        String videoId = request.offline ? request.offlineId : PlaybackUtils.getVideoIdFromToken(request.playbackInfo);
        MetaParser parser = new MetaParser(metaJson);
        String[] techs = {};
        try {
            techs = parser.getTechnologies();
        } catch (JSONException ignored) {
        }
        // Whole seconds by truncation: 90500 ms gives 90. A zero or negative duration stays 0, and
        // a tech read failure leaves an empty array.
        int durationSeconds = 0;
        long durationMs = parser.getDurationMillis();
        if (durationMs > 0) durationSeconds = (int) (durationMs / 1000);

        Telemetry.logVideoInfo(session, videoId, parser.getTitle(), durationSeconds, techs);
    }

    /**
     * Entries saved offline get "{}". Otherwise the key set id is Base64-encoded with DEFAULT flags
     * and an empty manufacturer, unlike buildOfflineKey.
     */
    private String buildOfflineKeyJson() throws JSONException {
        if (savedOffline) return new JSONObject().toString();
        String keybase64 = (entry.record.keySetId == null) ? null : Base64.encodeToString(entry.record.keySetId, Base64.DEFAULT);
        // A missing key set id ends as 6102 through startPlayback's catch.
        if (keybase64 == null) throw new IllegalStateException("Invalid entry");
        JSONObject o = new JSONObject();
        o.put("ext_manf", "");
        o.put("ext_kt", "ksid");
        o.put("ext_k", keybase64);
        return o.toString();
    }

    /**
     * Code mapping: null becomes 4102 with "NoOfflineMeta" as the name, JSONException becomes
     * 3101, and every other exception becomes 5125.
     */
    private void reportOfflineFailure(Exception e) {
        int error;
        if (e == null) {
            error = 4102;
        } else if (e instanceof JSONException) {
            error = 3101;
        } else {
            error = 5125;
        }
        ErrorInfo innerError = new ErrorInfo(
                (e != null) ? e.getClass().getSimpleName() : "NoOfflineMeta",
                -1, null,
                (e != null) ? e.getMessage() : null);
        deliverResult(new AttestationResult(error, ErrorMessages.getErrorMessage(error), innerError), null);
    }

    /**
     * Runs on the worker thread. Without a stored entry, the spec comes from offlineStore keyed by
     * the request's offline id. Both outcomes are posted to the main looper, where destroyed is
     * checked. A null spec with no exception reports as 4102.
     */
    private void resolveSpecAndPost(String offlineId) {
        Handler handler = new Handler(Looper.getMainLooper());
        String spec = null;
        String annotationCode = null;
        Exception specReadError = null;
        try {
            // The entry path reads nested JSON from the entry's own metadata; the other path asks
            // offlineStore.
            if (entry == null) {
                spec = offlineStore.getSpec(offlineId);
                annotationCode = offlineStore.getAnnotationCode(offlineId);
            } else {
                spec = readDssMeta();
                annotationCode = readAnnotationCode();
            }
            PlaybackUtils.logInfo("LoadSpecPreparer", "got : " + spec);
        } catch (Exception e) {
            specReadError = e;
            PlaybackUtils.logMessage("LoadSpecPreparer", Log.getStackTraceString(e));
        }

        // Only spec decides the outcome. If reading the annotation code throws after the spec was
        // read, processing still goes on with a null annotation code.
        if (spec != null) {
            String finalSpec = spec;
            String finalAnnotationCode = annotationCode;
            handler.post(() -> processSpec(finalSpec, finalAnnotationCode));
        } else {
            Exception finalSpecReadError = specReadError;
            handler.post(() -> reportFailure(finalSpecReadError));
        }
    }

    /**
     * The metadata bytes are UTF-8 JSON whose "dlspec" value is itself a JSON string holding
     * "dss.meta". getString throws when either key is missing, which becomes 3101 if no spec was
     * read.
     */
    private String readDssMeta() throws JSONException {
        JSONObject o = null;
        if (entry != null) {
            String raw = new String(entry.record.metadata, StandardCharsets.UTF_8);
            o = new JSONObject(raw);
        }
        String dlSpec = null;
        if (o != null) dlSpec = o.getString("dlspec");
        if (dlSpec != null) {
            JSONObject dlSpecJson = new JSONObject(dlSpec);
            dlSpec = dlSpecJson.getString("dss.meta");
        }
        return dlSpec;
    }

    private String readAnnotationCode() throws JSONException {
        JSONObject o = null;
        if (entry != null) {
            String raw = new String(entry.record.metadata, StandardCharsets.UTF_8);
            o = new JSONObject(raw);
        }
        // A missing "annotationCode" throws rather than returning null.
        return (o != null) ? o.getString("annotationCode") : null;
    }

    private void resolveSpecAsync(String offlineId) {
        HandlerThread readSpecThread = new HandlerThread("LoadSpecPreparer");
        readSpecThread.start();
        new Handler(readSpecThread.getLooper()).post(() -> resolveSpecAndPost(offlineId));
        // quitSafely still runs the task already queued before the looper ends, so the thread
        // handles exactly this one read.
        readSpecThread.quitSafely();
    }

    private void processSpec(String spec, String annotationCode) {
        if (destroyed) return;
        // Local specs never go through the integrity step, hence the null response.
        processSpecOnThread(spec, annotationCode, null);
    }

    /**
     * integrity is null when no integrity token was requested. Telemetry runs on the caller's
     * thread and its errors are swallowed; preparation moves to its own thread, which ends after
     * that single task.
     */
    private void processSpecOnThread(String spec, String annotationCode, IntegrityResponse integrity) {
        try {
            // Runs before the hop so telemetry sees the meta even if preparation later fails.
            logMetaInfo(session, spec, request);
        } catch (Exception e) {
            PlaybackUtils.logMessage("LoadSpecPreparer", Log.getStackTraceString(e));
        }
        HandlerThread thread = new HandlerThread("bgThread");
        thread.start();
        new Handler(thread.getLooper())
                .post(() -> preparePlayback(spec, annotationCode, integrity));
        thread.quitSafely();
    }

    /**
     * A parse failure leaves nonce null, so the integrity step is skipped rather than failing
     * playback. A non-blank nonce defers everything to onResult, onFailure or onError.
     */
    private void handleMetaJson(String json) {
        String nonce = null;
        boolean enableVideoOnSn = false;
        try {
            MetaParser parser = new MetaParser(json);
            nonce = parser.getIntegrityCloudId();
            enableVideoOnSn = parser.isVideoOnSnEnabled();
        } catch (JSONException e) {
            PlaybackUtils.logMessage("LoadSpecPreparer", Log.getStackTraceString(e));
        }
        if (nonce == null || nonce.trim().isEmpty()) {
            // The fetched JSON is passed as the spec, and there is no annotation code on this
            // path.
            processSpecOnThread(json, null, null);
            return;
        }
        // This object receives onResult, onFailure or onError once the token request completes.
        new IntegrityTokenRequester(context, request.token, nonce, enableVideoOnSn).start(this);
    }

    /**
     * videoId becomes the last path segment, followed by "/player/" and clientId when clientId is
     * non-empty.
     */
    private void fetchMetaFromServer(String videoId, String clientId) {
        // offline entries read their spec from local storage unless an online fetch is forced
        if ((request.offline || savedOffline) && !forceOnline) {
            // The retry receiver reaches this branch too, so a retry of offline playback rereads
            // storage.
            resolveSpecAsync(request.offlineId);
            return;
        }
        metaUrl = "https://meta.example/api/meta/" + videoId;
        if (clientId != null && !clientId.isEmpty()) metaUrl += "/player/" + clientId;
        // Results come back through onSuccess, onFailure and onRetry; onSuccess overwrites metaUrl
        // with the URL reported there.
        metaFetcher.start(metaUrl, request, this);
    }

    @Override
    public void onSuccess(Object tag, int statusCode, String responseBody, long latency, String metaUrl) {
        PlaybackUtils.logInfo("LoadSpecPreparer", "received");
        // Cached before the destroyed check, along with the latency, so both are recorded even
        // after release.
        metaJson = responseBody;
        this.metaUrl = metaUrl;
        Telemetry.logMetaLatency(session, latency);
        if (destroyed) return;
        handleMetaJson(responseBody);
    }

    @Override
    public void onResult(IntegrityResponse response) {
        if (response.getToken() != null) PlaybackUtils.logInfo("LoadSpecPreparer",
                "SNResponse: " + response.getToken().length());
        // Uses the cached metaJson from onSuccess as the spec, together with the token response.
        if (!destroyed) processSpecOnThread(metaJson, null, response);
    }

    @Override
    public void onFailure(Object tag, int statusCode, String message, Throwable error, String metaUrl) {
        PlaybackUtils.logMessage("LoadSpecPreparer", "not received " + ((error != null) ? error.toString() : ""));
        if (destroyed) return;
        reportMetaFailure(statusCode, message, error, metaUrl);
    }

    /**
     * Mapping: 404 gives 5135 with a message extracted from the server text. Other 4xx give 5122
     * and 5xx give 5123. Any other status gives 5124 for an IOException and 5120 otherwise. An
     * empty extracted message falls back to the stock text.
     */
    private void reportMetaFailure(int statusCode, String message, Throwable t, String metaUrl) {
        int error;
        String errormsg = null;
        if (statusCode >= 400 && statusCode < 500) {
            if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                error = 5135;
                errormsg = PlaybackUtils.extractErrorMessage(message);
            } else {
                error = 5122;
            }
        } else {
            if (statusCode >= 500 && statusCode < 600) {
                error = 5123;
            } else if (t instanceof IOException) {
                error = 5124;
            } else {
                error = 5120;
            }
        }
        ErrorInfo innerError = new ErrorInfo(
                (t != null) ? t.getClass().getSimpleName() : "MetaFetchFailure",
                statusCode, metaUrl, message);
        if (errormsg == null || errormsg.isEmpty()) {
            errormsg = ErrorMessages.getErrorMessage(error);
        }
        deliverResult(new AttestationResult(error, errormsg, innerError), null);
    }

    @Override
    public void onError(AttestationResult error) {
        // Integrity errors are forwarded with the cached meta as the spec.
        if (!destroyed) deliverResult(error, metaJson);
    }

    /**
     * Runs on the bgThread. Offline playback not forced online is fixed to DASH without parsing.
     * Otherwise empty techs give 1223, a parse failure 3102 and no usable protocol 1220. Error
     * reports here run on this worker thread, not the main looper.
     */
    private void preparePlayback(String spec, String annotationCode, IntegrityResponse integrity) {
        StreamProtocol protocol;
        if (request.offline && !forceOnline) {
            protocol = StreamProtocol.DASH;
        } else {
            try {
                MetaParser parser = new MetaParser(spec);
                if (parser.getTechnologies().length == 0) {
                    reportEmptyTech(spec);
                    return;
                }
                protocol = selectStreamType(parser, request.preferredTechs, request.token);
            } catch (JSONException e) {
                PlaybackUtils.logMessage("LoadSpecPreparer", Log.getStackTraceString(e));
                reportParseFailure(e, spec);
                return;
            }
        }
        if (protocol == null) {
            reportUnsupported(spec);
            return;
        }
        // Posted through mainHandler so release can cancel it before startPlayback runs.
        mainHandler.post(() -> tryStartPlayback(protocol, spec, annotationCode, integrity));
    }

    private void tryStartPlayback(StreamProtocol protocol, String spec, String annotationCode,
            IntegrityResponse integrity) {
        if (destroyed) return;
        startPlayback(protocol, spec, annotationCode, integrity);
    }

    @Override
    public void onRetry(Object tag, int statusCode, String metaUrl, boolean isCronetEnabled) {
        try {
            JSONObject attributes = new JSONObject();
            attributes.put("metaUrl", metaUrl);
            attributes.put("statusCode", statusCode);
            attributes.put("isCronetEnabled", isCronetEnabled);
            Telemetry.logMetaRetry(session, attributes);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void onFailure(AttestationResult attestationResult) {
        // errorInfo is dereferenced before the destroyed check, so a null errorInfo would throw
        // here.
        PlaybackUtils.logMessage("LoadSpecPreparer", "SN failure " + attestationResult.errorInfo.toString());
        if (destroyed) return;
        deliverResult(attestationResult, metaJson);
    }

    private void reportParseFailure(Exception e, String spec) {
        String msg = e.getMessage();
        // An exception without a message gets the stock 3102 text.
        if (msg == null || msg.length() == 0) {
            msg = ErrorMessages.getErrorMessage(3102);
        }
        ErrorInfo info = new ErrorInfo(e.getClass().getSimpleName(), -1, null, msg);
        deliverResult(new AttestationResult(3102,
                msg, info), spec);
    }

    private void reportEmptyTech(String spec) {
        PlaybackUtils.logMessage("LoadSpecPreparer", "tech empty");
        ErrorInfo info = new ErrorInfo("EmptyTech", -1, null, null);
        deliverResult(new AttestationResult(1223,
                ErrorMessages.getErrorMessage(1223), info), spec);
    }

    /**
     * Telemetry is attempted for every result and its failures are swallowed. The callback fires
     * only when errorInfo is not suppressed, and on whatever thread called this method.
     */
    private void deliverResult(AttestationResult result, String spec) {
        try {
            Telemetry.reportError(session, "LoadSpecPreparer", PlaybackUtils.getNetworkTypeName(context),
                    result);
        } catch (Exception e) {
            PlaybackUtils.logMessage("LoadSpecPreparer", Log.getStackTraceString(e));
        }
        ErrorInfo info = result.errorInfo;
        if (!info.suppressed) {
            PlaybackError error = new PlaybackError(result.code, result.message, info.code);
            callback.onError(tag, error);
        }
    }

    private void reportUnsupported(String spec) {
        PlaybackUtils.logMessage("LoadSpecPreparer", "not supported");
        ErrorInfo info = new ErrorInfo("UnsupportedTech", -1, null, null);
        deliverResult(new AttestationResult(1220,
                ErrorMessages.getErrorMessage(1220), info), spec);
    }

    /**
     * Also overwrites the entry field. An IOException counts as no entry.
     */
    private boolean hasOfflineEntry() {
        if (videoId == null) return false;
        StoreSession store = StoreProvider.get(context);
        try {
            entry = store.find(videoId);
            return entry != null;
        } catch (IOException e) {
            PlaybackUtils.logMessage("LoadSpecPreparer", Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Throws if called after release. The order is video id, analytics session, offline entry, then
     * device logging on its own thread, then the meta fetch. An unparsable playbackInfo ends with
     * 4101 before anything else runs.
     */
    public void prepare(Context context, Object tag) {
        if (destroyed) throw new IllegalStateException();
        this.tag = tag;
        try {
            videoId = resolveVideoId(request);
        } catch (UnsupportedEncodingException | JSONException
                 | IllegalArgumentException e) {
            PlaybackUtils.logMessage("LoadSpecPreparer", Log.getStackTraceString(e));
            ErrorInfo innerError = new ErrorInfo("InvalidPI", -1, null, e.getMessage());
            deliverResult(new AttestationResult(4101,
                            ErrorMessages.getErrorMessage(4101),
                    innerError), null);
            return;
        }
        // Session failures are logged and leave session null; preparation continues.
        if (!request.analyticsDisabled) {
            try {
                // True only for a non-blank request.token.
                boolean authorized = request.token != null
                        && !request.token.trim().isEmpty();
                session = PlayerFactory.createSession(context, videoId, request.playbackInfo,
                        request.token, authorized, PlayerFactory.getClientInfo(context),
                        request.playerId);
            } catch (PlayerListener.SessionException e) {
                PlaybackUtils.logMessage("LoadSpecPreparer", Log.getStackTraceString(e));
            }
        }
        // savedOffline is false on a fresh object and is set only inside loadOfflineEntry.
        if (request.offline || savedOffline) {
            Pair<Boolean, Boolean> result = loadOfflineEntry(videoId, context);
            boolean entryLoaded = result.first;
            boolean entryExpired = result.second;
            if (!entryLoaded) {
                // Without both credentials, the offline path continues with entry null, so the
                // spec comes from offlineStore.
                if (request.token != null && request.playbackInfo != null) {
                    forceOnline = true;
                }
            } else {
                // The 6187 error was already delivered inside loadOfflineEntry.
                if (entryExpired) return;
            }
        }
        HandlerThread handlerThread = new HandlerThread("LoadSpecPreparer-cdm");
        handlerThread.start();
        // quitSafely lets this single logging task finish, then the thread exits.
        new Handler(handlerThread.getLooper()).post(this::logDeviceInfo);
        handlerThread.quitSafely();
        // A release during the steps above stops before any fetch starts.
        if (destroyed) return;
        fetchMetaFromServer(videoId, request.playerId);
    }

    public boolean isSavedOffline(DownloadEntry entry) {
        String raw = new String(entry.record.metadata, StandardCharsets.UTF_8);
        JSONObject o = null;
        try {
            o = new JSONObject(raw);
        } catch (JSONException e) {
            PlaybackUtils.logMessage("LoadSpecPreparer", Log.getStackTraceString(e));
        }
        // Malformed metadata or a missing flag counts as not saved offline.
        return (o != null) && o.optBoolean("saved_offline", false);
    }

    /**
     * Reached on the main thread through tryStartPlayback after the destroyed check.
     */
    void startPlayback(StreamProtocol protocol, String spec, String annotationCode,
            IntegrityResponse integrity) {
        try {
            Telemetry.logStreamType(session, protocol.getLabel());
        } catch (Exception e) {
            PlaybackUtils.logMessage("LoadSpecPreparer", Log.getStackTraceString(e));
        }

        int startPosition = 0;
        MediaVariant[] tracks = null;
        float speed = 1;
        boolean conserveSpeed = false;
        String captionLanguage = null;
        boolean autoPlay = request.keepAspectRatio;

        // A cached spec replaces the parsed UI config entirely, so the speed search below is
        // skipped.
        if (cachedSpec != null) {
            // The cached position is narrowed to int.
            startPosition =
                    (int) cachedSpec.position;
            captionLanguage = cachedSpec.captionLanguage;
            tracks = cachedSpec.tracks;
            speed = cachedSpec.speed;
            autoPlay = cachedSpec.autoPlay;
        } else {
            try {
                MetaParser parser = new MetaParser(spec);
                ManifestResult manifestResult = parser.buildConfig(request.playerOptions).getPlayerSettings();
                PlayerUiConfig playerUiConfig = manifestResult.getUiConfig();
                if (playerUiConfig != null) {
                    // A null setting counts as disabled.
                    conserveSpeed = Boolean.TRUE.equals(playerUiConfig.getConserveSpeedEnabled());
                    if (conserveSpeed) {
                        // pick the configured level closest to the current value
                        float lastSpeed = BrightnessReader.getInstance().getSpeed(context);
                        // Strict less-than keeps the first of two equally close levels. Example:
                        // levels {0.5, 1, 1.5, 2} with a last speed of 1.3 give offsets 0.8, 0.3,
                        // 0.2 and 0.7, so 1.5 is chosen. No levels leaves speed at 1.
                        double minOffset = 1023;
                        for (double level : playerUiConfig.getSpeedOptions()) {
                            double offset = level - lastSpeed;
                            if (Math.abs(offset) < minOffset) {
                                speed = (float) level;
                                minOffset = Math.abs(offset);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                PlaybackUtils.logMessage("LoadSpecPreparer", Log.getStackTraceString(e));
            }
        }
        String offlineKey = null;
        // A key is built only for DASH on the offline path. A stored entry supplies it through
        // buildOfflineKeyJson, otherwise offlineStore does; failures end as 6102.
        if ((StreamProtocol.DASH == protocol) && (request.offline && !forceOnline)) {
            try {
                offlineKey = (entry == null) ? buildOfflineKey(offlineStore, request.offlineId)
                        : buildOfflineKeyJson();
            } catch (JSONException | SQLiteException | IllegalStateException e) {
                PlaybackUtils.logMessage("LoadSpecPreparer", Log.getStackTraceString(e));
                reportException(e, spec);
                return;
            }
        }
        // Short-circuit order matters, because hasOfflineEntry runs only when the earlier checks
        // pass and it may replace entry just before entry goes into the PlaybackRequest.
        boolean refresh =
                !savedOffline && request.token != null && request.playbackInfo != null
                        && !hasOfflineEntry();
        PlaybackRequest playbackRequest =
                new PlaybackRequest(request, spec, integrity, startPosition, captionLanguage, tracks, null,
                annotationCode, offlineKey, entry, savedOffline, refresh,
                speed, autoPlay);
        callback.onReady(tag, playbackRequest, protocol, session);
    }

    private void reportException(Exception e, String spec) {
        ErrorInfo info =
                new ErrorInfo(e.getClass().getSimpleName(), -1, null, e.getMessage());
        deliverResult(new AttestationResult(6102,
                ErrorMessages.getErrorMessage(6102), info), spec);
    }

    /**
     * After this, prepare throws. Pending main-handler work is dropped, and the later callbacks
     * that check destroyed return without reporting.
     */
    public void release() {
        destroyed = true;
        LocalBroadcastManager.getInstance(context)
                .unregisterReceiver(retryReceiver);
        metaFetcher.stop();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Exactly one of these fires per preparation, except when errorInfo is suppressed, in which
     * case neither does.
     */
    interface PreparerCallback {
        void onError(Object tag, PlaybackError error);

        void onReady(Object tag, PlaybackRequest request, StreamProtocol protocol,
                PlayerListener session);
    }
}
