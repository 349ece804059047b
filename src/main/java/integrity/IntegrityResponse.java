/*
 * Holds one attestation outcome: a token, or a revocation key in its place, with the nonce, a
 * cacheable flag and an optional error; validity and cacheability are derived from these fields.
 */
package integrity;

import app.player.AttestationResult;

public final class IntegrityResponse {
    public final String token;
    public final String revocationKey;
    public final String nonce;
    public final boolean cacheable;
    public final AttestationResult error;

    public IntegrityResponse(String token, String revocationKey, String nonce, boolean cacheable, AttestationResult error) {
        this.token = token;
        this.revocationKey = revocationKey;
        this.nonce = nonce;
        this.cacheable = cacheable;
        this.error = error;
    }

    public String getToken() {
        // Falls back to the revocation key, so a response that carries only a key still reports a
        // token.
        return token == null ? revocationKey : token;
    }

    public boolean isValid() {
        // An error response, built with both token and key null, fails here even though its nonce
        // is set.
        return nonce != null && !nonce.isEmpty() && getToken() != null && !getToken().isEmpty();
    }

    public boolean isCacheable() {
        return nonce != null && !nonce.isEmpty() && cacheable;
    }

    @Override
    public String toString() {
        return token == null ? "[rk]" + revocationKey : token;
    }
}
