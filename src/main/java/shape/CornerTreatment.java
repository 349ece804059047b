package shape;

/** The plain treatment of a corner; ShapeAppearanceModel counts only this exact class as round-rect. */
public class CornerTreatment {
}
