/*
 * Declares the playback contract the bridge's views work through: a request goes in through
 * loadMedia, or through a null event to handleEvent, and the transport, speed and track calls act
 * on what it loaded. Queries read position, duration, tracks, metadata, token and named stats.
 * Registered listeners hear each request start loading, finish loading, end or fail, and hear
 * every play-when-ready and state change.
 */
package com.ralronia.aegis.player;

import app.playback.model.MetaData;
import caption.Cues;
import event.Event;
import model.MediaVariant;
import model.PlaybackError;
import model.Token;
import request.MediaRequest;

/** A player of one media request: the facade and the players behind it. */
public interface Player {
    void loadMedia(MediaRequest request);

    /** A null event starts loading the request the player was given. */
    void handleEvent(Event event);

    void play();

    void seekTo(long position);

    long getDuration();

    long getPosition();

    boolean isPlaying();

    boolean isAutoPlay();

    void setAutoPlay(boolean autoPlay);

    float getPlaybackSpeed();

    void setPlaybackSpeed(float speed);

    int getRepeatMode();

    boolean isMuted();

    MediaVariant[] getTracks();

    MediaVariant[] getCaptionTracks();

    void selectTracks(MediaVariant[] tracks);

    /** Searches the selected captions for the text; the answer arrives on the callback. */
    void addCaptions(String query, Cues cues);

    MetaData getMetaData();

    Token getToken();

    Object getStat(String key);

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void stop();

    void release();

    interface Listener {
        void onLoadStarted(MediaRequest request);

        void onLoaded(MediaRequest request);

        void onStateChanged(boolean playWhenReady, int playbackState);

        void onMediaEnded(MediaRequest request);

        void onError(MediaRequest request, PlaybackError error);
    }
}
