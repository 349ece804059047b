/*
 * Plays DASH video through BasePlayer, either streamed or from a downloaded copy, with
 * Widevine-style DRM session setup. applyRequest reads the request payload into title, captions,
 * manifest location, license URL and, for local offline playback, the stored key. It then posts
 * message 2 to mainHandler, or message 1 with an AttestationResult when parsing fails.
 * createMediaSource later uses those fields to pick the offline or online DRM setup, build a
 * download-backed or network DashMediaSource, and merge subtitle sources. toPlaybackError turns
 * player exceptions into numeric codes and messages, and stop clears the per-request fields that
 * applyRequest sets.
 */
package app.player;

import app.drm.PlaybackUtils;
import analytics.PlayerListener;
import app.playback.model.Caption;
import app.playback.model.MetaData;
import model.Token;
import app.offline.ExpiryChecker;
import app.playback.ErrorMessages;
import app.playback.MetaParser;
import app.player.IntegrityChecker.DashEventListener;
import app.player.IntegrityChecker.ErrorType;
import app.player.IntegrityChecker.IntegrityCheckerBuilder;
import app.player.IntegrityChecker.IntegrityError;
import app.player.PlaybackData.PlaybackPosition;
import app.player.PlaybackData.PlaybackRequest;
import app.playback.util.PlayerUtils.SecurityLevel;
import storage.StoreProvider;

import O.E_2;

import U.g_2;
import U.m_2;

import Y.u_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.DeniedByServerException;
import android.media.MediaCodec;
import android.media.MediaCryptoException;
import android.media.MediaDrm;
import android.media.MediaDrmResetException;
import android.media.NotProvisionedException;
import android.media.ResourceBusyException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceView;

import androidx.media3.exoplayer.dash.DashMediaSource;

import e0.C_2;
import e0.F_2;
import e0.S_2;
import e0.Y_2;
import e0.Z_2;
import e0.h_2;
import e0.l_2;
import e0.v_2;
import e0.x_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.SSLHandshakeException;

import l0.w_2;

import dash.options.ConnectionInfo;

import integrity.IntegrityTokenCache;

import n0.Q_2;
import n0.i0_2;

import org.json.JSONException;
import org.json.JSONObject;

public final class VdoDashPlayer extends BasePlayer {

    /**
     * License server URL. Online and external requests store the Widevine license URL cut at
     * "/wv"; local offline requests store it whole.
     */
    private String baseUrl;
    /**
     * A file path for local offline playback, a URL for online and refresh requests, and an empty
     * string for external requests.
     */
    private String mpdUrl;
    /**
     * Decoded from "ext_k" in the request extras only for offline, non-external requests;
     * otherwise it stays null.
     */
    private byte[] offlineKey;
    /**
     * Download record taken from the request; used for the cache-backed source, caption files and
     * the security level recorded with the download.
     */
    private w_2 downloadRequest;
    /**
     * Shared by every instance; installCookieHandler makes it the process-wide default only when
     * no default is set yet.
     */
    private static final CookieManager cookieManager;

    static {
        cookieManager = new CookieManager();
        // Keeps only cookies whose domain matches the server that set them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Given only to the online IntegrityChecker, so DASH events reach handleDashEvent; the offline
     * checker gets null and reports none.
     */
    private final DashEventListener logListener = this::handleDashEvent;

    public VdoDashPlayer(Context context, SurfaceView surfaceView, PlayerListener playerListener) {
        super(context, surfaceView, playerListener);
    }

    /**
     * Posted by createOfflineDrmSessionManager. If it runs before recordResumeTime, that later
     * call finds a value and leaves this zero position in place.
     */
    private void seedResumePosition() {
        if (resumePosition.getValue() == null) {
            resumePosition.setValue(new PlaybackPosition(0L, 0L));
        }
    }

    private void installCookieHandler() {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(cookieManager);
        }
    }

