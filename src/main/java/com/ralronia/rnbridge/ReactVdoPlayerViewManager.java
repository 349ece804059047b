/*
 * Creates the plain player views for the RCTVdoPlayerView component, announces each new view to
 * the registered listeners, and releases the view's player when React drops the view.
 */
package com.ralronia.rnbridge;

import com.facebook.react.uimanager.ThemedReactContext;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Creates the plain player views (no controls), which take the media and player props, and tells
 * its listeners of each one.
 */
public class ReactVdoPlayerViewManager extends PlayerViewManager<VdoPlayerView> {
    /**
     * A copy-on-write set, so a duplicate listener is kept once and a listener added during
     * creation does not disturb the loop.
     */
    private final CopyOnWriteArraySet<PlayerViewListener> listeners = new CopyOnWriteArraySet<>();

    @Override
    public String getName() {
        return "RCTVdoPlayerView";
    }

    @Override
    public VdoPlayerView createViewInstance(ThemedReactContext reactContext) {
        VdoPlayerView playerView = new VdoPlayerView(reactContext);
        for (PlayerViewListener listener : listeners) {
            listener.onVideoPlayerViewInitialised(playerView);
        }
        return playerView;
    }

    @Override
    public void onDropViewInstance(VdoPlayerView view) {
        view.destroy();
    }

    public void addListener(PlayerViewListener listener) {
        listeners.add(listener);
    }

    public interface PlayerViewListener {
        void onVideoPlayerViewInitialised(VdoPlayerView v);
    }
}
