package shape;

/** The treatment of a corner's edges, chosen by corner family; this base carries no size. */
public class EdgeTreatment {
}
