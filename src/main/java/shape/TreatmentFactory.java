/*
 * Builds shape treatments. The defaults are a plain CornerTreatment and a StraightEdgeTreatment of
 * size -1, and createEdgeTreatment maps a family int to an edge treatment.
 */
package shape;

/** Creates the default treatments and the edge treatment of each corner family (the cornerFamily attribute). */
final class TreatmentFactory {
    /**
     * This is the only family value compared against. Every other int, such as 0, 2 or -1, gets
     * straight edges.
     */
    static final int FAMILY_CUT = 1;

    private TreatmentFactory() {
    }

    static EdgeTreatment createDefaultEdgeTreatment() {
        return new StraightEdgeTreatment();
    }

    static CornerTreatment createDefaultCornerTreatment() {
        return new CornerTreatment();
    }

    /** Rounded gives straight edges, cut gives a cut corner; an unknown family gets the default. */
    static EdgeTreatment createEdgeTreatment(int family) {
        return family == FAMILY_CUT ? new SizedEdgeTreatment() : createDefaultEdgeTreatment();
    }
}
