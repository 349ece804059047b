/*
 * Keeps a fixed table from integrity status codes to error codes, filled once in the static
 * initializer and only read after that. toErrorCode looks up the status and returns 1270 for any
 * status the table lacks.
 */
package codes;

import android.util.SparseIntArray;

/**
 * Maps a Play Integrity status code to the 13xx error code whose ErrorMessages text names the
 * same condition. Codes without such a text get the generic integrity code 1270.
 */
public final class StatusCodeMapper {
    /**
     * SparseIntArray keeps its keys sorted by itself, so the order of the puts does not matter. A
     * repeated key would overwrite the earlier entry.
     */
    private static final SparseIntArray codes = new SparseIntArray();

    static {
        codes.put(0, 1301);     // no error
        codes.put(-1, 1302);    // api not available
        codes.put(-2, 1303);    // play store not found
        codes.put(-3, 1304);    // network error
        codes.put(-5, 1306);    // app not installed
        codes.put(-6, 1307);    // play services not found
        codes.put(-7, 1308);    // app uid mismatch
        codes.put(-8, 1309);    // too many requests
        codes.put(-9, 1310);    // cannot bind to service
        codes.put(-17, 1312);   // request hash too long
        codes.put(-12, 1313);   // google server unavailable
        codes.put(-14, 1315);   // play store version outdated
        codes.put(-15, 1316);   // play services version outdated
        codes.put(-100, 1317);  // internal error
        codes.put(-18, 1318);   // client transient error
        codes.put(-16, 1319);   // cloud project number is invalid
    }

    public static int toErrorCode(int statusCode) {
        // Worked example: -8 gives 1309, while -4, which has no entry, gives 1270.
        return codes.get(statusCode, 1270);
    }
}
