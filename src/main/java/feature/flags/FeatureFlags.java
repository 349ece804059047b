/*
 * Gives static access to six feature flags, each read from one provider that is built at class
 * load by calling the factory once.
 */
package feature.flags;

import kotlin.jvm.functions.Function0;

public final class FeatureFlags {
    public static final FeatureFlags INSTANCE = new FeatureFlags();

    private static Function0<? extends FeatureFlagsProvider> factory = FeatureFlagsFactory.INSTANCE;

    /**
     * Must stay below factory because static fields initialise in textual order; moving it above
     * would invoke a null factory.
     */
    private static FeatureFlagsProvider provider = factory.invoke();

    private FeatureFlags() {
    }

    /**
     * Each accessor delegates on every call with no caching, so it returns whatever the provider
     * answers at that moment.
     */
    public static final boolean fixStoppedSurfaceRemoveDeleteTreeUIFrameCallbackLeak() {
        return provider.fixStoppedSurfaceRemoveDeleteTreeUIFrameCallbackLeak();
    }

    public static final boolean forceBatchingMountItemsOnAndroid() {
        return provider.forceBatchingMountItemsOnAndroid();
    }

    public static final boolean lazyAnimationCallbacks() {
        return provider.lazyAnimationCallbacks();
    }

    public static final boolean setAndroidLayoutDirection() {
        return provider.setAndroidLayoutDirection();
    }

    public static final boolean useImmediateExecutorInAndroidBridgeless() {
        return provider.useImmediateExecutorInAndroidBridgeless();
    }

    public static final boolean useNativeViewConfigsInBridgelessMode() {
        return provider.useNativeViewConfigsInBridgelessMode();
    }
}
