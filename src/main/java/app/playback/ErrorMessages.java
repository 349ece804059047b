/*
 * Maps numeric playback error codes to short English messages and lists which codes may be
 * retried. The messages live in a static sparse array that is filled once when the class is
 * loaded. getErrorMessage resolves a code in three tiers: a fixed text for the 2000 range, then
 * messages held by the MessageStore instance if one exists, then the built-in table, and finally a
 * generic text. The class is abstract and has only static members, so it is used without creating
 * an instance.
 */
package app.playback;

import android.util.SparseArray;

import app.playback.util.MessageStore;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class ErrorMessages {

    /**
     * A SparseArray keys messages by int without boxing. The static block below fills it before
     * any lookup can run, and after that it is only read.
     */
    private static final SparseArray<String> messages = new SparseArray<>();

    static {
        // Code 0 is the no-error entry. It is looked up like any other code.
        messages.put(0, "success");

        // The 12xx entries cover device, SDK and media-format checks made before playback starts.
        // 1220 and 1222 share the same text.
        messages.put(1201, "internal system error");
        messages.put(1202, "adb debugging enabled");
        messages.put(1203, "media3 not found or version mismatch");
        messages.put(1220, "no supported media delivery format available");
        messages.put(1221, "sdk version incompatible, upgrade required");
        messages.put(1222, "no supported media delivery format available");

        // 1250 to 1265 are DRM capability and provisioning failures found before a secure session
        // is opened.
        messages.put(1250, "unknown drm error");
        messages.put(1251, "secure playback not supported");
        messages.put(1252, "security level insufficient");
        messages.put(1253, "device not provisioned");
        messages.put(1260, "provision request denied");
        messages.put(1265, "error generating key request, device not provisioned");

        // 1270, 1271 and the 13xx block report outcomes of the integrity verification. Codes in
        // the gaps, such as 1305, 1311 and 1314, have no entry and fall through to the generic
        // text.
        messages.put(1270, "play integrity verification failed");
        messages.put(1271, "play integrity verification failed, play services not available");
        messages.put(1301, "play integrity no error");
        messages.put(1302, "play integrity api not available");
        messages.put(1303, "play integrity play store not found");
        messages.put(1304, "play integrity network error");
        messages.put(1306, "play integrity app not installed");
        messages.put(1307, "play integrity play services not found");
        messages.put(1308, "play integrity app uid mismatch");
        messages.put(1309, "play integrity too many requests");
        messages.put(1310, "play integrity cannot bind to service");
        messages.put(1312, "play integrity request hash too long");
        messages.put(1313, "play integrity google server unavailable");
        messages.put(1315, "play integrity play store version outdated");
        messages.put(1316, "play integrity play services version outdated");
        messages.put(1317, "play integrity internal error");
        messages.put(1318, "play integrity client transient error");
        messages.put(1319, "play integrity cloud project number is invalid");

        messages.put(2005, "key request failed, illegal request");

        // 3100 to 3108 all share one text, so a caller that needs to tell them apart must keep the
        // numeric code.
        messages.put(3100, "meta data in bad format");
        messages.put(3101, "meta data in bad format");
        messages.put(3102, "meta data in bad format");
        messages.put(3103, "meta data in bad format");
        messages.put(3104, "meta data in bad format");
        messages.put(3105, "meta data in bad format");
        messages.put(3106, "meta data in bad format");
        messages.put(3107, "meta data in bad format");
        messages.put(3108, "meta data in bad format");

        // 401x entries concern the token or otp and the playback info handed in. 410x entries
        // concern init params and offline media lookup.
        messages.put(4010, "token or otp null");
        messages.put(4011, "invalid  token or otp");
        messages.put(4015, "playback info null");
        messages.put(4016, "playback info in bad format");
        messages.put(4017, "playback info invalid");

        messages.put(4100, "init params null");
        messages.put(4101, "init params invalid");
        messages.put(4102, "offline media not found");

        // 5110 to 5114 are plain network failures. Together with 5120 to 5134 and 5150 to 5154
        // they make up the numeric band that getRetryableCodes returns.
        messages.put(5110, "network error");
        messages.put(5111, "network unreachable");
        messages.put(5112, "network error, invalid request");
        messages.put(5113, "network error, server error");
        messages.put(5114, "http datasource network error");

        // 5125 to 5129 repeat the texts of 5120 to 5124 one for one. All ten codes are retryable.
        messages.put(5120, "error getting meta data");
        messages.put(5121, "error getting meta, network unreachable");
        messages.put(5122, "error getting meta, invalid request");
        messages.put(5123, "error getting meta, server error");
        messages.put(5124, "error getting meta, network io error");
        messages.put(5125, "error getting meta data");
        messages.put(5126, "error getting meta, network unreachable");
        messages.put(5127, "error getting meta, invalid request");
        messages.put(5128, "error getting meta, server error");
        messages.put(5129, "error getting meta, network io error");

        // Manifest failures follow the same five-step pattern as the metadata ones: generic,
        // unreachable, invalid request, server error, io error.
        messages.put(5130, "error getting manifest");
        messages.put(5131, "error getting manifest, network unreachable");
        messages.put(5132, "error getting manifest, invalid request");
        messages.put(5133, "error getting manifest, server error");
        messages.put(5134, "error getting manifest, network io error");

        // 5150 to 5154 end the retryable band. The loop in getRetryableCodes stops at 5154.
        messages.put(5150, "key request failed");
        messages.put(5151, "key request failed, network io error");
        messages.put(5152, "key request failed, server error");
        messages.put(5153, "key request failed");
        messages.put(5154, "key request failed, unable to establish a secure connection.");

        // The offline source codes sit outside the retryable range.
        messages.put(5160, "offline source error");
        messages.put(5161, "offline source error, file not found");

        // From here the 6xxx codes are raised while the player runs: renderer, parser, secure
        // session, key, provisioning and media crypto states. None of them are retryable.
        messages.put(6101, "internal error");
        messages.put(6110, "player host not ready");
        messages.put(6120, "renderer error");
        messages.put(6121, "error setting output surface");
        messages.put(6122, "decoder initialization failed");
        messages.put(6130, "parser error");

        messages.put(6151, "error initiating secure playback");
        messages.put(6152, "error initiating secure playback, illegal state error");
        messages.put(6155, "illegal drm state");
        messages.put(6156, "illegal media drm state");
        messages.put(6157, "drm state reset error");

        messages.put(6160, "error opening secure playback session");
        messages.put(6161, "error opening secure playback session, resource busy");
        messages.put(6162, "error opening secure playback session, illegal state");
        messages.put(6163, "media decryption error");
        messages.put(6164, "secure playback denied by server");
        messages.put(6165, "error creating key request for secure playback");
        messages.put(6166, "error creating key request for secure playback, illegal state");

        messages.put(6170, "key response rejected for secure playback");
        messages.put(6171, "key response rejected for secure playback, denied by server");
        messages.put(6172, "key response rejected for secure playback, illegal state");

        messages.put(6175, "error creating provision request");
        messages.put(6176, "error creating provision request, illegal state");
        messages.put(6177, "provision request failed");
        messages.put(6178, "provision request failed, invalid request");
        messages.put(6179, "provision request failed, server error");
        messages.put(6180, "provision response rejected");
        messages.put(6181, "provision response rejected, illegal state error");

        messages.put(6185, "error restoring keys");
        messages.put(6186, "error restoring keys, illegal state");
        messages.put(6187, "keys expired");

        messages.put(6190, "media crypto error, no key found");
        messages.put(6191, "media crypto error, key expired");
        messages.put(6192, "media crypto error, resource busy");
        messages.put(6193, "media crypto error, insufficient protection");
        messages.put(6194, "media crypto error, session not opened");
        messages.put(6195, "media crypto error, unsupported operation");
        messages.put(6196, "media crypto error, reason unknown");

        // 6197 and 6198 follow the media crypto block but describe provisioning again, next to
        // 6175 to 6181.
        messages.put(6197, "provision request failed");
        messages.put(6198, "provision request failed, network error");
    }

    /**
     * Codes after which loading again can succeed: the network failures of the metadata, manifest
     * and key requests, and 2013 and 2018, whose retry the controls block themselves.
     */
    public static Set<Integer> getRetryableCodes() {
        // The set is seeded with the two codes that lie outside the loop range. The loop then
        // walks 5110 to 5154 and keeps three bands. For example, 5115 fails all three tests and is
        // skipped, while 5152 passes code >= 5150. A new set is built on every call, so callers
        // may change it freely.
        Set<Integer> codes = new HashSet<>(Arrays.asList(2013, 2018));
        for (int code = 5110; code <= 5154; code++) {
            if (code <= 5114 || (code >= 5120 && code <= 5134) || code >= 5150) codes.add(code);
        }
        return codes;
    }

    /**
     * For example, retryable code 2013 has no table entry, yet it still gets a message, because
     * the range check below answers first.
     */
    public static String getErrorMessage(int errorCode) {
        // codes 2000..2999 always get a generic message; stored overrides do not apply to them
        if (errorCode >= 2000 && errorCode < 3000) {
            return "permission denied";
        }

        String res;
        Map<Integer, String> overrides;
        // messages stored from the server take precedence over the built-in ones
        if (MessageStore.peekInstance() != null && (overrides = MessageStore.peekInstance().getErrorMessages()).containsKey(errorCode)) {
            res = overrides.get(errorCode);
        } else {
            // A code found neither in the overrides nor in the table, such as 1305, gets the
            // literal "error". get with a default returns that default for a missing key, so the
            // result is never null here.
            res = messages.get(errorCode, "error");
        }
        return res;
    }
}