    /**
     * Each listed MediaCodec crypto error gets its own code. Any other value, such as a code added
     * in a newer platform release, falls to 6196.
     */
    private static int cryptoErrorCode(MediaCodec.CryptoException e) {
        switch (e.getErrorCode()) {
            case MediaCodec.CryptoException.ERROR_NO_KEY:
                return 6190;
            case MediaCodec.CryptoException.ERROR_KEY_EXPIRED:
                return 6191;
            case MediaCodec.CryptoException.ERROR_RESOURCE_BUSY:
                return 6192;
            case MediaCodec.CryptoException.ERROR_INSUFFICIENT_OUTPUT_PROTECTION:
                return 6193;
            case MediaCodec.CryptoException.ERROR_SESSION_NOT_OPENED:
                return 6194;
            default:
                return 6196;
        }
    }

    /**
     * Used only for local offline playback. For U.p_2.c_2 it walks the whole cause chain, so a c_2
     * wrapping an IOException that wraps a FileNotFoundException yields 5161, and a c_2 without
     * such a cause yields 5160. Any other exception gets 5161 only when its message matches
     * exactly.
     */
    private int mapPlaceholderError(Exception ex) {
        if (ex instanceof U.p_2.c_2) {
            Throwable cause = ex;
            while (cause != null) {
                if (cause instanceof FileNotFoundException) {
                    return 5161;
                }
                cause = cause.getCause();
            }
        } else if ("PlaceholderDataSource cannot be opened".equals(ex.getMessage())) {
            return 5161;
        }
        return 5160;
    }

    /**
     * Classifies by the direct cause of the DRM session error, with checks in order and the first
     * match winning. A null cause, an unrecognized cause, or an S_2 whose inner cause is neither
     * e0.P_2 nor IntegrityError gives the generic 1250.
     */
    private static Pair<Integer, String> toErrorPair(e0.n_2.a_2 e) {
        Throwable cause = e.getCause();
        if (cause == null) {
            return errorPair(1250);
        }
        if (cause instanceof NotProvisionedException) {
            return errorPair(1253);
        }
        if (cause instanceof ResourceBusyException) {
            return errorPair(6161);
        }
        if (cause instanceof S_2) {
            Throwable ex = cause.getCause();
            if (ex instanceof e0.P_2) {
                return errorPair(6187);
            }
            if (ex instanceof IntegrityError) {
                IntegrityError iErr = (IntegrityError) ex;
                // A KEY error selects the first code of each pair below; every other type selects
                // the 6xxx code.
                boolean keyError = iErr.type == ErrorType.KEY;
                Throwable inner = ex.getCause();
                if (inner instanceof U.q_2.e_2) {
                    int code = ((U.q_2.e_2) inner).j;
                    // HTTP status from an attached U.q_2.e_2 takes priority. For example, 403
                    // gives 2005 for KEY or 6178 otherwise, 503 gives 5152 or 6179, and 302 falls
                    // through to 5153 or 6197.
                    if (code >= 400 && code < 500) {
                        return keyError ? errorPair(2005) : errorPair(6178);
                    }
                    if (code >= 500 && code < 600) {
                        return keyError ? errorPair(5152) : errorPair(6179);
                    }
                    return errorPair(keyError ? 5153 : 6197);
                }
                // Tested before IOException because SSLHandshakeException is itself an
                // IOException; swapping the two would report handshake failures as 5151 or 6198.
                if (inner instanceof SSLHandshakeException) {
                    return errorPair(5154);
                }
                if (inner instanceof IOException) {
                    return errorPair(keyError ? 5151 : 6198);
                }
                // A positive server-supplied code passes through with the checker's own message
                // instead of a looked-up one.
                int serverCode = iErr.serverCode;
                if (serverCode > 0) {
                    return Pair.create(serverCode, iErr.message);
                }
                // Reached when no network exception is attached; it applies the same ranges to the
                // status stored in the error. For example, 0 ends at 5150 or 6177.
                int responseCode = iErr.responseCode;
                if (responseCode >= 400 && responseCode < 500) {
                    return keyError ? errorPair(2005) : errorPair(6178);
                }
                if (responseCode >= 500 && responseCode < 600) {
                    return keyError ? errorPair(5152) : errorPair(6179);
                }
                return errorPair(keyError ? 5150 : 6177);
            }
            return errorPair(1250);
        }
        if (cause instanceof MediaCryptoException) {
            return errorPair(6163);
        }
        if (cause instanceof DeniedByServerException) {
            return errorPair(6164);
        }
        if (cause instanceof MediaDrm.MediaDrmStateException) {
            // Substrings are checked in this order; a null message or no match gives 6156.
            String msg = cause.getMessage();
            if (msg != null && msg.contains("Failed to get provision request")) {
                return errorPair(6176);
            }
            if (msg != null && msg.contains("Failed to handle provision response")) {
                return errorPair(6181);
            }
            if (msg != null && msg.contains("Failed to get key request")) {
                return errorPair(6166);
            }
            if (msg != null && msg.contains("Failed to handle key response")) {
                return errorPair(6172);
            }
            if (msg != null && msg.contains("Failed to restore keys")) {
                return errorPair(6186);
            }
            return errorPair(6156);
        }
        if (cause instanceof MediaDrmResetException) {
            return errorPair(6157);
        }
        if (cause instanceof IllegalStateException) {
            String msg = cause.getMessage();
            // Only this message maps to the generic 1250; other IllegalStateExceptions give 6155.
            if (msg != null && msg.contains("Media does not support uuid")) {
                return errorPair(1250);
            }
            return errorPair(6155);
        }
        return errorPair(1250);
    }

