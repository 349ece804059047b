package dash.options;

import android.content.Context;
import android.util.Log;

import app.drm.PlaybackUtils;

import java.util.HashSet;
import java.util.Set;

/** The process's connection details and error reports. */
public final class ConnectionInfo {
    private static ConnectionInfo instance;
    private final Set<String> knownMediaIds = new HashSet<>();

    private ConnectionInfo() {
    }

    public static synchronized ConnectionInfo getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionInfo();
        }
        return instance;
    }

    public static ConnectionInfo from(Context context) {
        return getInstance(context);
    }

    /** The media ids this process has been told about; downloads of other media are stale. */
    public Set<String> getKnownMediaIds() {
        return knownMediaIds;
    }

    /** Reports an exception; the log only. */
    public void report(Exception e, String tag, boolean handled) {
        PlaybackUtils.logMessage(tag != null ? tag : "ConnectionInfo", Log.getStackTraceString(e));
    }
}
