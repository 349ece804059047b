// Stand-in for the Cast remote media client of a session (obfuscated name): the media loaded on the
// receiver and its player state. A status change rebuilds the session's media notification.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;

public final class b_2 {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    private final u4.e_2 session;
    private MediaInfo media;
    private int playerState = STATE_IDLE;

    public b_2(u4.e_2 session) {
        this.session = session;
    }

    /** Loads media on the receiver, which starts playing it. */
    public void load(MediaInfo media) {
        this.media = media;
        // The state is playing at once; the real client's load returns a PendingResult, and its
        // state follows the receiver's status reports.
        setPlayerState(STATE_PLAYING);
    }

    public void setPlayerState(int playerState) {
        this.playerState = playerState;
        session.updateNotification();
    }

    public MediaInfo j() {
        return media;
    }

    public int l() {
        return playerState;
    }
}
