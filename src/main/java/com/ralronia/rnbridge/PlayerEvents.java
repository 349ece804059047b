/*
 * Holds the event names the player views send to JavaScript, together with EVENTS, the list
 * PlayerViewManager registers one by one as direct events; a name left out of EVENTS gets no
 * handler prop.
 */
package com.ralronia.rnbridge;

/**
 * The events the player views send to JavaScript; each is also the name of its handler prop.
 */
public final class PlayerEvents {
    public static final String ON_LOADING = "onLoading";
    public static final String ON_LOADED = "onLoaded";
    public static final String ON_ERROR = "onError";
    public static final String ON_PLAYER_STATE_CHANGED = "onPlayerStateChanged";
    public static final String ON_MEDIA_ENDED = "onMediaEnded";
    public static final String ON_PLAYBACK_PROPERTIES = "onPlaybackProperties";

    public static final String[] EVENTS = {ON_LOADING, ON_LOADED, ON_ERROR, ON_PLAYER_STATE_CHANGED,
            ON_MEDIA_ENDED, ON_PLAYBACK_PROPERTIES};

    private PlayerEvents() {
    }
}
