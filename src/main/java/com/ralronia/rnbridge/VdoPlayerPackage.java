/*
 * Gives React Native the two view managers and the two native modules, handing both modules the
 * very manager instances it registers.
 */
package com.ralronia.rnbridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * What React Native loads: the two view managers and the two modules, which hear of the views
 * those same managers create.
 */
public class VdoPlayerPackage implements ReactPackage {
    /**
     * Kept as fields so createViewManagers returns the same objects the modules were given; fresh
     * managers there would create views that no module hears of.
     */
    private final ReactVdoPlayerViewManager viewManager = new ReactVdoPlayerViewManager();
    private final ReactVdoPlayerUIViewManager uiViewManager = new ReactVdoPlayerUIViewManager();

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.asList(new VdoPlayerModule(reactContext, viewManager, uiViewManager),
                new TrackSelectionModule(reactContext, viewManager, uiViewManager));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.asList(viewManager, uiViewManager);
    }
}
