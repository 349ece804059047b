package u4;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the Cast context. g() hands out the shared context, and fails like the framework
 * does when the app's manifest names no Cast options provider.
 */
public class b_2 {
    private static b_2 instance;

    public static synchronized b_2 g(Context context) {
        if (instance == null) {
            Bundle meta;
            try {
                meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            if (meta == null || meta.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME") == null) {
                throw new IllegalStateException("no Cast options provider in the manifest");
            }
            instance = new b_2();
        }
        return instance;
    }
}
