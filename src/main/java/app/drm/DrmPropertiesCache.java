/*
 * Holds one process-wide instance that fetches the device DRM property JSON through
 * PlaybackUtils.getDrmProperties on first use and returns that same object afterwards.
 */
package app.drm;

import android.media.UnsupportedSchemeException;

import org.json.JSONObject;

public class DrmPropertiesCache {
  private static volatile DrmPropertiesCache instance;  // double check locking for thread safety
  private JSONObject deviceProperties;

  private DrmPropertiesCache() {}

  public static DrmPropertiesCache getInstance() {
    if (instance == null) {
      synchronized (DrmPropertiesCache.class) {
        // The second check stops a thread that waited on the lock from building another instance.
        if (instance == null) {
          instance = new DrmPropertiesCache();
        }
      }
    }

    return instance;
  }

  public JSONObject getProperties() throws UnsupportedSchemeException {
    // A fetch that throws assigns nothing, so the next call tries again.
    return deviceProperties != null ? deviceProperties : (deviceProperties = PlaybackUtils.getDrmProperties());
  }
}
