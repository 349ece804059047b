/*
 * Stand-in for React Native's ReactNativeFeatureFlagsProvider (react-android), the interface
 * through which React Native reads its feature flags. React Native cannot run here and no served
 * react-android declares exactly these flags; this declares the ones FeatureFlagsProvider overrides.
 */
package com.facebook.react.internal.featureflags;

public interface ReactNativeFeatureFlagsProvider {
    boolean allowCollapsableChildren();

    boolean allowRecursiveCommitsWithSynchronousMountOnAndroid();

    boolean batchRenderingUpdatesInEventLoop();

    boolean commonTestFlag();

    boolean destroyFabricSurfacesInReactInstanceManager();

    boolean enableBackgroundExecutor();

    boolean enableCleanTextInputYogaNode();

    boolean enableGranularShadowTreeStateReconciliation();

    boolean enableMicrotasks();

    boolean enableSynchronousStateUpdates();

    boolean enableUIConsistency();

    boolean fixStoppedSurfaceRemoveDeleteTreeUIFrameCallbackLeak();

    boolean forceBatchingMountItemsOnAndroid();

    boolean fuseboxEnabledDebug();

    boolean fuseboxEnabledRelease();

    boolean lazyAnimationCallbacks();

    boolean preventDoubleTextMeasure();

    boolean setAndroidLayoutDirection();

    boolean useImmediateExecutorInAndroidBridgeless();

    boolean useModernRuntimeScheduler();

    boolean useNativeViewConfigsInBridgelessMode();

    boolean useRuntimeShadowNodeReferenceUpdate();

    boolean useRuntimeShadowNodeReferenceUpdateOnLayout();

    boolean useStateAlignmentMechanism();
}
