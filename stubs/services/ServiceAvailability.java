package services;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Play services availability check. Answers 0 (available) when the Play
 * services package is installed on the device, 1 (missing) otherwise.
 */
public class ServiceAvailability {
    private static final ServiceAvailability INSTANCE = new ServiceAvailability();

    public static ServiceAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * An installed but disabled or outdated package also gives 0; the Play services check has
     * codes for those.
     */
    public int checkStatus(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
