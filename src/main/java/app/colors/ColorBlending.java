/*
 * Colour helpers over AndroidX. resolveColor reads a theme attribute, and layer scales an
 * overlay's alpha and then composites the overlay onto a background through composite.
 */
package app.colors;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

/** Colour helpers: theme colour lookup and alpha blending on the real AndroidX ColorUtils. */
public final class ColorBlending {
    private ColorBlending() {
    }

    /** The colour the context's theme gives the attribute, or defaultColor when the theme does not set it. */
    public static int resolveColor(Context context, int attr, int defaultColor) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return defaultColor;
        }
        // A non-zero resourceId is loaded through ContextCompat so the colour resource resolves
        // for this context; otherwise data holds the colour itself.
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    /** Lays overlayColor over backgroundColor with the overlay's alpha scaled by overlayAlpha (0 to 1). */
    public static int layer(int backgroundColor, int overlayColor, float overlayAlpha) {
        // Example: overlay alpha 200 with overlayAlpha 0.5 gives Math.round(100.0) = 100. A factor
        // outside 0 to 1 can push alpha outside 0 to 255, and setAlphaComponent rejects that with
        // an exception.
        int alpha = Math.round(android.graphics.Color.alpha(overlayColor) * overlayAlpha);
        return composite(backgroundColor, ColorUtils.setAlphaComponent(overlayColor, alpha));
    }

    /** Composites overlayColor, with its own alpha, over backgroundColor. */
    public static int composite(int backgroundColor, int overlayColor) {
        // compositeColors takes the foreground first, so the two arguments are swapped here.
        return ColorUtils.compositeColors(overlayColor, backgroundColor);
    }
}
