/*
 * create ignores its context and the guard holds no state. check's SecurityException is unchecked,
 * so a caller that does not catch it ends its own call there.
 */
package license;

import android.content.Context;

/**
 * The SDK's licence check, run by the facade before its calls. No licence can be verified here,
 * so the check always refuses.
 */
public final class LicenseGuard {
    private LicenseGuard() {
    }

    public static LicenseGuard create(Context context) {
        return new LicenseGuard();
    }

    public void check() {
        throw new SecurityException("No valid licence for the player SDK");
    }
}
