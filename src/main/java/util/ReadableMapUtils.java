/*
 * Converts a React Native ReadableMap entry into a Java String array, reading only the fixed
 * keySystems key.
 */
package util;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

public final class ReadableMapUtils {
    private ReadableMapUtils() {
    }

    /** The embedInfo's "keySystems" array as strings, or null when it has none. */
    public static String[] readStringArray(ReadableMap map) {
        if (!map.hasKey("keySystems")) {
            return null;
        }
        ReadableArray array = map.getArray("keySystems");
        // The array is sized from the input, so an empty keySystems gives an empty array rather
        // than null, and order is kept.
        String[] values = new String[array.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.getString(i);
        }
        return values;
    }
}
