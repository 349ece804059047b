/*
 * Describes a rectangle's shape as four corner sizes, four corner treatments and four edge
 * treatments. Models are built through Builder: directly, from an existing model via toBuilder, or
 * from styled attributes via createBuilder. createBuilder resolves each corner's family and size,
 * with per-corner values falling back to shared ones. The with and transform methods return new
 * models and leave the original unchanged, and isRoundRect tells whether the shape reduces to a
 * plain rounded rectangle.
 */
package shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import res.R;

public class ShapeAppearanceModel {
    public static final CornerSize HALF_SIZE = new RelativeCornerSize(0.5f);
    /**
     * These fields are package-private so that Builder(ShapeAppearanceModel) can read them
     * directly when copying a model.
     */
    CornerSize topLeftCornerSize;
    CornerSize topRightCornerSize;
    CornerSize bottomRightCornerSize;
    CornerSize bottomLeftCornerSize;
    EdgeTreatment topLeftEdge;
    EdgeTreatment topRightEdge;
    EdgeTreatment bottomRightEdge;
    EdgeTreatment bottomLeftEdge;
    CornerTreatment topLeftCornerTreatment;
    CornerTreatment topRightCornerTreatment;
    CornerTreatment bottomRightCornerTreatment;
    CornerTreatment bottomLeftCornerTreatment;

    public CornerTreatment getBottomRightCornerTreatment() {
        return bottomRightCornerTreatment;
    }

    public EdgeTreatment getBottomLeftEdge() {
        return bottomLeftEdge;
    }

    public CornerSize getBottomLeftCornerSize() {
        return bottomLeftCornerSize;
    }

    public EdgeTreatment getBottomRightEdge() {
        return bottomRightEdge;
    }

    public CornerSize getBottomRightCornerSize() {
        return bottomRightCornerSize;
    }

    public CornerTreatment getBottomLeftCornerTreatment() {
        return bottomLeftCornerTreatment;
    }

    public CornerTreatment getTopRightCornerTreatment() {
        return topRightCornerTreatment;
    }

    public CornerTreatment getTopLeftCornerTreatment() {
        return topLeftCornerTreatment;
    }

    public EdgeTreatment getTopLeftEdge() {
        return topLeftEdge;
    }

    public CornerSize getTopLeftCornerSize() {
        return topLeftCornerSize;
    }

    public EdgeTreatment getTopRightEdge() {
        return topRightEdge;
    }

    public CornerSize getTopRightCornerSize() {
        return topRightCornerSize;
    }

    public boolean isRoundRect(RectF rectF) {
        // This needs an exact class match, so a subclass of CornerTreatment fails the test.
        boolean cornersRounded = bottomLeftCornerTreatment.getClass().equals(CornerTreatment.class) &&
                topRightCornerTreatment.getClass().equals(CornerTreatment.class) &&
                topLeftCornerTreatment.getClass().equals(CornerTreatment.class) &&
                bottomRightCornerTreatment.getClass().equals(CornerTreatment.class);
        // Sizes are resolved for the given bounds and then compared with exact float equality;
        // sizes 8, 8, 8, 8 pass, while 8, 8, 8, 8.0001 do not.
        float topLeft = topLeftCornerSize.getCornerSize(rectF);
        boolean cornersSameSize = topRightCornerSize.getCornerSize(rectF) == topLeft &&
                bottomLeftCornerSize.getCornerSize(rectF) == topLeft &&
                bottomRightCornerSize.getCornerSize(rectF) == topLeft;
        // Edges are checked with instanceof, so unlike the corner check, subclasses of
        // StraightEdgeTreatment also pass.
        boolean edgesSimple = (bottomRightEdge instanceof StraightEdgeTreatment) &&
                (bottomLeftEdge instanceof StraightEdgeTreatment) &&
                (topLeftEdge instanceof StraightEdgeTreatment) &&
                (topRightEdge instanceof StraightEdgeTreatment);
        return cornersRounded && cornersSameSize && edgesSimple;
    }

