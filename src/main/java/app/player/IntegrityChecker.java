/*
 * Exchanges one DRM key request for key bytes. b optionally wraps the request, posts it, parses
 * the JSON answer and decodes its license field. Every failure along the way is rethrown as an
 * e0.S_2 that holds a KEY IntegrityError. parse is the shared lenient reader and returns null
 * instead of throwing. IntegrityCheckerBuilder gives the session manager one constant retry answer
 * for every error, and all fields are final, so a checker keeps no changing state between
 * requests.
 */
package app.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.drm.PlaybackUtils;
import integrity.IntegrityResponse;
import request.MediaRequest;

/**
 * The DRM callback of a DASH session: wraps the device's key request into the licence request
 * (PlaybackUtils.buildLicenseRequest, with the integrity token and the stored href), posts it
 * through the HTTP callback, hands the licence server's JSON answer to the event listener and
 * gives the DRM the Base64 "license" it carries. Failures reach the engine as IntegrityError.
 * The request goes to the HTTP callback's URL; licenseUrl and offline only describe the session.
 */
public final class IntegrityChecker implements e0.T_2 {
    private final Context context;
    private final boolean wrapRequest;
    private final MediaRequest mediaRequest;
    private final IntegrityResponse integrity;
    private final e0.O_2 httpCallback;
    private final DashEventListener listener;
    /**
     * Null when the shorter constructor is used; it is passed to buildLicenseRequest as given.
     */
    private final String href;

    public IntegrityChecker(Context context, boolean offline, boolean wrapRequest, MediaRequest mediaRequest,
            IntegrityResponse integrity, String licenseUrl, e0.O_2 httpCallback, DashEventListener listener) {
        // Delegates with a null href.
        this(context, offline, wrapRequest, mediaRequest, integrity, licenseUrl, httpCallback, listener, null);
    }

    public IntegrityChecker(Context context, boolean offline, boolean wrapRequest, MediaRequest mediaRequest,
            IntegrityResponse integrity, String licenseUrl, e0.O_2 httpCallback, DashEventListener listener,
            String href) {
        this.context = context;
        this.wrapRequest = wrapRequest;
        this.mediaRequest = mediaRequest;
        this.integrity = integrity;
        this.httpCallback = httpCallback;
        this.listener = listener;
        this.href = href;
    }

    @SuppressLint("HardwareIds")
    @Override
    public byte[] b(UUID uuid, byte[] keyRequest) throws e0.S_2 {
        byte[] body = keyRequest;
        // Without wrapping, the device's key request is posted unchanged.
        if (wrapRequest) {
            try {
                // ANDROID_ID is read anew on each request rather than cached.
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                body = PlaybackUtils.buildLicenseRequest(context, androidId, mediaRequest, href, integrity, keyRequest)
                        .getBytes(StandardCharsets.UTF_8);
            } catch (IOException | JSONException | RuntimeException e) {
                // A wrapping failure has no server code or HTTP status, hence 0 and 0, and keeps
                // the original exception as its cause.
                throw new e0.S_2(new IntegrityError(ErrorType.KEY, 0, 0, String.valueOf(e.getMessage()), e));
            }
        }
        byte[] response;
        try {
            response = httpCallback.b(uuid, body);
        } catch (e0.S_2 e) {
            Throwable cause = e.getCause();
            if (cause instanceof U.q_2.e_2) {
                // A JSON answer with a positive "code" carries the server's own error code.
                U.q_2.e_2 http = (U.q_2.e_2) cause;
                JSONObject answer = parse(http.k);
                // A JSON body without these keys gives code 0 and an empty message, because optInt
                // and optString fall back to 0 and the empty string.
                int code = answer != null ? answer.optInt("code") : 0;
                String message = answer != null ? answer.optString("message") : http.getMessage();
                // Worked example: a cause whose j is 403, with body
                // {"code":4012,"message":"denied"}, becomes serverCode 4012, responseCode 403,
                // message denied and no cause. A non-JSON body gives serverCode 0, the exception's
                // own message and the exception as cause.
                throw new e0.S_2(new IntegrityError(ErrorType.KEY, code, http.j, message, code > 0 ? null : http));
            }
            // A U.q_2.c_2 that has its own cause is unwrapped one level, so the inner failure is
            // reported. When e has no cause at all, the message reads null.
            Throwable inner = cause instanceof U.q_2.c_2 && cause.getCause() != null ? cause.getCause() : cause;
            throw new e0.S_2(new IntegrityError(ErrorType.KEY, 0, 0, String.valueOf(inner), inner));
        }
        JSONObject answer = parse(response);
        // A missing license key and an answer that is not JSON both leave license empty.
        String license = answer != null ? answer.optString("license") : "";
        if (license.isEmpty()) {
            // The HTTP call succeeded at this point, so responseCode is fixed at 200 and no cause
            // is attached.
            throw new e0.S_2(new IntegrityError(ErrorType.KEY, answer != null ? answer.optInt("code") : 0, 200,
                    answer != null ? answer.optString("message") : "licence answer is not JSON", null));
        }
        // answer cannot be null here, since a null answer leaves license empty and throws above.
        // The listener receives the JSON serialised again, not the raw response bytes.
        if (listener != null) {
            listener.onEvent(answer.toString(), System.currentTimeMillis());
        }
        return Base64.decode(license, Base64.DEFAULT);
    }

    private static JSONObject parse(byte[] data) {
        try {
            // Invalid UTF-8 bytes are replaced rather than rejected, so only the JSON parse can
            // fail. A null array fails as a RuntimeException and also yields null.
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    /** Receives the licence server's JSON answer and the time it arrived. */
    public interface DashEventListener {
        void onEvent(String payload, long timestamp);
    }

    public enum ErrorType {
        KEY, PROVISION
    }

    /**
     * A failed licence request: serverCode is the server's own error code (0 when none),
     * responseCode the HTTP status, the cause the transport failure.
     */
    public static final class IntegrityError extends Exception {
        public final ErrorType type;
        public final int serverCode;
        public final int responseCode;
        /**
         * Holds the same text that is passed to super as the exception message.
         */
        public final String message;

        public IntegrityError(ErrorType type, int serverCode, int responseCode, String message, Throwable cause) {
            super(message, cause);
            this.type = type;
            this.serverCode = serverCode;
            this.responseCode = responseCode;
            this.message = message;
        }
    }

    /**
     * The retry policy of the DRM session manager: a licence request carries a one-time
     * integrity token, so a failed one is not repeated.
     */
    public static final class IntegrityCheckerBuilder implements e0.h_2.d_2 {
        @Override
        public long a(IOException error, int errorCount) {
            // The same value is returned for every error and every count.
            return -9223372036854775807L;
        }
    }
}
