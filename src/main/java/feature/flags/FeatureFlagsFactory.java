/*
 * Zero-argument function that returns a new FeatureFlagsProviderImpl on every invoke, and
 * FeatureFlags calls it once.
 */
package feature.flags;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class FeatureFlagsFactory extends Lambda<FeatureFlagsProviderImpl> implements Function0<FeatureFlagsProviderImpl> {
    public static final FeatureFlagsFactory INSTANCE = new FeatureFlagsFactory();

    FeatureFlagsFactory() {
        // Arity 0, matching Function0.
        super(0);
    }

    @Override
    public final FeatureFlagsProviderImpl invoke() {
        return new FeatureFlagsProviderImpl();
    }
}