    /**
     * The builder starts with this model's current parts; changes made to the builder do not touch
     * this model.
     */
    public Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * Example: withCornerSize(12f) returns a copy with all four corners at absolute size 12 and
     * every edge and treatment kept.
     */
    public ShapeAppearanceModel withCornerSize(float cornerSize) {
        return toBuilder()
                .setAllCornerSizes(cornerSize)
                .build();
    }

    public ShapeAppearanceModel withCornerSize(CornerSize cornerSize) {
        return toBuilder()
                .setAllCornerSizes(cornerSize)
                .build();
    }

    /**
     * Only the four sizes go through the transformer; edges and corner treatments are copied
     * unchanged.
     */
    public ShapeAppearanceModel transform(SizeTransformer transformer) {
        return toBuilder()
                .setTopLeftCornerSize(transformer.apply(getTopLeftCornerSize()))
                .setTopRightCornerSize(transformer.apply(getTopRightCornerSize()))
                .setBottomLeftCornerSize(transformer.apply(getBottomLeftCornerSize()))
                .setBottomRightCornerSize(transformer.apply(getBottomRightCornerSize()))
                .build();
    }

    /**
     * transform calls this once per corner, in the order top-left, top-right, bottom-left,
     * bottom-right.
     */
    public interface SizeTransformer {
        CornerSize apply(CornerSize size);
    }

    /**
     * By default every corner has absolute size 0 and the factory's default treatments, and
     * Builder starts from the same defaults.
     */
    public ShapeAppearanceModel() {
        topLeftEdge = TreatmentFactory.createDefaultEdgeTreatment();
        topRightEdge = TreatmentFactory.createDefaultEdgeTreatment();
        bottomRightEdge = TreatmentFactory.createDefaultEdgeTreatment();
        bottomLeftEdge = TreatmentFactory.createDefaultEdgeTreatment();
        topLeftCornerSize = new AbsoluteCornerSize(0.0f);
        topRightCornerSize = new AbsoluteCornerSize(0.0f);
        bottomRightCornerSize = new AbsoluteCornerSize(0.0f);
        bottomLeftCornerSize = new AbsoluteCornerSize(0.0f);
        topLeftCornerTreatment = TreatmentFactory.createDefaultCornerTreatment();
        topRightCornerTreatment = TreatmentFactory.createDefaultCornerTreatment();
        bottomRightCornerTreatment = TreatmentFactory.createDefaultCornerTreatment();
        bottomLeftCornerTreatment = TreatmentFactory.createDefaultCornerTreatment();
    }

    /**
     * References are copied, so a model shares its size and treatment objects with the builder
     * that made it.
     */
    private ShapeAppearanceModel(Builder builder) {
        topLeftEdge = builder.topLeftEdge;
        topRightEdge = builder.topRightEdge;
        bottomRightEdge = builder.bottomRightEdge;
        bottomLeftEdge = builder.bottomLeftEdge;
        topLeftCornerSize = builder.topLeftCornerSize;
        topRightCornerSize = builder.topRightCornerSize;
        bottomRightCornerSize = builder.bottomRightCornerSize;
        bottomLeftCornerSize = builder.bottomLeftCornerSize;
        topLeftCornerTreatment = builder.topLeftCornerTreatment;
        topRightCornerTreatment = builder.topRightCornerTreatment;
        bottomRightCornerTreatment = builder.bottomRightCornerTreatment;
        bottomLeftCornerTreatment = builder.bottomLeftCornerTreatment;
    }

    public static final class Builder {

        private EdgeTreatment topLeftEdge = TreatmentFactory.createDefaultEdgeTreatment();
        private EdgeTreatment topRightEdge = TreatmentFactory.createDefaultEdgeTreatment();
        private EdgeTreatment bottomRightEdge = TreatmentFactory.createDefaultEdgeTreatment();
        private EdgeTreatment bottomLeftEdge = TreatmentFactory.createDefaultEdgeTreatment();

        private CornerSize topLeftCornerSize = new AbsoluteCornerSize(0.0f);
        private CornerSize topRightCornerSize = new AbsoluteCornerSize(0.0f);
        private CornerSize bottomRightCornerSize = new AbsoluteCornerSize(0.0f);
        private CornerSize bottomLeftCornerSize = new AbsoluteCornerSize(0.0f);

