/*
 * Answers React Native's feature flag queries with a fixed false for every flag. The class is
 * package-private, so code outside feature.flags can reach it only through the
 * FeatureFlagsProvider type. No method keeps state or depends on another, so the flags can be read
 * in any order.
 */
package feature.flags;

/**
 * The library's answer to every React Native feature flag: each one is off, so React Native keeps
 * its established behaviour and no experiment is turned on. The answers do not change at runtime.
 */
final class FeatureFlagsProviderImpl implements FeatureFlagsProvider {
    @Override
    public boolean allowCollapsableChildren() {
        return false;
    }

    @Override
    public boolean allowRecursiveCommitsWithSynchronousMountOnAndroid() {
        return false;
    }

    @Override
    public boolean batchRenderingUpdatesInEventLoop() {
        return false;
    }

    @Override
    public boolean commonTestFlag() {
        return false;
    }

    @Override
    public boolean destroyFabricSurfacesInReactInstanceManager() {
        return false;
    }

    @Override
    public boolean enableBackgroundExecutor() {
        return false;
    }

    @Override
    public boolean enableCleanTextInputYogaNode() {
        return false;
    }

    @Override
    public boolean enableGranularShadowTreeStateReconciliation() {
        return false;
    }

    @Override
    public boolean enableMicrotasks() {
        return false;
    }

    @Override
    public boolean enableSynchronousStateUpdates() {
        return false;
    }

    @Override
    public boolean enableUIConsistency() {
        return false;
    }

    @Override
    public boolean fixStoppedSurfaceRemoveDeleteTreeUIFrameCallbackLeak() {
        return false;
    }

    @Override
    public boolean forceBatchingMountItemsOnAndroid() {
        return false;
    }

    /**
     * This debug flag and the release flag below give the same answer, so the build type makes no
     * difference here.
     */
    @Override
    public boolean fuseboxEnabledDebug() {
        return false;
    }

    @Override
    public boolean fuseboxEnabledRelease() {
        return false;
    }

    @Override
    public boolean lazyAnimationCallbacks() {
        return false;
    }

    @Override
    public boolean preventDoubleTextMeasure() {
        return false;
    }

    @Override
    public boolean setAndroidLayoutDirection() {
        return false;
    }

    @Override
    public boolean useImmediateExecutorInAndroidBridgeless() {
        return false;
    }

    @Override
    public boolean useModernRuntimeScheduler() {
        return false;
    }

    @Override
    public boolean useNativeViewConfigsInBridgelessMode() {
        return false;
    }

    @Override
    public boolean useRuntimeShadowNodeReferenceUpdate() {
        return false;
    }

    /**
     * Answers the same as useRuntimeShadowNodeReferenceUpdate above, so the layout variant never
     * differs from the base flag.
     */
    @Override
    public boolean useRuntimeShadowNodeReferenceUpdateOnLayout() {
        return false;
    }

    /**
     * A flag added to FeatureFlagsProvider needs an override here unless the interface gives it a
     * default, because this class is concrete.
     */
    @Override
    public boolean useStateAlignmentMechanism() {
        return false;
    }
}
