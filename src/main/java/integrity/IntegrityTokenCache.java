/*
 * Keeps one process-wide prepared token provider. requestToken answers from the stored provider
 * when there is one; otherwise it prepares a provider through the token service and stores it on
 * success. A failure clears the stored provider, as does clearCachedToken, so the next request
 * prepares a new one.
 */
package integrity;

import android.content.Context;

import listeners.FailureListener;
import listeners.SuccessListener;

import tokens.TokenService;
import tokens.TokenServiceFactory;

public class IntegrityTokenCache {
    private static IntegrityTokenCache instance = null;

    private final Context context;

    private TokenService.TokenProvider cachedToken;

    private IntegrityTokenCache(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static IntegrityTokenCache getInstance(Context context) {
        synchronized(IntegrityTokenCache.class) {
            if(instance == null) {
                instance = new IntegrityTokenCache(context);
            }
        }


        return instance;
    }

    private void handleError(final FailureListener onFailure, final Exception exception) {
        onFailure.onFailure(exception);
        cachedToken = null;
    }

    private void handleSuccess(final SuccessListener onSuccess, final TokenService.TokenProvider provider) {
        // The provider is stored before the listener runs, so a request made from inside onSuccess
        // is answered from the cache.
        cachedToken = provider;
        onSuccess.onSuccess(provider);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    public void clearCachedToken() {
        cachedToken = null;
    }

    public void requestToken(long projectNumber, final SuccessListener onSuccess, final FailureListener onFailure) {
        if(this.cachedToken == null) {
            (TokenServiceFactory.create(context).prepareTokenProvider(TokenService.PrepareRequest.builder().setProjectNumber(projectNumber).build()))
                    .addSuccessListener(given -> handleSuccess(onSuccess, (TokenService.TokenProvider) given))
                    .addFailureListener(exception -> handleError(onFailure, exception));
        } else {
            // Answered synchronously on the caller's thread, and the project number passed in is
            // not used on this path.
            onSuccess.onSuccess(this.cachedToken);
        }
    }
}