        private CornerTreatment topLeftCornerTreatment = TreatmentFactory.createDefaultCornerTreatment();
        private CornerTreatment topRightCornerTreatment = TreatmentFactory.createDefaultCornerTreatment();
        private CornerTreatment bottomRightCornerTreatment = TreatmentFactory.createDefaultCornerTreatment();
        private CornerTreatment bottomLeftCornerTreatment = TreatmentFactory.createDefaultCornerTreatment();


        public Builder() {
        }

        /**
         * References are copied, not cloned, so the new builder starts as an exact image of the
         * model.
         */
        public Builder(ShapeAppearanceModel other) {
            topLeftEdge = other.topLeftEdge;
            topRightEdge = other.topRightEdge;
            bottomRightEdge = other.bottomRightEdge;
            bottomLeftEdge = other.bottomLeftEdge;

            topLeftCornerSize = other.topLeftCornerSize;
            topRightCornerSize = other.topRightCornerSize;
            bottomRightCornerSize = other.bottomRightCornerSize;
            bottomLeftCornerSize = other.bottomLeftCornerSize;

            topLeftCornerTreatment = other.topLeftCornerTreatment;
            topRightCornerTreatment = other.topRightCornerTreatment;
            bottomRightCornerTreatment = other.bottomRightCornerTreatment;
            bottomLeftCornerTreatment = other.bottomLeftCornerTreatment;
        }

        // Returns -1 when the treatment carries no size of its own.
        private static float getEdgeSize(EdgeTreatment edgeTreatment) {
            // StraightEdgeTreatment is tested first; SizedEdgeTreatment is the only other type
            // that yields a size.
            if (edgeTreatment instanceof StraightEdgeTreatment) {
                return ((StraightEdgeTreatment)edgeTreatment).size;
            }
            return (edgeTreatment instanceof SizedEdgeTreatment) ? ((SizedEdgeTreatment)edgeTreatment).size : -1.0f;
        }


        public Builder setTopLeftCornerSize(float cornerSize) {
            this.topLeftCornerSize = new AbsoluteCornerSize(cornerSize);
            return this;
        }

        public Builder setTopLeftCornerSize(CornerSize cornerSize) {
            this.topLeftCornerSize = cornerSize;
            return this;
        }

        /**
         * Order matters: setting the edge may already set the corner size from the edge's own
         * size, and the explicit cornerSize applied after it overrides that.
         */
        public Builder setTopRightCorner(int edgeType, CornerSize cornerSize) {
            return this.setTopRightEdge(TreatmentFactory.createEdgeTreatment(edgeType)).setTopRightCornerSize(cornerSize);
        }

        public Builder setTopRightEdge(EdgeTreatment edgeTreatment) {
            this.topRightEdge = edgeTreatment;
            float edgeSize = getEdgeSize(edgeTreatment);
            // Example: an edge whose size is 6 makes the top-right corner an absolute 6 until a
            // later size setter replaces it; an edge that reports -1 leaves the current size.
            return edgeSize != -1.0f ? this.setTopRightCornerSize(edgeSize) : this;
        }

        public Builder setTopRightCornerSize(float cornerSize) {
            this.topRightCornerSize = new AbsoluteCornerSize(cornerSize);
            return this;
        }

        public Builder setTopRightCornerSize(CornerSize cornerSize) {
            this.topRightCornerSize = cornerSize;
            return this;
        }

        /**
         * Each build creates a new model, so one builder can produce several models, and later
         * changes to the builder do not affect models already built.
         */
        public ShapeAppearanceModel build() {
            return new ShapeAppearanceModel(this);
        }

        /**
         * Each corner gets its own new AbsoluteCornerSize wrapping the same float.
         */
        public Builder setAllCornerSizes(float cornerSize) {
            return this.setTopLeftCornerSize(cornerSize)
                    .setTopRightCornerSize(cornerSize)
                    .setBottomLeftCornerSize(cornerSize)
                    .setBottomRightCornerSize(cornerSize);
        }

        /**
         * All four corners share the single CornerSize instance passed in.
         */
        public Builder setAllCornerSizes(CornerSize cornerSize) {
            return this.setTopLeftCornerSize(cornerSize)
                    .setTopRightCornerSize(cornerSize)
                    .setBottomLeftCornerSize(cornerSize)
                    .setBottomRightCornerSize(cornerSize);
        }