    // Hands out the same session manager for every media item.
    private static x_2 identityDrmSource(x_2 source, O.z_2 mediaItem) {
        return source;
    }

    /**
     * License requests go through e0.O_2 against licenseUrl, and the checker gets the request's
     * integrity data, the stored href and logListener. L3 is forced when requested, or when
     * PlaybackUtils.shouldEnforceAL3 says so for the payload. Otherwise e0.N_2.d is used as the
     * provider.
     */
    private x_2 createOnlineDrmSessionManager(String userAgent, String licenseUrl, SecurityLevel securityLevel) {
        UUID id = O.i_2.d;
        m_2.b_2 dsBuilder = new m_2.b_2().d(userAgent);
        e0.O_2 httpCallback = new e0.O_2(licenseUrl, true, dsBuilder);
        String storedHref = getStoredHref();
        // A null payload skips the payload check, and null integrity data counts as not cacheable.
        boolean useL3 = securityLevel == SecurityLevel.L3 || (request.payload != null && PlaybackUtils.shouldEnforceAL3(request.payload, request.integrity != null && request.integrity.cacheable));
        IntegrityChecker integrity = new IntegrityChecker(this.context, false, true, request.mediaRequest, request.integrity, licenseUrl, httpCallback, logListener, storedHref);
        h_2.b_2 builder = new h_2.b_2().g(id, useL3 ? uuid -> createL3Drm(id, uuid) : e0.N_2.d).c(new IntegrityCheckerBuilder());
        return builder.a(integrity);
    }

    private x_2 chooseDrmSessionManager(String userAgent, SecurityLevel securityLevel) {
        // Only local offline playback that is neither external nor a refresh uses the stored key;
        // external and refresh requests take the online path even for offline media.
        if (request.mediaRequest.offline && !request.external && !request.refresh) {
            return createOfflineDrmSessionManager(offlineKey, baseUrl, securityLevel);
        }
        return createOnlineDrmSessionManager(userAgent, baseUrl, securityLevel);
    }

    private x_2 createOfflineDrmSessionManager(byte[] offlineKey, String baseUrl, SecurityLevel securityLevel) {
        UUID id = O.i_2.d;
        m_2.b_2 dsBuilder = new m_2.b_2().d("VdoDash");
        IntegrityChecker integrity = buildOfflineDrmCallback(baseUrl, dsBuilder);
        // Seeds a zero resume position on the main thread, since the offline path gets no DASH
        // events from logListener.
        new Handler(Looper.getMainLooper()).post(this::seedResumePosition);
        SecurityLevel recordedLevel = ExpiryChecker.levelOf(downloadRequest);
        boolean useL3;
        if (securityLevel == SecurityLevel.L3 || (request.payload != null && PlaybackUtils.isEnforceAL3(request.payload))) {
            useL3 = true;
        } else {
            useL3 = false;
        }
        // A level recorded with the download wins over the requested one.
        if (recordedLevel != SecurityLevel.NOT_SET) {
            // Any recorded level other than L1 forces L3. For example, a requested L3 with a
            // recorded L1 ends with useL3 false.
            useL3 = recordedLevel != SecurityLevel.L1;
        }
        // In the L3 case the provider probes the stored key again through createDrmForLevel,
        // rather than always setting L3 as createL3Drm does.
        h_2.b_2 builder = new h_2.b_2().g(id, useL3 ? uuid -> createDrmForLevel(offlineKey, id, uuid) : e0.N_2.d);
        h_2 sessionManager = builder.a(integrity);
        // offlineKey is set at this point because this path needs a non-external request, the same
        // condition under which applyRequest decodes "ext_k".
        sessionManager.F(0, offlineKey);
        return sessionManager;
    }

