/*
 * Obtains an attestation token for one project and delivers the outcome to a Listener on the
 * looper of the thread that called start. start checks service availability. If a revocation key
 * is stored it answers with that key; otherwise it gets a prepared provider from
 * IntegrityTokenCache and requests a token for the parsed project id. Successes end in onSuccess
 * and failures from either stage end in onFailure, which maps them to an AttestationResult.
 * notifyOnError chooses between the onError and onFailure routes.
 */
package integrity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import api.ApiStatusException;

import codes.StatusCodeMapper;

import app.drm.PlaybackUtils;

import listeners.FailureListener;
import listeners.SuccessListener;

import app.playback.ErrorMessages;

import app.player.AttestationResult;
import app.player.ErrorInfo;

import services.ServiceAvailability;

import tokens.TokenService;

public final class IntegrityTokenRequester implements SuccessListener, FailureListener {
    /**
     * Created in start, and every post method uses it, so start must run before any result can be
     * delivered.
     */
    private Handler handler;
    private final Context context;
    private final String projectName;
    private final String cloudProjectNumber;
    private final boolean notifyOnError;
    private Listener listener;

    public IntegrityTokenRequester(Context context, String projectName, String cloudProjectNumber, boolean notifyOnError) {
        this.context = context;
        this.projectName = projectName;
        this.cloudProjectNumber = cloudProjectNumber;
        this.notifyOnError = notifyOnError;
    }

    private String parseProjectId(String integrityKey) {
        // When the prefix check passes, the second dot-separated part is used; for "x.abc.def"
        // that would be "abc". Otherwise the key is returned unchanged.
        return PlaybackUtils.hasProjectPrefix(integrityKey) ? integrityKey.split("\\.")[1] : integrityKey;
    }

    private void requestToken() {
        // Throws NumberFormatException if the project number is not a decimal long.
        long projectNumber = Long.parseLong(cloudProjectNumber);
        // On success the cache hands the provider to requestTokenWith; on failure it calls this
        // object's onFailure.
        IntegrityTokenCache.getInstance(context).requestToken(projectNumber, given -> requestTokenWith((TokenService.TokenProvider) given), this);
    }

    private void postErrorResult(final AttestationResult error) {
        postResult(new IntegrityResponse(null, null, cloudProjectNumber, true, error));
    }

    private void notifyResult(IntegrityResponse response) {
        synchronized(this) {
            if(listener != null) {
                listener.onResult(response);
            }
        }
    }

    private void requestTokenWith(TokenService.TokenProvider provider) {
        try {
            String projectId = parseProjectId(projectName);
            // This object is both the success and the failure listener, so the outcome arrives in
            // onSuccess or onFailure.
            provider.requestToken(TokenService.TokenRequest.builder().setRequestData(projectId).build())
                    .addSuccessListener(this)
                    .addFailureListener(this);
        }
        catch(Exception ignored) {
        }
    }

    private void notifyError(AttestationResult error) {
        synchronized(this) {
            if(listener != null) {
                listener.onError(error);
            }
        }
    }

    private void postResult(final IntegrityResponse response) {
        // Listener callbacks therefore run on the looper captured in start, whichever thread
        // delivered the result.
        handler.post(() -> notifyResult(response));
    }

    private void notifyFailure(AttestationResult error) {
        synchronized(this) {
            if(listener != null) {
                listener.onFailure(error);
            }
        }
    }

    private void postError(final AttestationResult error) {
        handler.post(() -> notifyError(error));
    }

    private void postFailure(final AttestationResult error) {
        handler.post(() -> notifyFailure(error));
    }

    @Override
    public void onSuccess(Object result) {
        handleTokenResponse((TokenService.Token) result);
    }

    @Override
    public void onFailure(Exception exception) {
        PlaybackUtils.logMessage("SNHandler", Log.getStackTraceString(exception));

        String message;
        int exceptionCode;
        // Only API status exceptions carry a code; any other exception keeps Integer.MIN_VALUE as
        // a marker for no code, which selects the generic code below.
        if(exception instanceof ApiStatusException) {
            ApiStatusException apiException = (ApiStatusException)exception;
            message = "Code " + apiException.getStatusCode() + ", " +Log.getStackTraceString(exception);
            exceptionCode = apiException.getStatusCode();
        } else {
            message = Log.getStackTraceString(exception);
            exceptionCode = Integer.MIN_VALUE;
        }

        // Failures without a status code get the generic code 1270.
        int errorCode;
        if(exceptionCode != Integer.MIN_VALUE) {
            errorCode = StatusCodeMapper.toErrorCode(exceptionCode);
        } else {
            errorCode = 1270;
        }

        ErrorInfo error = new ErrorInfo("PlayIntegrity", exceptionCode, null, message, notifyOnError);
        AttestationResult attestationError = new AttestationResult(errorCode, ErrorMessages.getErrorMessage(errorCode), error);

        // With notifyOnError the listener first gets onResult with an error response (nonce set,
        // token and key null, so isValid is false) and then gets onError. Without it, only
        // onFailure is called.
        if(this.notifyOnError) {
            postErrorResult(attestationError);
        }

        if(notifyOnError) {
            postError(attestationError);
        } else {
            postFailure(attestationError);
        }

        // Dropping the cached provider makes the next request prepare a new one.
        IntegrityTokenCache.getInstance(context).clearCachedToken();
    }

    public void start(Listener listener) {
        this.handler = new Handler(Looper.myLooper());
        this.listener = listener;
        // Only status 0 counts as available; any other value takes the 1271 branch.
        if(ServiceAvailability.getInstance().checkStatus(context) == 0) {
            // A stored revocation key is answered directly instead of requesting a token.
            String revokedKey = RevocationKeyStore.getInstance().getRevocationKey();
            if(revokedKey != null) {
                // The result is non-cacheable and carries the key in place of a token; the token
                // service is not called.
                postResult(new IntegrityResponse(null, revokedKey, cloudProjectNumber, false,null));
            } else {
                requestToken();
            }
        } else {
            ErrorInfo error = new ErrorInfo("PlayIntegrity", -1, null, "not available");
            AttestationResult attestationError = new AttestationResult(1271, ErrorMessages.getErrorMessage(1271), error);
            // Unlike onFailure, this path with notifyOnError posts only the error response and
            // does not call onError.
            if(this.notifyOnError) {
                postErrorResult(attestationError);
            } else {
                postFailure(attestationError);
            }
        }
    }

    public void handleTokenResponse(final TokenService.Token tokenResponse) {
        String token = tokenResponse.getToken();

        // The nonce is the cloud project number, as in every response this class builds.
        postResult(new IntegrityResponse(token, null, cloudProjectNumber, false,null));
    }

    public interface Listener {
        void onResult(IntegrityResponse response);
        void onError(AttestationResult error);
        void onFailure(AttestationResult error);
    }
}
