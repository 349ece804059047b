/*
 * A plain holder for the variants parsed from one manifest; the array is kept as passed, without a
 * copy.
 */
package dash.options;

import model.MediaVariant;

/**
 * The variants of a DASH manifest. EMPTY stands for a manifest without usable variants.
 */
public final class VariantSet {
    public static final VariantSet EMPTY = new VariantSet(new MediaVariant[0]);

    public final MediaVariant[] variants;

    public VariantSet(MediaVariant[] variants) {
        this.variants = variants;
    }
}
