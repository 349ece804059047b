package app.color;

import android.content.Context;
import android.graphics.Color;

import app.colors.ColorBlending;
import app.theme.ThemeAttributes;
import res.R;

/** Blends an elevation-dependent overlay color onto surface colors. */
public class ContrastColorizer {
    private final boolean enabled;

    private final int baseColor;
    private final int tintColor;
    private final int themeSurfaceColor;
    private final float density;
    /**
     * 255 / 50.0 rounds to 5, so the accent tint is composited at alpha 5 of 255, about 2%.
     */
    private static final int contrastStep = (int) Math.round(255 / 50.0);

    /** Reads the overlay settings from the context's theme and the display density. */
    public ContrastColorizer(Context context) {
        this(ThemeAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false),
                ColorBlending.resolveColor(context, R.attr.elevationOverlayColor, 0),
                ColorBlending.resolveColor(context, R.attr.elevationOverlayAccentColor, 0),
                ColorBlending.resolveColor(context, R.attr.colorSurface, 0),
                context.getResources().getDisplayMetrics().density);
    }

    public ContrastColorizer(boolean enabled, int baseColor, int tintColor, int themeSurfaceColor, float density) {
        this.enabled = enabled;
        this.baseColor = baseColor;
        this.tintColor = tintColor;
        this.themeSurfaceColor = themeSurfaceColor;
        this.density = density;
    }

    private boolean isThemeSurfaceColor(int color) {
        // only colors equal to the theme surface color, ignoring their alpha, get the overlay
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0xFF) == themeSurfaceColor;
    }

    /** Layers the overlay color over the surface at the elevation's alpha, adds the accent tint when one is set, and keeps the surface's alpha. */
    public int blendOverlay(int surfaceColor, float elevationDp) {
        // The overlay strength comes from elevation only and does not depend on the surface color.
        float percent = elevationAlpha(elevationDp);
        int alpha = Color.alpha(surfaceColor);
        // The surface is made opaque before layering so that its own alpha does not weaken the
        // blend.
        int result = ColorBlending.layer(androidx.core.graphics.ColorUtils.setAlphaComponent(surfaceColor, 0xFF), baseColor, percent);
        // The tint is skipped at zero elevation and when no accent color is set.
        if (percent > 0 && tintColor != 0) {
            result = ColorBlending.composite(result, androidx.core.graphics.ColorUtils.setAlphaComponent(tintColor, contrastStep));
        }
        // The caller's original alpha is put back on the blended result.
        return androidx.core.graphics.ColorUtils.setAlphaComponent(result, alpha);
    }

    /** Returns the overlaid color when enabled and the color matches the surface color; otherwise the color unchanged. */
    public int applyIfEnabled(int surfaceColor, float elevationDp) {
        return enabled && isThemeSurfaceColor(surfaceColor) ? blendOverlay(surfaceColor, elevationDp) : surfaceColor;
    }

    /** `true` when elevation overlays are enabled in the theme. */
    public boolean isEnabled() {
        return enabled;
    }

    /** Maps an elevation to an overlay alpha that grows logarithmically with elevation over density, capped at 1; zero for non-positive values. */
    public float elevationAlpha(float elevationDp) {
        if (density <= 0 || elevationDp <= 0) return 0f;
        // For example, 4 dp at density 2 gives log1p(2) ≈ 1.099, then 1.099 × 4.5 + 2 ≈ 6.94,
        // which maps to an alpha of about 0.069. Any positive elevation yields at least 0.02.
        float ramp = (float) Math.log1p(elevationDp / density) * 4.5f + 2.0f;
        return Math.min(ramp / 100.0f, 1.0f);
    }
}