        public Builder setBottomLeftCorner(int edgeType, CornerSize cornerSize) {
            return this.setBottomLeftEdge(TreatmentFactory.createEdgeTreatment(edgeType)).setBottomLeftCornerSize(cornerSize);
        }

        public Builder setBottomLeftEdge(EdgeTreatment edgeTreatment) {
            this.bottomLeftEdge = edgeTreatment;
            float edgeSize = getEdgeSize(edgeTreatment);
            if (edgeSize != -1.0f) {
                this.setBottomLeftCornerSize(edgeSize);
            }
            return this;
        }

        public Builder setBottomLeftCornerSize(float cornerSize) {
            this.bottomLeftCornerSize = new AbsoluteCornerSize(cornerSize);
            return this;
        }

        public Builder setBottomLeftCornerSize(CornerSize cornerSize) {
            this.bottomLeftCornerSize = cornerSize;
            return this;
        }

        public Builder setBottomRightCorner(int edgeType, CornerSize cornerSize) {
            return this.setBottomRightEdge(TreatmentFactory.createEdgeTreatment(edgeType)).setBottomRightCornerSize(cornerSize);
        }

        public Builder setBottomRightEdge(EdgeTreatment edgeTreatment) {
            this.bottomRightEdge = edgeTreatment;
            float edgeSize = getEdgeSize(edgeTreatment);
            if (edgeSize != -1.0f) {
                this.setBottomRightCornerSize(edgeSize);
            }
            return this;
        }

        public Builder setBottomRightCornerSize(float cornerSize) {
            this.bottomRightCornerSize = new AbsoluteCornerSize(cornerSize);
            return this;
        }

        public Builder setBottomRightCornerSize(CornerSize cornerSize) {
            this.bottomRightCornerSize = cornerSize;
            return this;
        }

        public Builder setTopLeftCorner(int edgeType, CornerSize cornerSize) {
            return this.setTopLeftEdge(TreatmentFactory.createEdgeTreatment(edgeType)).setTopLeftCornerSize(cornerSize);
        }

        public Builder setTopLeftEdge(EdgeTreatment edgeTreatment) {
            this.topLeftEdge = edgeTreatment;
            float edgeSize = getEdgeSize(edgeTreatment);
            if (edgeSize != -1.0f) {
                this.setTopLeftCornerSize(edgeSize);
            }
            return this;
        }

    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Corners for which the style sets no size get a default size of 0.
     */
    public static Builder builderFromStyle(Context context, int theme, int defStyle) {
        return builderFromStyleWithDefault(context, theme, defStyle, 0);
    }

    /**
     * defaultDimension becomes an absolute size, used where neither the shared nor the per-corner
     * size attribute is set.
     */
    private static Builder builderFromStyleWithDefault(Context context, int themeStyleId, int defStyleRes, int defaultDimension) {
        CornerSize defaultCornerSize = new AbsoluteCornerSize(defaultDimension);
        return createBuilder(context, themeStyleId, defStyleRes, defaultCornerSize);
    }

    private static Builder createBuilder(
            Context context,
            int styleId,
            int defStyle,
            CornerSize defaultCornerSize) {
        Context contextThemeWrapper = context;
        int currentStyleId = styleId;
        // With a second style, the first one only serves as the theme.
        if (defStyle != 0) {
            contextThemeWrapper = new ContextThemeWrapper(contextThemeWrapper, styleId);
            currentStyleId = defStyle;
        }
        TypedArray typedArray = contextThemeWrapper.obtainStyledAttributes(currentStyleId, R.styleable.ShapeAppearance);

        try {
            // Each corner reads its own family attribute and falls back to the shared
            // cornerFamily, which defaults to 0 when absent.
            int cornerFamily = typedArray.getInt(R.styleable.ShapeAppearance_cornerFamily, 0);
            int topLeftFamily = typedArray.getInt(R.styleable.ShapeAppearance_cornerFamilyTopLeft, cornerFamily);
            int topRightFamily = typedArray.getInt(R.styleable.ShapeAppearance_cornerFamilyTopRight, cornerFamily);
            int bottomRightFamily = typedArray.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomRight, cornerFamily);
            int bottomLeftFamily = typedArray.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomLeft, cornerFamily);

