/*
 * Checks that each FeatureFlags accessor answers false, as the flag provider the library supplies
 * gives it.
 */
package feature.flags;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class FeatureFlagsTest {
    @Test
    public void facadeAnswersEachFlagFromTheLibraryProvider() {
        assertFalse(FeatureFlags.fixStoppedSurfaceRemoveDeleteTreeUIFrameCallbackLeak());
        assertFalse(FeatureFlags.forceBatchingMountItemsOnAndroid());
        assertFalse(FeatureFlags.lazyAnimationCallbacks());
        assertFalse(FeatureFlags.setAndroidLayoutDirection());
        assertFalse(FeatureFlags.useImmediateExecutorInAndroidBridgeless());
        assertFalse(FeatureFlags.useNativeViewConfigsInBridgelessMode());
    }
}
