// Stand-in for the Cast framework's context (obfuscated name): like the framework, it loads the
// options provider that the app's manifest names in its meta-data, once per application, and keeps
// the session manager.
package u4;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class b_2 {
    public static final String OPTIONS_PROVIDER_KEY =
        "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";
    private static b_2 instance;

    public final c_2 options;
    private final Context context;
    private final t_2 sessionManager;

    private b_2(Context context, c_2 options) {
        this.context = context;
        this.options = options;
        this.sessionManager = new t_2(context, options);
    }

    /** The shared instance; throws IllegalStateException when the manifest names no usable provider. */
    public static synchronized b_2 g(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            try {
                Bundle metaData = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
                String name = metaData == null ? null : metaData.getString(OPTIONS_PROVIDER_KEY);
                if (name == null) throw new IllegalStateException("No " + OPTIONS_PROVIDER_KEY + " in the manifest");
                i_2 provider = (i_2) Class.forName(name).getDeclaredConstructor().newInstance();
                // The framework also asks the provider for its additional session providers and
                // requires the main thread, but this never calls getAdditionalSessionProviders and
                // runs on any thread.
                instance = new b_2(app, provider.getCastOptions(app));
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException("Cannot load the Cast options provider", e);
            }
        }
        return instance;
    }

    public t_2 d() {
        return sessionManager;
    }
}