    /**
     * The uuid argument is unused and the scheme id is fixed. A Z_2 failure yields a new C_2
     * instead of propagating.
     */
    private static F_2 createL3Drm(UUID id, UUID uuid) {
        try {
            e0.N_2 frameworkDrm = e0.N_2.C(id);
            frameworkDrm.D("securityLevel", "L3");
            return frameworkDrm;
        } catch (Z_2 ignored) {
            return new C_2();
        }
    }

    /**
     * Runs detectSecurityLevel each time the provider is called. NOT_SET also differs from L1, so
     * a key that works at neither level still gets L3.
     */
    private F_2 createDrmForLevel(byte[] offlineKey, UUID drmId, UUID ignored) {
        try {
            boolean useL3 = detectSecurityLevel(offlineKey) != SecurityLevel.L1;
            e0.N_2 frameworkDrm = e0.N_2.C(drmId);
            if (useL3) {
                frameworkDrm.D("securityLevel", "L3");
            }
            return frameworkDrm;
        } catch (Z_2 e) {
            return new C_2();
        }
    }

    /**
     * Offline sessions get no integrity data and no event listener, unlike
     * createOnlineDrmSessionManager.
     */
    private IntegrityChecker buildOfflineDrmCallback(String licenseUrl, U.q_2.b_2 dsBuilder) {
        e0.O_2 httpCallback = new e0.O_2(licenseUrl, true, dsBuilder);
        // Unlike the online checker, this one gets the full baseUrl as licenseUrl and no stored
        // href.
        return new IntegrityChecker(context, true, true, request.mediaRequest, null, licenseUrl, httpCallback, null);
    }

    // Tries L1 first, then L3; NOT_SET when neither works with the stored key.
    private SecurityLevel detectSecurityLevel(byte[] offlineKey) {
        m_2.b_2 dsBuilder = new m_2.b_2().d("VdoDash");
        SecurityLevel securityLevel = SecurityLevel.L1;
        try {
            // Only e0.n_2.a_2 counts as failure. Other exceptions propagate, and createDrmForLevel
            // catches only Z_2.
            PlaybackUtils.createDrmSource(dsBuilder, offlineKey, securityLevel);
        } catch (e0.n_2.a_2 e1) {
            securityLevel = SecurityLevel.L3;
            try {
                PlaybackUtils.createDrmSource(dsBuilder, offlineKey, securityLevel);
            } catch (e0.n_2.a_2 e2) {
                securityLevel = SecurityLevel.NOT_SET;
            }
        }
        return securityLevel;
    }

    /**
     * The first recorded position wins. resumeTime arrives here already in milliseconds.
     */
    private void recordResumeTime(long resumeTime, long syncDelta) {
        if (resumePosition.getValue() == null) {
            resumePosition.setValue(new PlaybackPosition(resumeTime, syncDelta));
        }
    }

    /**
     * Events are ignored once stopped. The two parses fail independently, so a payload with broken
     * resume data still delivers its tags, and the timestamp is recorded even when both fail.
     */
    private void handleDashEvent(String payload, long timestamp) {
        if (!stopped) {
            try {
                applyResumeInfo(payload);
            } catch (Exception e) {
                PlaybackUtils.logMessage("VdoDash", Log.getStackTraceString(e));
            }
            try {
                JSONObject o = new JSONObject(payload);
                if (o.has("tags")) {
                    Telemetry.addTags(this.analytics, o.getString("tags"));
                }
            } catch (Exception e) {
                PlaybackUtils.logMessage("VdoDash", Log.getStackTraceString(e));
            }
            Telemetry.recordTimestamp(this.analytics, timestamp);
        }
    }

