/*
 * Looks up theme attributes through TypedValue and falls back to the caller's default when the
 * theme does not give the expected type.
 */
package app.theme;

import android.content.Context;
import android.util.TypedValue;

/** Reads values of attributes from a context's theme. */
public final class ThemeAttributes {
    private ThemeAttributes() {
    }

    /** The boolean the theme gives the attribute, or defaultValue when it gives none. */
    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue value = new TypedValue();
        // resolveRefs set to true follows references to the final value. An integer or any other
        // type falls back to defaultValue.
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }
}
