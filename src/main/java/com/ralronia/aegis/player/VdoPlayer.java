/*
 * Declares the player contract PlayerControlView works against, in two halves: getters and setters
 * it can poll or drive at any time, and EventListener callbacks that push the same facts as they
 * change. getPlaybackState returns one of the numbered states noted below. The loading, loaded,
 * error and ended callbacks name the request concerned, and failures are split between onLoadError
 * and onError. Progress, buffer, speed and track callbacks carry only their new values.
 */
package com.ralronia.aegis.player;

import app.playback.model.MetaData;
import caption.Cues;
import model.MediaVariant;
import model.PlaybackError;
import request.MediaRequest;

/**
 * The player that PlayerControlView drives. The library's base player implements it; its events
 * reach the controls through {@link EventListener}.
 */
public interface VdoPlayer {

    void addPlaybackEventListener(EventListener listener);

    void removePlaybackEventListener(EventListener listener);

    MetaData getMetaData();

    long getDuration();

    long getCurrentTime();

    void seekTo(long position);

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    /** 1 idle, 2 buffering, 3 ready, 4 ended. */
    int getPlaybackState();

    boolean isSpeedControlSupported();

    float getPlaybackSpeed();

    MediaVariant[] getAvailableTracks();

    MediaVariant[] getSelectedTracks();

    boolean isAutoQualityEnabled();

    /** Searches the caption text for the query; the answer arrives on the callback. */
    void searchCaptions(String query, Cues callback);

    /** Loads the last request again after an error. */
    void retry();

    interface EventListener {
        void onLoading(MediaRequest request);

        void onLoaded(MediaRequest request);

        void onLoadError(MediaRequest request, PlaybackError error);

        void onError(MediaRequest request, PlaybackError error);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onProgress(long position);

        void onBufferUpdate(long bufferedPosition);

        void onPlaybackSpeedChanged(float speed);

        void onTracksChanged(MediaVariant[] availableTracks, MediaVariant[] selectedTracks);

        void onMediaEnded(MediaRequest request);
    }
}
