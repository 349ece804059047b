// Stand-in for the Play Integrity standard API (a Google server, see README): a prepared token
// provider answers each request with a token computed from the project number, the app's package
// and the request data. A project number that is not positive fails with status -16
// (cloud project number is invalid), request data over 500 characters with -17 (request hash too
// long).
package tokens;

import android.util.Base64;

import api.ApiStatusException;

import listeners.FailureListener;
import listeners.SuccessListener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;

public final class TokenService {
    private final String packageName;

    TokenService(String packageName) {
        this.packageName = packageName;
    }

    public Task prepareTokenProvider(PrepareRequest request) {
        if (request.projectNumber <= 0) {
            return new Task(null, new ApiStatusException(-16, "cloud project number is invalid"));
        }
        // Unlike Play Integrity, where preparing a provider goes through Google Play services and
        // can fail, this always succeeds for a positive project number.
        return new Task(new TokenProvider(packageName, request.projectNumber), null);
    }

    /** A finished task: listeners added to it are called at once with its result or failure. */
    public static final class Task {
        private final Object result;
        private final Exception failure;

        Task(Object result, Exception failure) {
            this.result = result;
            this.failure = failure;
        }

        public Task addSuccessListener(SuccessListener listener) {
            // Unlike Play services tasks, which hand results to listeners later on the main
            // thread, the listener runs here synchronously, inside this call.
            if (failure == null) listener.onSuccess(result);
            return this;
        }

        public Task addFailureListener(FailureListener listener) {
            if (failure != null) listener.onFailure(failure);
            return this;
        }
    }

    public static final class PrepareRequest {
        final long projectNumber;

        private PrepareRequest(long projectNumber) {
            this.projectNumber = projectNumber;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private long projectNumber;

            public Builder setProjectNumber(long projectNumber) {
                this.projectNumber = projectNumber;
                return this;
            }

            public PrepareRequest build() {
                return new PrepareRequest(projectNumber);
            }
        }
    }

    public static final class TokenRequest {
        final String requestData;

        private TokenRequest(String requestData) {
            this.requestData = requestData;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private String requestData;

            public Builder setRequestData(String requestData) {
                this.requestData = requestData;
                return this;
            }

            public TokenRequest build() {
                return new TokenRequest(requestData);
            }
        }
    }

    public static final class TokenProvider {
        private final String packageName;
        private final long projectNumber;

        TokenProvider(String packageName, long projectNumber) {
            this.packageName = packageName;
            this.projectNumber = projectNumber;
        }

        /** The token is the request's claims and their SHA-256 digest, each base64url-encoded. */
        public Task requestToken(TokenRequest request) {
            if (request.requestData != null && request.requestData.length() > 500) {
                return new Task(null, new ApiStatusException(-17, "request hash too long"));
            }
            try {
                byte[] claims = new JSONObject().put("projectNumber", projectNumber)
                        .put("packageName", packageName).put("requestData", request.requestData)
                        .toString().getBytes(StandardCharsets.UTF_8);
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(claims);
                int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
                // Unlike a real integrity token, which is encrypted and signed and is read by
                // decoding it through Google's servers, this token is plain base64url claims that
                // anyone can read and recompute.
                return new Task(new Token(Base64.encodeToString(claims, flags) + "."
                        + Base64.encodeToString(digest, flags)), null);
            } catch (Exception e) {
                return new Task(null, new ApiStatusException(-100, e.toString()));
            }
        }
    }

    public static final class Token {
        private final String token;

        Token(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }
}