    private static Pair<Integer, String> errorPair(int code) {
        return Pair.create(code, ErrorMessages.getErrorMessage(code));
    }

    /**
     * title is required, and description defaults to "NA". duration must parse as whole seconds,
     * so "125" gives 125000, while "12.5" throws NumberFormatException, which applyRequest reports
     * as 3100. The product uses int arithmetic, so durations over 2147483 seconds wrap.
     */
    private void parseMetadata(String response) throws JSONException {
        JSONObject obj = new JSONObject(response);
        this.title = obj.getString("title");
        this.description = obj.has("description") ? obj.getString("description") : "NA";
        this.durationMillis = Integer.parseInt(obj.getString("duration")) * 1000;
    }

    /**
     * Parsing the whole response is outside the try block, so malformed JSON reaches the caller.
     * Errors inside resume handling are only reported, and annotationCode and reVerifyString are
     * still processed. Without lastResumeTime, the posted position is (0, 0).
     */
    private void applyResumeInfo(String response) throws UnsupportedEncodingException, JSONException {
        JSONObject obj = new JSONObject(response);
        try {
            long resumeTime = 0;
            long syncDelta = 0;
            if (obj.has("lastResumeTime")) {
                JSONObject resume = obj.getJSONObject("lastResumeTime");
                if (resume.has("syncDelta")) {
                    syncDelta = resume.getLong("syncDelta");
                }
                if (resume.has("resumeTime")) {
                    // Seconds become milliseconds, so 90 gives 90000.
                    resumeTime = resume.getLong("resumeTime") * 1000;
                }
            }
            final long finalTime = resumeTime;
            final long finalDelta = syncDelta;
            // Posted to the main looper; it has no effect if a position was already recorded, for
            // example by seedResumePosition.
            new Handler(Looper.getMainLooper()).post(() -> recordResumeTime(finalTime, finalDelta));
        } catch (Exception e) {
            ConnectionInfo.getInstance(this.context).report(e, null, true);
        }
        if (obj.has("annotationCode")) {
            applyAnnotationCode(obj.getString("annotationCode"));
        }
        if (obj.has("reVerifyString")) {
            logEvent(obj.getString("reVerifyString"));
        }
    }

    /**
     * Keeps the text before the first "/wv", so "a/b/wv/c" gives "a/b". Without "/wv" it throws
     * IllegalArgumentException, which applyRequest reports as 4101.
     */
    private static String stripWvSuffix(String s) {
        int wvIndex = s.indexOf("/wv");
        if (wvIndex < 0) {
            throw new IllegalArgumentException();
        }
        return s.substring(0, wvIndex);
    }

    private String getStoredHref() {
        SharedPreferences prefs = this.context.getSharedPreferences("VdoZenPlayerSharedPreference", Context.MODE_PRIVATE);
        // Returns null when no href has been stored.
        return prefs.getString("href", null);
    }

    // Reports the remaining license and playback durations of the offline key, -1 when unknown.
    @Override
    protected void releaseOfflineKeys() {
        long licenseRemaining;
        long playbackRemaining;
        Y_2 source = null;
        // Both values stay -1 when the query fails.
        licenseRemaining = -1;
        playbackRemaining = -1;

        try {
            source = Y_2.p(baseUrl, new m_2.b_2()
                    .d("VdoDash"), new v_2.a_2());
            Pair remaining = source.j(offlineKey);
            licenseRemaining = (long) remaining.first;
            playbackRemaining = (long) remaining.second;
            PlaybackUtils.logInfo("VdoDash", "lic rem " + licenseRemaining + ", playback " + playbackRemaining);
        }
        catch (Exception ex) {
            PlaybackUtils.logMessage("VdoDash", Log.getStackTraceString(ex));
        }
        finally {
            // The source is released even when the query throws.
            if (source != null) source.s();
        }
        try {
            // Reported even after a failed query, using the -1 defaults.
            Telemetry.recordSessionEnd(this.analytics, licenseRemaining, playbackRemaining);
        }
        catch (Exception ex) {
            PlaybackUtils.logMessage("VdoDash", Log.getStackTraceString(ex));
        }
    }

