package com.ralronia.rnbridge;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/** Creates the plain player views (no controls) and tells its listeners of each one. */
public class ReactVdoPlayerViewManager extends ViewGroupManager<VdoPlayerView> {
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

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        for (String event : PlayerEvents.EVENTS) {
            builder.put(event, MapBuilder.of("registrationName", event));
        }
        return builder.build();
    }

    public interface PlayerViewListener {
        void onVideoPlayerViewInitialised(VdoPlayerView v);
    }
}
