package com.ralronia.rnbridge;

import android.view.KeyEvent;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import model.MediaVariant;
import app.player.BasePlayer;
import request.MediaRequest;
import vdo.player.ui.PlayerControlView;

/**
 * The player view with the library's controls over it. Its props reach the player through the
 * facade; a refused call reaches JavaScript as an onError event.
 */
public class VdoPlayerUIView extends VdoPlayerView {
    private final PlayerControlView controls;
    private float aspectRatio;
    private String resizeMode;
    private boolean fullscreen;
    /** The last playWhenReady prop, for the player the facade creates later; null until set. */
    private Boolean playWhenReady;

    public VdoPlayerUIView(ThemedReactContext context) {
        super(context);
        controls = new PlayerControlView(context, null, 0) {};
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The controls drive the player the facade has created for the current request. */
    @Override
    protected void onSourceCreated(MediaRequest request, BasePlayer source) {
        controls.setPlayer(source);
        if (playWhenReady != null) {
            source.setAutoPlay(playWhenReady);
        }
    }

    public void initialize(MediaRequest request) {
        run(() -> {
            player.addListener(this);
            player.loadMedia(request);
        });
    }

    /** The properties arrive as an onPlaybackProperties event. */
    public void getPlaybackProperties() {
        run(() -> send(PlayerEvents.ON_PLAYBACK_PROPERTIES, playbackProperties()));
    }

    public void disableCaptions() {
        run(() -> select(MediaVariant.NONE));
    }

    public void enableAdaptiveVideo() {
        run(() -> select(MediaVariant.AUTO));
    }

    /** Chooses the track whose "id" the config gives, or the caption track of its "language". */
    public void setSelectedTrack(ReadableMap config) {
        run(() -> {
            for (MediaVariant track : player.getTracks()) {
                if ((config.hasKey("id") && config.getInt("id") == track.id) || (track.type == 3
                        && config.hasKey("language") && config.getString("language").equals(track.label))) {
                    select(track);
                    return;
                }
            }
        });
    }

    public void setPlayWhenReady(boolean toPlay) {
        playWhenReady = toPlay;
        run(() -> player.setAutoPlay(toPlay));
    }

    public void setPlaybackSpeed(float speed) {
        run(() -> player.setPlaybackSpeed(speed));
    }

    public void seekTo(int position) {
        run(() -> player.seekTo(position));
    }

    public void setFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
        controls.setFullscreenState(isFullscreen);
    }

    /** Back leaves fullscreen first. */
    public void onBackPressed() {
        if (fullscreen) {
            setFullscreen(false);
        }
    }

    public void setKeyDownEvent(KeyEvent event) {
        controls.onKeyDown(event.getKeyCode(), event);
    }

    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    public void setResizeMode(String resizeMode) {
        this.resizeMode = resizeMode;
        requestLayout();
    }

    /** With an aspect ratio, the height follows the width unless the video is stretched to fill. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0 && !"stretch".equals(resizeMode)) {
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void select(MediaVariant track) {
        player.selectTracks(new MediaVariant[] {track});
        selected.put(track.type, track);
    }
}