    @Override
    protected n0.F_2 createMediaSource(
            g_2.a_2 dataSourceFactory,
            n0.N_2 eventListener,
            Handler playerHandler,
            String userAgent,
            SecurityLevel securityLevel) {

        // Refresh requests treat mpdUrl as a URL even for offline media.
        Uri mpdUri = request.mediaRequest.offline && !request.refresh ? Uri.fromFile(new File(mpdUrl)) : Uri.parse(mpdUrl);
        // Chosen before the source type, so external and refresh requests always use the online
        // DRM setup.
        x_2 drmSessionManager = chooseDrmSessionManager(userAgent, securityLevel);

        n0.F_2 mediaSource;
        // Offline or external requests with a download use the cached copy unless refreshing. An
        // external request with a download therefore pairs the cache with the online DRM manager.
        if ((request.mediaRequest.offline || request.external) && request.download != null && !request.refresh) {
            V.c_2.c_3 storeConfig = StoreProvider.createCacheFactory(context, downloadRequest);
            mediaSource = l0.n_2.n(downloadRequest, storeConfig, drmSessionManager);
            // Caption files from the download record are added only if they exist on disk, and
            // their path becomes the track URI. For external non-offline requests, these add to
            // the payload captions already parsed in applyRequest.
            for (Pair entry : StoreProvider.getCaptionFiles(downloadRequest)) {
                Caption c = (Caption) entry.second;
                Caption subtitle = new Caption(
                        (String) entry.first,
                        c.language(),
                        c.label(),
                        c.isDefault(),
                        c.captionName()
                );
                File subtitleFile = new File((String) entry.first);
                if (subtitleFile.exists()) {
                    subtitleTracks.add(subtitle);
                }
            }
        } else {
            DashMediaSource.Factory factory = new DashMediaSource.Factory(dataSourceFactory);
            // A non-null manager is returned for every media item through identityDrmSource;
            // otherwise a new l_2 is used.
            mediaSource = factory.c(drmSessionManager != null ? mediaItem -> VdoDashPlayer.identityDrmSource(drmSessionManager, mediaItem) : new l_2()).e(
                    new O.z_2.c_2()
                            .j(mpdUri)
                            .f("application/dash+xml")
                            .a()
            );
        }

        // The listener is attached only to the main source; the subtitle sources built below get
        // none here.
        mediaSource.c(playerHandler, eventListener);
        if (this.subtitleTracks.isEmpty()) {
            return mediaSource;
        }
        try {
            List<n0.F_2> subtitleSources = new ArrayList<>();
            for (Caption subtitle : subtitleTracks) {
                Uri uri = Uri.parse(subtitle.uri());
                O.z_2.k_2 configuration = new O.z_2.k_2.a_2(uri)
                        .m("text/vtt")
                        .l(subtitle.language())
                        .k(subtitle.label())
                        .i();
                n0.F_2 subtitleSource = new i0_2.b_2(dataSourceFactory)
                        .a(configuration, -9223372036854775807L);
                subtitleSources.add(subtitleSource);
            }

            // The main source sits at index 0 and subtitles follow in subtitleTracks order, so two
            // captions give an array of length 3.
            n0.F_2[] combinedSources = new n0.F_2[subtitleSources.size() + 1];
            combinedSources[0] = mediaSource;

            for (int i = 0; i < subtitleSources.size(); i++) {
                combinedSources[i + 1] = subtitleSources.get(i);
            }

            return new Q_2(combinedSources);
        } catch (Exception ex) {
            PlaybackUtils.logMessage("VdoDash", Log.getStackTraceString(ex));
            return mediaSource;
        }
    }

