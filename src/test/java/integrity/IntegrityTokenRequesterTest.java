/*
 * Runs IntegrityTokenRequester under Robolectric with a Recorder listener and checks which
 * callbacks fire and what they carry: a token for the project, a stored revocation key answered
 * without a token, and error codes when services are missing or the request fails. setUp makes the
 * services package look installed; tearDown clears the process-wide revocation key and token cache
 * so no test sees another's state. start runs the main looper once, so all callbacks are in before
 * it returns.
 */
package integrity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Base64;

import app.player.AttestationResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntegrityTokenRequesterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records every callback in order, as "result", "error" or "failure". */
    static class Recorder implements IntegrityTokenRequester.Listener {
        /**
         * Order matters: one case expects a result followed by an error.
         */
        final List<String> calls = new ArrayList<>();
        IntegrityResponse response;
        AttestationResult error;

        @Override public void onResult(IntegrityResponse response) { calls.add("result"); this.response = response; }
        @Override public void onError(AttestationResult error) { calls.add("error"); this.error = error; }
        @Override public void onFailure(AttestationResult error) { calls.add("failure"); this.error = error; }
    }

    @Before
    public void setUp() {
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        // Installing a package under this name makes the services look available; one test removes
        // it again.
        shadowOf(context.getPackageManager()).installPackage(services);
    }

    @After
    public void tearDown() {
        RevocationKeyStore.getInstance().clearRevocationKey();
        IntegrityTokenCache.getInstance(context).clearCachedToken();
    }

    private Recorder start(String projectName, String projectNumber, boolean notifyOnError) {
        Recorder recorder = new Recorder();
        new IntegrityTokenRequester(context, projectName, projectNumber, notifyOnError).start(recorder);
        shadowOf(Looper.getMainLooper()).idle();
        return recorder;
    }

    private static String claims(IntegrityResponse response) {
        // Takes the first dot-separated part of the token and decodes it as URL-safe Base64 into
        // the JSON claims text.
        return new String(Base64.decode(response.token.split("\\.")[0], Base64.URL_SAFE));
    }

    @Test
    public void tokenArrivesAsIntegrityResponse() {
        // A three-part project name: the middle part proj7 becomes requestData, and the project
        // number 4711 shows up both as nonce and as a claim.
        Recorder recorder = start("hdr.proj7.sig", "4711", false);

        assertEquals(List.of("result"), recorder.calls);
        IntegrityResponse response = recorder.response;
        assertTrue(response.isValid());
        // A valid token is not cacheable, while the services-missing error below is.
        assertFalse(response.isCacheable());
        assertEquals("4711", response.nonce);
        // the middle part of a prefixed key is the request data the token is made for
        assertTrue(claims(response), claims(response).contains("\"requestData\":\"proj7\""));
        assertTrue(claims(response).contains("\"projectNumber\":4711"));
    }

    @Test
    public void storedRevocationKeyIsAnsweredWithoutAToken() {
        RevocationKeyStore.getInstance().setRevocationKey("rk-1");

        IntegrityResponse response = start("key", "4711", false).response;

        assertNull(response.token);
        // getToken answers with the revocation key when token is null.
        assertEquals("rk-1", response.getToken());
        assertTrue(response.isValid());
    }

    @Test
    public void servicesUnavailableGive1271() {
        shadowOf(context.getPackageManager()).removePackage("com.google.android.gms");

        // With notifyOnError the 1271 error arrives as an invalid IntegrityResponse through
        // onResult; without it, through onFailure alone.
        Recorder notifying = start("key", "4711", true);
        assertEquals(List.of("result"), notifying.calls);
        assertFalse(notifying.response.isValid());
        assertTrue(notifying.response.isCacheable());
        assertEquals(1271, notifying.response.error.code);

        Recorder silent = start("key", "4711", false);
        assertEquals(List.of("failure"), silent.calls);
        assertEquals(1271, silent.error.code);
    }

    @Test
    public void failingRequestIsMappedThroughStatusCodes() {
        // Project number 0 leads to code 1319 and its message.
        Recorder recorder = start("key", "0", true);

        // notifyOnError posts an error result and onError
        assertEquals(List.of("result", "error"), recorder.calls);
        assertEquals(1319, recorder.error.code);
        assertEquals("play integrity cloud project number is invalid", recorder.error.message);
        assertEquals(1319, recorder.response.error.code);
    }

    @Test
    public void failureClearsTheCachedProvider() {
        // The first request leaves a provider cached for project 111.
        start("key", "111", false);
        // the cached provider answers for its own project, whatever number is asked for
        assertTrue(claims(start("key", "222", false).response).contains("\"projectNumber\":111"));

        // A key whose middle part is 501 characters fails with 1312 through onFailure, and the
        // next request for 222 then gets 222, so the failure cleared the cached provider.
        Recorder failed = start("a." + "x".repeat(501) + ".b", "222", false);
        assertEquals(List.of("failure"), failed.calls);
        assertEquals(1312, failed.error.code);

        assertTrue(claims(start("key", "222", false).response).contains("\"projectNumber\":222"));
    }
}
