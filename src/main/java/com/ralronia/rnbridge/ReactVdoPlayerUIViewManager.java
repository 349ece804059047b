/*
 * Bridges a native player UI view into React Native: the framework creates and drops view
 * instances through this manager, and props set from JavaScript are forwarded to the view they
 * belong to. Each new view is announced to every listener registered at that moment, so a listener
 * added later misses views created earlier.
 */
package com.ralronia.rnbridge;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.concurrent.CopyOnWriteArraySet;

public class ReactVdoPlayerUIViewManager extends PlayerViewManager<VdoPlayerUIView> {

    private static final String REACT_CLASS = "RCTVdoPlayerUIView";
    private static final String TAG = "RctVdoPlayerUIViewMngr";

    private VdoPlayerUIView playerView;
    /**
     * A set, so adding the same listener twice still gives one notification; copy-on-write
     * iteration tolerates an add arriving during the loop in createViewInstance.
     */
    private CopyOnWriteArraySet<VdoPlayerUIViewListener> listeners = new CopyOnWriteArraySet<>();

    @Override
    public void removeAllViews(View parent) {
        super.removeAllViews(parent);
    }

    @Override
    public VdoPlayerUIView createViewInstance(ThemedReactContext reactContext) {
        // Replaces any earlier reference, so playerView always names the most recently created
        // view.
        playerView = new VdoPlayerUIView(reactContext);
        Log.d(TAG, "created " + playerView.toString());
        for (VdoPlayerUIViewListener listener: listeners) {
            // Listeners get the view before it is returned to React Native and attached.
            listener.onVideoPlayerViewInitialised(playerView);
        }
        return playerView;
    }

    @Override
    public void onDropViewInstance(VdoPlayerUIView view) {
        Log.d(TAG, "dropped " + view.toString());
        // Destroying here ties the view's teardown to React Native removing it.
        view.destroy();
    }

    public void addListener(VdoPlayerUIViewListener listener) {
        listeners.add(listener);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactProp(name = "backpressCalled")
    public void setBackpressCalled(VdoPlayerUIView playerUIView, int i) {
        // The int value is ignored; React Native calls a prop setter only when the value changes,
        // so each back press needs a new value.
        playerUIView.onBackPressed();
    }

    @ReactProp(defaultBoolean = false, name = "fullscreen")
    public void setFullscreen(VdoPlayerUIView playerView, boolean isFullscreen) {
        playerView.setFullscreen(isFullscreen);
    }

    @ReactProp(name = "keyDownEvent")
    public void setKeyDownEvent(VdoPlayerUIView playerUIView, ReadableMap event) {
        // A prop removed from JavaScript arrives as null and sends no key.
        if (event == null) {
            return;
        }
        // With {action: 0, code: 66} this builds an ACTION_DOWN event for KEYCODE_ENTER.
        KeyEvent keyEvent = new KeyEvent(event.getInt("action"), event.getInt("code"));
        playerUIView.setKeyDownEvent(keyEvent);
    }

    public interface VdoPlayerUIViewListener {
        void onVideoPlayerViewInitialised(VdoPlayerUIView v);
    }
}
