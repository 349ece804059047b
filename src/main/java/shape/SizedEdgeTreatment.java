/*
 * A cut-family edge treatment with one final size. The no-argument constructor delegates with -1,
 * which is the constructor TreatmentFactory uses for the cut family.
 */
package shape;

/** Edges meeting in a cut corner (the cut family); size is -1 when it carries none. */
public class SizedEdgeTreatment extends EdgeTreatment {
    final float size;

    public SizedEdgeTreatment() {
        this(-1.0f);
    }

    public SizedEdgeTreatment(float size) {
        this.size = size;
    }
}
