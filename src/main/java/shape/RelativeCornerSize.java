/*
 * Scales the shorter side of the bounds. For a 200 by 80 rectangle with fraction 0.25,
 * getCornerSize returns 0.25 × 80 = 20.
 */
package shape;

import android.graphics.RectF;

/** A corner size as a fraction of the shorter side of the bounds; 0.5 rounds that side fully. */
public class RelativeCornerSize implements CornerSize {
    private final float fraction;

    public RelativeCornerSize(float fraction) {
        this.fraction = fraction;
    }

    @Override
    public float getCornerSize(RectF bounds) {
        return fraction * Math.min(bounds.width(), bounds.height());
    }
}
