/*
 * Implementations resolve a shape's bounds to one corner size, either fixed or relative.
 */
package shape;

import android.graphics.RectF;

/** The size of a corner, resolved against the bounds of the shape. */
public interface CornerSize {
    float getCornerSize(RectF bounds);
}