            // The size fallback order is per-corner size, then shared cornerSize, then
            // defaultCornerSize. For example, cornerSize 8dp with cornerSizeTopLeft 50% gives a
            // relative top-left corner and 8dp, resolved to pixels, on the other three.
            CornerSize allCornersSize = readCornerSize(typedArray, R.styleable.ShapeAppearance_cornerSize, defaultCornerSize);
            CornerSize topLeftSize = readCornerSize(typedArray, R.styleable.ShapeAppearance_cornerSizeTopLeft, allCornersSize);
            CornerSize topRightSize = readCornerSize(typedArray, R.styleable.ShapeAppearance_cornerSizeTopRight, allCornersSize);
            CornerSize bottomRightSize = readCornerSize(typedArray, R.styleable.ShapeAppearance_cornerSizeBottomRight, allCornersSize);
            CornerSize bottomLeftSize = readCornerSize(typedArray, R.styleable.ShapeAppearance_cornerSizeBottomLeft, allCornersSize);

            return new Builder()
                    .setTopLeftCorner(topLeftFamily, topLeftSize)
                    .setTopRightCorner(topRightFamily, topRightSize)
                    .setBottomRightCorner(bottomRightFamily, bottomRightSize)
                    .setBottomLeftCorner(bottomLeftFamily, bottomLeftSize);
        } finally {
            // Recycled in finally so that the array is released even if reading an attribute
            // throws.
            typedArray.recycle();
        }
    }

    public static Builder builderFromAttributes(
            Context context,
            AttributeSet attributeSet,
            int attrId,
            int styleId) {
        return builderFromAttributesWithDefault(context, attributeSet, attrId, styleId, 0);
    }

    public static Builder builderFromAttributesWithDefault(
            Context context,
            AttributeSet attributeSet,
            int attrId,
            int styleId,
            int defaultDimension) {
        CornerSize defaultCornerSize = new AbsoluteCornerSize(defaultDimension);
        return createBuilderFromAttributes(context, attributeSet, attrId, styleId, defaultCornerSize);
    }

    public static Builder createBuilderFromAttributes(
            Context context,
            AttributeSet attributeSet,
            int attrId,
            int styleId,
            CornerSize defaultCornerSize) {
        // Reads the shapeAppearance and shapeAppearanceOverlay resource ids, with attrId and
        // styleId as the default style attribute and default style.
        TypedArray shapeTypedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MaterialShape, attrId, styleId);
        int shapeThemeId = shapeTypedArray.getResourceId(R.styleable.MaterialShape_shapeAppearance, 0);
        int shapeOverlayId = shapeTypedArray.getResourceId(R.styleable.MaterialShape_shapeAppearanceOverlay, 0);
        // Recycled before building, since only the two ids are needed from it.
        shapeTypedArray.recycle();
        // The overlay is passed as defStyle. When it is set, the appearance style becomes the
        // theme wrapper and the overlay is the style read; with no overlay, the appearance style
        // is read directly.
        return createBuilder(context, shapeThemeId, shapeOverlayId, defaultCornerSize);
    }

    private static CornerSize readCornerSize(TypedArray a, int index, CornerSize defaultValue) {
        // peekValue returns null when the attribute is absent, and that case falls back to the
        // default.
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return defaultValue;
        }
        if (value.type == TypedValue.TYPE_DIMENSION) {
            // Dimensions are converted to whole pixels with the display metrics; for example, 4dp
            // at density 2 gives an absolute size of 8.
            return new AbsoluteCornerSize(
                    TypedValue.complexToDimensionPixelSize(value.data, a.getResources().getDisplayMetrics()));
        }
        // Fractions are read with base and parent base 1, so 50% becomes a relative 0.5. Any other
        // value type, such as a plain integer, falls back to the default.
        return value.type == TypedValue.TYPE_FRACTION
                ? new RelativeCornerSize(value.getFraction(1.0f, 1.0f))
                : defaultValue;
    }
}