    @Override
    protected AttestationResult toPlaybackError(O.F_2 playerException) {
        u_2 epe = (u_2)playerException;
        String engineType;
        switch (epe.o) {
            case 0:
                engineType = "source";
                break;
            case 1:
                engineType = "renderer";
                break;
            default:
                engineType = "unexpected";
        }
        int errorCode = 0;
        Exception cause = null;
        int httpStatus = -1;
        String sourceUri = null;
        String errorMessage = null;
        switch (epe.o) {
            case 0:
                cause = epe.g();
                if (cause instanceof e0.n_2.a_2) {
                    Pair<Integer, String> ep = toErrorPair((e0.n_2.a_2)cause);
                    errorCode = ep.first;
                    errorMessage = ep.second;
                    break;
                }
                if (cause instanceof U.q_2.c_2) {
                    sourceUri = null;
                    // A missing spec or URI is caught as NullPointerException, leaving sourceUri
                    // null so the non-manifest codes apply.
                    try {
                        sourceUri = ((U.q_2.c_2)cause).h.a.toString();
                    }
                    catch (NullPointerException ignored) {
                    }
                    if (cause instanceof U.q_2.e_2) {
                        httpStatus = ((U.q_2.e_2)cause).j;
                    }
                    // Any URI containing "mpd" counts as the manifest. For example, a manifest 404
                    // gives 5132, a segment 404 gives 5112, and a failure with no HTTP status (-1)
                    // gives 5130 or 5114.
                    if (sourceUri != null && sourceUri.contains("mpd")) {
                        if (httpStatus >= 400 && httpStatus < 500) {
                            errorCode = 5132;
                            break;
                        }
                        if (httpStatus >= 500 && httpStatus < 600) {
                            errorCode = 5133;
                            break;
                        }
                        errorCode = 5130;
                        break;
                    }
                    if (httpStatus >= 400 && httpStatus < 500) {
                        errorCode = 5112;
                        break;
                    }
                    if (httpStatus >= 500 && httpStatus < 600) {
                        errorCode = 5113;
                        break;
                    }
                    errorCode = 5114;
                    break;
                }
                if (cause instanceof E_2) {
                    errorCode = 6130;
                    break;
                }
                // Only local offline playback uses mapPlaceholderError; other unrecognized source
                // errors give 5110.
                if (request.mediaRequest.offline && !request.refresh) {
                    errorCode = mapPlaceholderError(cause);
                    break;
                }
                errorCode = 5110;
                break;
            case 1:
                cause = epe.f();
                if (cause instanceof e0.n_2.a_2) {
                    Pair<Integer, String> ep = toErrorPair((e0.n_2.a_2)cause);
                    errorCode = ep.first;
                    errorMessage = ep.second;
                    break;
                }
                if (cause instanceof MediaCodec.CryptoException) {
                    errorCode = cryptoErrorCode((MediaCodec.CryptoException)cause);
                    break;
                }
                if (cause instanceof j0.w_2.b_2) {
                    errorCode = 6122;
                    break;
                }
                errorCode = 6120;
                break;
            default:
                cause = epe.h();
                // isSurfaceError decides between 6121 and 6101 for any engine type other than
                // source or renderer.
                errorCode = this.isSurfaceError(cause) ? 6121 : 6101;
                break;
        }
        String stackTrace = cause != null ? Log.getStackTraceString(cause) : null;
        ErrorInfo errorInfo = new ErrorInfo(engineType, httpStatus, sourceUri, stackTrace);
        PlaybackUtils.logMessage("VdoDash", "epError: " + errorInfo.toString() + "--" + Log.getStackTraceString(epe));
        // These codes can only arrive as a server-supplied code passed through toErrorPair; they
        // flush the log and drop the cached integrity token.
        if (errorCode == 2036 || errorCode == 2039) {
            this.flushLog();
            IntegrityTokenCache.getInstance(this.context).clearCachedToken();
        }
        if (errorMessage == null) {
            errorMessage = ErrorMessages.getErrorMessage(errorCode);
        }
        return new AttestationResult(errorCode, errorMessage, errorInfo);
    }

    @Override
    public void release() {
       super.release();
    }

    @Override
    public MetaData getLoadedMetaData() {
        return this.metaData;
    }

