/*
 * Checks ContrastColorizer's elevation overlay under Robolectric. Enabling comes from the theme,
 * only colours equal to the configured surface are blended, and an accent tints the overlay. The
 * expected colours come from blending the overlay's alpha into each channel of #121212.
 */
package app.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.R;

@RunWith(RobolectricTestRunner.class)
public class ContrastColorizerTest {
    private static final int SURFACE = 0xFF121212;

    /**
     * Wraps the application in the given theme, so the constructor reads its attributes from that
     * theme.
     */
    private static Context themed(int theme) {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme);
    }

    @Test
    public void darkMaterialThemeGivesTheOverlayAndLightThemeDoesNot() {
        ContrastColorizer dark = new ContrastColorizer(themed(R.style.Theme_MaterialComponents));
        assertTrue(dark.isEnabled());
        // white overlay at alpha round(255 * 0.0924) = 24 over #121212 gives #282828
        assertEquals(0xFF282828, dark.applyIfEnabled(SURFACE, 4f));

        ContrastColorizer light = new ContrastColorizer(themed(R.style.Theme_MaterialComponents_Light));
        assertFalse(light.isEnabled());
        // When disabled, the colour comes back unchanged.
        assertEquals(0xFFFFFFFF, light.applyIfEnabled(0xFFFFFFFF, 4f));
    }

    @Test
    public void zeroElevationLeavesTheSurfaceEvenWithAnAccent() {
        ContrastColorizer c = new ContrastColorizer(true, 0xFFFFFFFF, 0xFF0000FF, SURFACE, 1f);
        // Zero elevation gives zero alpha, so not even the accent changes the surface.
        assertEquals(0f, c.elevationAlpha(0f), 0f);
        assertEquals(SURFACE, c.applyIfEnabled(SURFACE, 0f));
    }

    @Test
    public void accentTintsOnlyWhenSet() {
        int plain = new ContrastColorizer(true, 0xFFFFFFFF, 0, SURFACE, 1f).applyIfEnabled(SURFACE, 4f);
        int tinted = new ContrastColorizer(true, 0xFFFFFFFF, 0xFF0000FF, SURFACE, 1f).applyIfEnabled(SURFACE, 4f);
        // Each channel is 18 + 237 × 24 / 255 ≈ 40, which is 0x28. An accent of 0 counts as unset.
        assertEquals(0xFF282828, plain);
        // the blue accent at alpha 5 moves red and green down and blue up
        assertEquals(0xFF27272C, tinted);
    }

    @Test
    public void onlyTheSurfaceColourIsBlendedAndKeepsItsAlpha() {
        ContrastColorizer c = new ContrastColorizer(true, 0xFFFFFFFF, 0, SURFACE, 1f);
        // #333333 is not the surface colour, so it passes through even though the colorizer is
        // enabled.
        assertEquals(0xFF333333, c.applyIfEnabled(0xFF333333, 4f));
        // Matching ignores alpha: the RGB part is blended and the 0x80 alpha is kept.
        assertEquals(0x80282828, c.applyIfEnabled(0x80121212, 4f));
    }
}
