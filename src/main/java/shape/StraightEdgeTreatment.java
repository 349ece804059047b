/*
 * A rounded-family edge treatment with one final size. TreatmentFactory's default, which also
 * covers unknown families, is always built with -1.
 */
package shape;

/** Straight edges meeting in a rounded corner (the rounded family); size is -1 when it carries none. */
public class StraightEdgeTreatment extends EdgeTreatment {
    final float size;

    public StraightEdgeTreatment() {
        this(-1.0f);
    }

    public StraightEdgeTreatment(float size) {
        this.size = size;
    }
}