    @Override
    protected void applyRequest(PlaybackRequest playbackRequest) {
        String widevineLicenseUrl;
        try {
            parseMetadata(playbackRequest.payload);
            MetaParser metaParser = new MetaParser(playbackRequest.payload);
            try {
                subtitleTracks.clear();
                // Local offline playback without refresh takes its captions from the download
                // record in createMediaSource instead.
                if (!playbackRequest.mediaRequest.offline || playbackRequest.refresh) {
                    metaParser.parseCaptions(subtitleTracks);
                }
            } catch (JSONException ex) {
                PlaybackUtils.logMessage("VdoDash", Log.getStackTraceString(ex));
            }
            if (!playbackRequest.mediaRequest.offline || playbackRequest.refresh) {
                // Otherwise mpdUrl comes from the extras in the offline branch below.
                mpdUrl = metaParser.getDashManifest("dash");
            }
            widevineLicenseUrl = metaParser.getWidevineLicenseUrl();
        } catch (JSONException | NumberFormatException ex) {
            PlaybackUtils.logMessage("VdoDash", Log.getStackTraceString(ex));
            ErrorInfo errorInfo = new ErrorInfo(ex.getClass().getSimpleName(), -1, null, ex.getMessage());
            mainHandler.obtainMessage(1, new AttestationResult(3100, ErrorMessages.getErrorMessage(3100), errorInfo)).sendToTarget();
            return;
        }
        // Online non-external requests and every refresh take this branch; local offline and
        // external requests take the other.
        if ((!playbackRequest.mediaRequest.offline &&
                !playbackRequest.external) || playbackRequest.refresh) {
            try {
                videoId = PlaybackUtils.getVideoIdFromToken(playbackRequest.mediaRequest.playbackInfo);
                baseUrl = stripWvSuffix(widevineLicenseUrl);
            } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException ex) {
                PlaybackUtils.logMessage("VdoDash", Log.getStackTraceString(ex));
                ErrorInfo errorInfo = new ErrorInfo(ex.getClass().getSimpleName(), -1, null, ex.getMessage());
                mainHandler.obtainMessage(1, new AttestationResult(4101, ErrorMessages.getErrorMessage(4101), errorInfo)).sendToTarget();
                return;
            }
        } else {
            try {
                videoId = playbackRequest.mediaRequest.offlineId;
                // External requests strip the license URL like online ones, while local offline
                // keeps it whole.
                baseUrl = playbackRequest.external ? stripWvSuffix(widevineLicenseUrl) : widevineLicenseUrl;
                mpdUrl = playbackRequest.external ? "" : new JSONObject(playbackRequest.extras).getString("ext_manf");
                if (playbackRequest.download != null) {
                    downloadRequest = playbackRequest.download.record;
                }

                if (!playbackRequest.external) {
                    // Missing or malformed extras or base64 fall into the catch below and report
                    // 4101.
                    offlineKey = Base64.decode(new JSONObject(playbackRequest.extras).getString("ext_k"), Base64.DEFAULT);
                }
            } catch (JSONException | IllegalArgumentException | NullPointerException ex) {
                PlaybackUtils.logMessage("VdoDash", Log.getStackTraceString(ex));
                ErrorInfo errorInfo = new ErrorInfo(ex.getClass().getSimpleName(), -1, null, ex.getMessage());
                mainHandler.obtainMessage(1, new AttestationResult(4101, ErrorMessages.getErrorMessage(4101), errorInfo)).sendToTarget();
                return;
            }
        }

        PlaybackUtils.logInfo("VdoDash", "[" + mpdUrl + ", " + baseUrl + "]");
        // Type 2 means local offline without refresh; refresh and online requests get 1.
        int resourceType = playbackRequest.mediaRequest.offline && !playbackRequest.refresh ? 2 : 1;
        token = new Token(resourceType, videoId, title, description, durationMillis);
        installCookieHandler();

        try {
            MetaParser parser = new MetaParser(playbackRequest.payload);
            String downloadKey = playbackRequest.download != null ? ExpiryChecker.keyOf(playbackRequest.download) : "";
            // On any failure metaData becomes an empty MetaData and the request still proceeds.
            metaData = parser.buildConfigFor(playbackRequest.mediaRequest.playerOptions, downloadKey);
        } catch (Exception ex) {
            PlaybackUtils.logMessage("VdoDash", Log.getStackTraceString(ex));
            metaData = new MetaData();
        }

        // Sent only after every field above is set; each earlier failure returns after posting
        // message 1 instead.
        mainHandler.obtainMessage(2).sendToTarget();
    }

    @Override
    public void stop() {
        super.stop();

        mpdUrl = null;
        baseUrl = null;
        offlineKey = null;
        // subtitleTracks, metaData and token are not cleared here; applyRequest resets or replaces
        // them on the next request.
        downloadRequest = null;
    }
}
