/*
 * Returns its stored size for every bounds and never reads the rectangle, so a 12 px corner stays
 * 12 px on any shape.
 */
package shape;

import android.graphics.RectF;

/** A corner size in pixels, the same for any bounds. */
public class AbsoluteCornerSize implements CornerSize {
    private final float size;

    public AbsoluteCornerSize(float size) {
        this.size = size;
    }

    @Override
    public float getCornerSize(RectF bounds) {
        return size;
    }
}
