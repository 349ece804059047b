/*
 * Restates React Native's feature-flag provider contract as this package's own type, which the
 * factory's product and FeatureFlags use. Each method is redeclared with @Override and adds no
 * behaviour of its own.
 */
package feature.flags;

import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsProvider;

public interface FeatureFlagsProvider extends ReactNativeFeatureFlagsProvider {
    @Override
    boolean allowCollapsableChildren();

    @Override
    boolean allowRecursiveCommitsWithSynchronousMountOnAndroid();

    @Override
    boolean batchRenderingUpdatesInEventLoop();

    @Override
    boolean commonTestFlag();

    @Override
    boolean destroyFabricSurfacesInReactInstanceManager();

    @Override
    boolean enableBackgroundExecutor();

    @Override
    boolean enableCleanTextInputYogaNode();

    @Override
    boolean enableGranularShadowTreeStateReconciliation();

    @Override
    boolean enableMicrotasks();

    @Override
    boolean enableSynchronousStateUpdates();

    @Override
    boolean enableUIConsistency();

    /**
     * One of the six flags that FeatureFlags exposes as a static accessor; the others have no
     * accessor there.
     */
    @Override
    boolean fixStoppedSurfaceRemoveDeleteTreeUIFrameCallbackLeak();

    @Override
    boolean forceBatchingMountItemsOnAndroid();

    @Override
    boolean fuseboxEnabledDebug();

    @Override
    boolean fuseboxEnabledRelease();

    @Override
    boolean lazyAnimationCallbacks();

    @Override
    boolean preventDoubleTextMeasure();

    @Override
    boolean setAndroidLayoutDirection();

    @Override
    boolean useImmediateExecutorInAndroidBridgeless();

    @Override
    boolean useModernRuntimeScheduler();

    @Override
    boolean useNativeViewConfigsInBridgelessMode();

    @Override
    boolean useRuntimeShadowNodeReferenceUpdate();

    @Override
    boolean useRuntimeShadowNodeReferenceUpdateOnLayout();

    /**
     * Flags added later to the parent interface are inherited even when they are not listed here.
     */
    @Override
    boolean useStateAlignmentMechanism();
}
