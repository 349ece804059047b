/*
 * Opens a MediaDrm session built from i_2.d and reads a fixed list of string properties, plus an
 * MD5 hash of the device unique id, into one JSON object. Each property the device rejects is
 * logged and left out, so the read does not fail as a whole. The session is released in a finally
 * block whether reading succeeds or not.
 */
package app.drm;

import O.i_2;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.util.Log;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

abstract class DrmPropertyReader {
  public static String getSecurityLevel(MediaDrm mediaDrm) {
    return mediaDrm.getPropertyString("securityLevel");
  }

  public static JSONObject collectDrmProperties() throws UnsupportedSchemeException {
    // The constructor sits outside the try, so UnsupportedSchemeException reaches the caller and
    // there is no session to release.
    MediaDrm mediaDrm = new MediaDrm(i_2.d);
    // common drm properties
    String[] stringProperties = new String[] {
        MediaDrm.PROPERTY_DESCRIPTION,
        MediaDrm.PROPERTY_VENDOR,
        MediaDrm.PROPERTY_VERSION,
        MediaDrm.PROPERTY_ALGORITHMS,
        "systemId",
        "securityLevel",
        "appId",
        "maxHdcpLevel",
        "hdcpLevel",
        "maxNumberOfSessions",
        "numberOfOpenSessions",
        "oemCryptoApiVersion"
    };

    try {
      JSONObject result = new JSONObject();
      for (String key : stringProperties) {
        try {
          // Each key has its own try, so an unsupported property drops only that key and the loop
          // goes on.
          result.put(key, mediaDrm.getPropertyString(key));
        } catch (JSONException | IllegalStateException | IllegalArgumentException e) {
          PlaybackUtils.logMessage("WSU", Log.getStackTraceString(e));
        }
      }

      // the device unique id is stored only as a hash
      try {
        byte[] id = mediaDrm.getPropertyByteArray("deviceUniqueId");
        // The MD5 digest is 16 bytes, so the stored value is 32 lowercase hex characters.
        result.put("deviceUniqueId", PlaybackUtils.toHex(PlaybackUtils.md5(id)));
      } catch (JSONException | IllegalStateException | IllegalArgumentException|
              NoSuchAlgorithmException e) {
        PlaybackUtils.logMessage("WSU", Log.getStackTraceString(e));
      }
      return result;
    } finally {
      mediaDrm.release();
    }
  }
}
