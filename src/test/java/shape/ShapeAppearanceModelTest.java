/*
 * Checks ShapeAppearanceModel built from a style, a style plus overlay, theme attributes, and the
 * builder. A 100 by 40 rectangle is used, so relative sizes resolve against a shorter side of 40.
 * Most tests read the four corner sizes and ask isRoundRect, which the tests show turning false
 * for unequal sizes, cut corners or a plain EdgeTreatment edge.
 */
package shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.R;

@RunWith(RobolectricTestRunner.class)
public class ShapeAppearanceModelTest {
    /**
     * Shorter side 40, so a half-size corner resolves to 20 here.
     */
    private static final RectF BOUNDS = new RectF(0, 0, 100, 40);
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Delta 0: sizes must match exactly.
     */
    private static void assertSizes(ShapeAppearanceModel m, float tl, float tr, float br, float bl) {
        assertEquals(tl, m.getTopLeftCornerSize().getCornerSize(BOUNDS), 0f);
        assertEquals(tr, m.getTopRightCornerSize().getCornerSize(BOUNDS), 0f);
        assertEquals(br, m.getBottomRightCornerSize().getCornerSize(BOUNDS), 0f);
        assertEquals(bl, m.getBottomLeftCornerSize().getCornerSize(BOUNDS), 0f);
    }

    @Test
    public void modelFromStyleWithOverlay() {
        ShapeAppearanceModel m = ShapeAppearanceModel.builderFromStyle(context,
                R.style.ShapeAppearance_MaterialComponents_Test, 0).build();
        assertSizes(m, 10, 10, 10, 10);
        assertTrue(m.isRoundRect(BOUNDS));

        // the overlay sets only the bottom-left size; the others fall back to the style's cornerSize
        m = ShapeAppearanceModel.builderFromStyle(context, R.style.ShapeAppearance_MaterialComponents_Test,
                R.style.ShapeAppearanceOverlay_BottomLeftDifferentCornerSize).build();
        assertSizes(m, 10, 10, 10, 20);
        assertFalse(m.isRoundRect(BOUNDS));
    }

    @Test
    public void modelFromAttributesReadsFractionsAndAbsentSizes() {
        // the chip style names a 4dp small-component shape with a 50% overlay
        Context themed = new ContextThemeWrapper(context, R.style.Theme_MaterialComponents_Light);
        // Null attributes and no default style attribute, so the sizes come from the chip style
        // and the theme alone.
        ShapeAppearanceModel m = ShapeAppearanceModel.builderFromAttributes(themed, null, 0,
                R.style.Widget_MaterialComponents_Chip_Action).build();
        // The 50% overlay wins over 4dp: half of the shorter side 40 gives 20 on every corner.
        assertSizes(m, 20, 20, 20, 20);

        // cut family, no size at all: the default 0, and cut corners are no round rect
        m = ShapeAppearanceModel.builderFromStyle(context, R.style.ShapeAppearanceOverlay_Cut, 0).build();
        assertSizes(m, 0, 0, 0, 0);
        assertTrue(m.getTopLeftEdge() instanceof SizedEdgeTreatment);
        assertFalse(m.isRoundRect(BOUNDS));
    }

    @Test
    public void isRoundRectWithMixedTreatmentsAndSizes() {
        assertTrue(new ShapeAppearanceModel().isRoundRect(BOUNDS));
        ShapeAppearanceModel.Builder b = ShapeAppearanceModel.builder().setAllCornerSizes(20f);
        // An anonymous subclass of StraightEdgeTreatment still counts as straight.
        assertTrue(b.setTopLeftEdge(new StraightEdgeTreatment() { }).build().isRoundRect(BOUNDS));
        // The builder keeps the top-left edge from the line above; a plain EdgeTreatment at
        // bottom-right is enough to make it false.
        assertFalse(b.setBottomRightEdge(new EdgeTreatment()).build().isRoundRect(BOUNDS));
        // a relative half and an absolute 20 match only where the shorter side is 40
        ShapeAppearanceModel mixed = ShapeAppearanceModel.builder().setAllCornerSizes(20f)
                .setTopRightCornerSize(ShapeAppearanceModel.HALF_SIZE).build();
        assertTrue(mixed.isRoundRect(BOUNDS));
        // Half of the shorter side 50 is 25, no longer equal to the absolute 20.
        assertFalse(mixed.isRoundRect(new RectF(0, 0, 100, 50)));
    }

    @Test
    public void setTopRightEdgeOverwritesTheSizeOnlyWhenItCarriesOne() {
        ShapeAppearanceModel.Builder b = ShapeAppearanceModel.builder().setTopRightCornerSize(5f);
        // A plain EdgeTreatment leaves the size set earlier at 5.
        assertEquals(5f, b.setTopRightEdge(new EdgeTreatment()).build().getTopRightCornerSize().getCornerSize(BOUNDS), 0f);
        // A SizedEdgeTreatment replaces it with its own 8.
        assertEquals(8f, b.setTopRightEdge(new SizedEdgeTreatment(8f)).build().getTopRightCornerSize().getCornerSize(BOUNDS), 0f);
        // The corner's size 3 then wins over the edge's 8, and the edge is still a
        // SizedEdgeTreatment afterwards.
        ShapeAppearanceModel m = b.setTopRightCorner(1, new AbsoluteCornerSize(3f)).build();
        assertEquals(3f, m.getTopRightCornerSize().getCornerSize(BOUNDS), 0f);
        assertTrue(m.getTopRightEdge() instanceof SizedEdgeTreatment);
    }
}
