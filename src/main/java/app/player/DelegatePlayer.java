/*
 * Wraps a replaceable per-load player behind the Player interface and drives it through a state
 * machine of CREATED, UNPACKED, PACKED and RELEASED. A load builds a Session whose preparer works
 * asynchronously and calls back onReady or onError with a tag. Only a callback whose tag is the
 * current session takes effect, and onReady then builds a DASH or HLS player on the container's
 * surface. Most public calls run guard.check() and then forward to the session's player, or return
 * a default while no player exists. Registered listeners are kept here so they can be attached
 * again to each new player.
 */
package app.player;

import model.MediaVariant;
import app.playback.model.MetaData;
import model.PlaybackError;
import model.Token;
import request.CachedSpec;
import request.MediaRequest;
import caption.Cues;
import event.Event;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.lifecycle.MutableLiveData;
import app.drm.PlaybackUtils;
import app.playback.ErrorMessages;
import res.R;
import com.ralronia.aegis.player.Player;
import dash.options.ConnectionInfo;
import license.LicenseGuard;
import analytics.PlayerListener;
import java.util.concurrent.CopyOnWriteArraySet;
import render.RendererFactory;

public class DelegatePlayer implements Player, MetaSpecPreparer.PreparerCallback {
    private final RendererFactory rendererFactory;
    private final BasePlayer.SourceCallback sourceCallback;
    private final BasePlayer.ErrorCallback errorCallback;
    private final Handler mainHandler;
    private final Handler delayHandler;
    private final LicenseGuard guard;
    /**
     * Kept here as well as on the player so initPlayer can attach each one to every new player;
     * the copy-on-write set drops duplicates and allows add or remove while it is being iterated.
     */
    private final CopyOnWriteArraySet<Player.Listener> listeners;
    private final Context context;
    /**
     * Starts as CREATED, but the constructor moves it to UNPACKED at once.
     */
    private State state = State.CREATED;
    /**
     * Current load, or null; replaced by loadSession and cleared by pack, release and stop.
     */
    private Session session;
    private PlayerContainer container;
    /**
     * Remembers the last visibility that was logged, so selectTracks logs a true event only when
     * captions turn on from off.
     */
    private boolean captionsVisible = false;
    /**
     * Returned by isAutoPlay while no player exists.
     */
    private boolean autoPlay;
    /**
     * Copied into getPlaybackInfo's snapshot; "none" means captions were switched off.
     */
    private String captionLanguage = null;
    private MutableLiveData eventBus = new MutableLiveData();
    /**
     * Receives caption visibility events; startLoad releases and clears it on every load, so it
     * has to be set again through setListener.
     */
    private PlayerListener listener;
    /**
     * Non-null only between the delayed post that adds it and a seekTo or loadMedia that removes
     * it.
     */
    private TextView watermark;


    public DelegatePlayer(Context context, PlayerContainer container, RendererFactory rendererFactory, BasePlayer.SourceCallback sourceCallback, BasePlayer.ErrorCallback errorCallback, PlayerListener listener) {
        this.context = context;
        this.listener = listener;
        this.rendererFactory = rendererFactory;
        this.sourceCallback = sourceCallback;
        this.errorCallback = errorCallback;
        this.guard = LicenseGuard.create(context);
        listeners = new CopyOnWriteArraySet<>();
        mainHandler = new Handler(Looper.getMainLooper());
        delayHandler =new Handler(Looper.getMainLooper());
        try {
            // Moving to UNPACKED with no spec stores the container and loads nothing; a refused
            // transition is logged, not thrown.
            transition(State.UNPACKED, Pair.create(container, null));
        } catch (Exception e) {
            Log.e("PDelegate", Log.getStackTraceString(e));
        }
        // After 5000 ms a centred text view is added to the container. seekTo, loadMedia and
        // release cancel it by clearing delayHandler, which is separate from mainHandler, so
        // packing does not cancel it.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                watermark = new TextView(container.getContext());
                watermark.setText(R.string.WATERMARK);
                watermark.setTextColor(Color.WHITE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                container.addView(watermark, params);
            }
        }, 5000);
    }

    private void notifyError(PlaybackError error) {
        // The session is read when the posted task runs, so an error posted just before a pack or
        // stop is dropped.
        if (session == null) {
            return;
        }
        for (Player.Listener listener : listeners) {
            listener.onError(session.request, error);
        }
    }

    /**
     * Applies the side effects of entering the current state.
     *
     * @param transition container and optional cached spec when unpacking, otherwise null
     */
    private void applyTransition(Pair transition) {
        switch (state) {
            case UNPACKED:
                if (transition == null) {
                    break;
                }
                container = (PlayerContainer) transition.first;
                CachedSpec spec = (CachedSpec) transition.second;
                // A spec, as passed to load(container, spec), restores a session from a snapshot
                // such as getPlaybackInfo returns; with no spec the player waits for loadMedia.
                if (spec != null) {
                    loadSession(new Session(spec.request, spec, context, this));
                }
                break;
            case PACKED:
                container = null;
                // Drops notifications already posted, so none fire for the session closed below.
                mainHandler.removeCallbacksAndMessages(null);
                if (session != null) {
                    session.close();
                }
                session = null;
                break;
            case RELEASED:
                // Unlike PACKED, this keeps the container and leaves posted tasks queued.
                if (session != null) {
                    session.close();
                }
                session = null;
                break;
        }
    }

    private void attachListeners(Player player) {
        for (Player.Listener listener : listeners) {
            player.addListener(listener);
        }
    }

    private void initPlayer(Session session) {
        // Any protocol other than DASH, null included, gets the HLS player; the container's
        // surface is read here, so the container must be set.
        session.player = StreamProtocol.DASH == session.streamProtocol ? new VdoDashPlayer(context, container.surfaceView, session.listener) : new HlsPlayer(context, container.surfaceView, session.listener);
        session.player.setSourceCallback(sourceCallback);
        session.player.setRendererFactory(rendererFactory);
        session.player.setErrorCallback(errorCallback);
        attachListeners(session.player);
        // The request has to be set on the player before handleEvent(null) is called.
        session.player.setPlaybackRequest(session.playbackRequest);
        session.player.handleEvent(null);
    }

    /**
     * Unlike notifyError, this reports against the session passed in, even if it never became
     * current.
     */
    private void notifyLoadError(Session session, PlaybackError error) {
        for (Player.Listener listener : listeners) {
            listener.onError(session.request, error);
        }
    }

    private void transition(State to, Pair params) {
        // Built before state changes, so the log shows the old state.
        String flow = state + " -> " + to;
        // From UNPACKED or PACKED any state but CREATED is allowed, from RELEASED only RELEASED
        // again, and from CREATED any state. A refused move throws before state or side effects
        // change, and the public callers catch and log it.
        switch (state) {
            case UNPACKED:
            case PACKED:
                if (to == State.CREATED) {
                    throw new IllegalStateException("Transition not allowed: " + flow);
                }
                break;
            case RELEASED:
                if (to != State.RELEASED) {
                    throw new IllegalStateException("Transition not allowed: " + flow);
                }
                break;
        }
        // State is set first because applyTransition's switch reads the new state.
        state = to;
        PlaybackUtils.logInfo("PDelegate", "Transition " + flow);
        applyTransition(params);
    }

    private void notifyLoadStarted(Session session) {
        for (Player.Listener listener : listeners) {
            listener.onLoadStarted(session.request);
        }
    }

    private void loadSession(Session session) {
        try {
            // A request not flagged requiresMedia3 runs checkMedia3Version first. A
            // RuntimeException from it becomes error 1203, using the exception's message or, when
            // that is null, ErrorMessages' text for 1203; the error is posted to listeners and the
            // session is not installed.
            if (!session.request.requiresMedia3) {
                PlaybackUtils.checkMedia3Version();
            }
        } catch (RuntimeException ex) {
            String message = ex.getMessage();
            Log.e("VdoPlayer", (message != null) ? message : "ExoPlayer not found");
            message = (message == null) ? ErrorMessages.getErrorMessage(1203) : message;
            final PlaybackError error = new PlaybackError(1203, message, -1);
            mainHandler.post(() -> notifyLoadError(session, error));
            return;
        }
        // The old session is closed before the new one is installed, so late callbacks tagged with
        // it fail the identity checks in onReady and onError.
        if (state != State.RELEASED) {
            if (this.session != null) {
                this.session.close();
            }
            this.session = session;
            startLoad(session);
        } else {
            PlaybackUtils.logMessage("PDelegate", "released, cannot load");
        }
    }

    private void startLoad(Session session) {
        // Only UNPACKED prepares; when PACKED, the session is still made current but is never
        // prepared.
        if (state != State.UNPACKED) {
            PlaybackUtils.logMessage("PDelegate", "abort handle");
            return;
        }
        if (listener != null) {
            listener.release();
        }
        this.listener = null;
        // Posted, so listeners hear onLoadStarted on the main looper after this call returns.
        mainHandler.post(()->notifyLoadStarted(session));
        try {
            // Results come back through onReady or onError; an exception thrown here is only
            // logged and reaches no listener.
            session.loader.prepare(context, session);
        } catch (Exception e) {
            Log.e("PDelegate", Log.getStackTraceString(e));
        }
    }

    @Override
    public void handleEvent(Event event) {
        // Only the guard check runs; the event is not forwarded to the player.
        guard.check();
    }

    @Override
    public long getDuration() {
        guard.check();
        if (session != null && session.player != null) {
            return session.player.getDuration();
        }
        return 0;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void load(PlayerContainer container, CachedSpec spec) {
        guard.check();
        try {
            // From RELEASED this transition throws and is only logged, so nothing loads.
            transition(State.UNPACKED, Pair.create(container, spec));
        } catch (Exception e) {
            Log.e("PDelegate", Log.getStackTraceString(e));
        }
    }

    public MutableLiveData getEventBus() {
        return eventBus;
    }

    public CachedSpec getPlaybackInfo() {
        guard.check();
        // Snapshot for a later load. Tracks are captured only while paused, so a snapshot taken
        // during playback has null tracks. For example, paused at 42000 ms at speed 1.5 gives a
        // spec with position 42000, the selected tracks and speed 1.5. Returns null with no
        // session.
        long position = 0;
        MediaVariant[] tracks = null;
        if (session != null && session.player != null) {
            position = session.player.getPosition();
            if (!session.player.isPlaying()) {
                tracks = session.player.getSelectedTracks();
            }
        }
        return (session != null) ? new CachedSpec(session.request, position, captionLanguage, tracks, getPlaybackSpeed(), isAutoPlay()) : null;
    }

    public boolean isPacked() {
        return state == State.PACKED;
    }

    public boolean isReleased(){
        return state == State.RELEASED;
    }

    public void pack() {
        guard.check();
        try {
            // Closes the session and drops the container; load with a saved spec can bring the
            // playback back.
            transition(State.PACKED, null);
        } catch (Exception e) {
            Log.e("PDelegate", Log.getStackTraceString(e));
        }
    }

    @Override
    public void play() {
        guard.check();
        if (session != null && session.player != null) {
            session.player.play();
        } else if (session != null) {
            loadMedia(session.request);
        }
    }

    @Override
    public void selectTracks(MediaVariant[] tracks) {
        guard.check();
        // Null or empty input changes nothing, not even the player's selection.
        if ((tracks == null) || (tracks.length == 0)) {
            return;
        }
        // Only the first type 3 entry updates caption state, and the break stops the loop there.
        for (MediaVariant selection : tracks) {
            // type 3 marks a caption track
            if (selection.type == 3) {
                // NONE is matched by identity with the shared instance.
                captionLanguage = (selection == MediaVariant.NONE) ? "none" : selection.label;
                // With no listener, captionsVisible is left unchanged as well as not logged.
                if (listener != null) {
                    if (selection == MediaVariant.NONE) {
                        listener.logEvent("captionVisibilityFalse", "");
                        captionsVisible = false;
                    } else if (!captionsVisible) {
                        listener.logEvent("captionVisibilityTrue", "");
                        captionsVisible = true;
                    }
                }
                break;
            }
        }
        if (session != null && session.player != null) {
            session.player.selectTracks(tracks);
        }
    }

    @Override
    public float getPlaybackSpeed() {
        guard.check();
        if (session != null && session.player != null) {
            return session.player.getPlaybackSpeed();
        }
        // Defaults while no player exists: speed 1 here, repeat mode 1, position and duration 0,
        // and empty track arrays.
        return 1;
    }

    @Override
    public int getRepeatMode() {
        guard.check();
        if (session != null && session.player != null) {
            return session.player.getRepeatMode();
        }
        return 1;
    }

    @Override
    public MediaVariant[] getTracks() {
        guard.check();
        if (session != null && session.player != null) {
            return session.player.getTracks();
        }
        return new MediaVariant[0];
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        guard.check();
        if (session != null && session.player != null) {
            session.player.setPlaybackSpeed(speed);
        }
    }

    @Override
    public boolean isPlaying() {
        guard.check();
        if (session != null && session.player != null) {
            return session.player.isPlaying();
        }
        return false;
    }

    @Override
    public long getPosition() {
        guard.check();
        if (session != null && session.player != null) {
            return session.player.getPosition();
        }
        return 0;
    }

    @Override
    public MetaData getMetaData() {
        guard.check();
        MetaData metaData;
        if (session == null) {
            metaData = new MetaData();
        } else {
            metaData = (session.player == null) ? new MetaData() : session.player.getMetaData();
        }
        return metaData;
    }

    @Override
    public void seekTo(long position) {
        guard.check();
        if (session != null && session.player != null) {
            session.player.seekTo(position);
        }

        // Cancel the pending watermark and remove it if already shown
        delayHandler.removeCallbacksAndMessages(null);
        if (watermark != null) {
            watermark.setVisibility(View.GONE);
            ((ViewGroup) watermark.getParent()).removeView(watermark);
            watermark = null;
        }
    }

    @Override
    public void loadMedia(MediaRequest request) {
        guard.check();

        // Cancel the pending watermark and remove it if already shown
        delayHandler.removeCallbacksAndMessages(null);
        if (watermark != null) {
            watermark.setVisibility(View.GONE);
            ((ViewGroup) watermark.getParent()).removeView(watermark);
            watermark = null;
        }

        // Only UNPACKED loads; the new Session has no spec, so it starts from the request alone.
        if (state == State.UNPACKED) {
            loadSession(new Session(request, null, context, this));
        } else {
            String info = (state == State.PACKED) ? "Cannot load, player not ready"
                    : (state == State.RELEASED) ? "released, cannot load" : "Error loading";
            PlaybackUtils.logMessage("PDelegate", info);
        }
    }

    @Override
    public void onError(Object tag, PlaybackError error) {
        guard.check();
        PlaybackUtils.logMessage("PDelegate", "not prepared " + error.toString());
        // Only an error tagged with the current session reaches listeners, and it is sent through
        // the main looper.
        if (state == State.UNPACKED && session != null) {
            if (session == tag) {
                mainHandler.post(()->notifyError(error));
            }
        }
    }

    @Override
    public boolean isAutoPlay() {
        guard.check();
        if (session != null && session.player != null) {
            return session.player.isAutoPlay();
        }
        // Once a player exists its value wins; before that, the last setAutoPlay value is
        // returned.
        return autoPlay;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        guard.check();
        this.autoPlay = autoPlay;
        if (session != null && session.player != null) {
            session.player.setAutoPlay(autoPlay);
        }
    }

    @Override
    public void addListener(Player.Listener playerListener) {
        guard.check();
        if (playerListener != null) {
            // Also added to the current player here, and to later players by initPlayer.
            listeners.add(playerListener);
            if (session != null && session.player != null) {
                session.player.addListener(playerListener);
            }
        }
    }

    @Override
    public void release() {
        // Cancels the pending watermark post; release skips guard.check.
        delayHandler.removeCallbacksAndMessages(null);
        try {
            // Releasing again is allowed, since RELEASED may move to RELEASED.
            transition(State.RELEASED, null);
        } catch (Exception e) {
            Log.e("PDelegate", Log.getStackTraceString(e));
        }
    }

    @Override
    public Object getStat(String key) {
        guard.check();
        if (session != null && session.player != null) {
            return session.player.getStat(key);
        }
        return null;
    }

    @Override
    public void stop() {
        // Closes the load without changing state, so in UNPACKED loadMedia still works afterwards.
        if (session != null) {
            session.close();
        }
        session = null;
    }

    @Override
    public MediaVariant[] getCaptionTracks() {
        guard.check();
        if (session != null && session.player != null) {
            return session.player.getCaptionTracks();
        }
        return new MediaVariant[0];
    }

    @Override
    public void addCaptions(String query, Cues cues) {
        guard.check();
        if (session != null && session.player != null) {
            session.player.addCaptions(query, cues);
        }
    }

    @Override
    public void onReady(Object tag, BasePlayer.PlaybackRequest playbackParams, StreamProtocol protocol, PlayerListener listener) {
        guard.check();
        PlaybackUtils.logInfo("PDelegate", "prepared");
        // Ignored unless the state is UNPACKED and a session exists; a callback for a replaced
        // session fails the identity check below.
        if (state != State.UNPACKED || session == null) {
            return;
        }
        if (session == tag) {
            session.playbackRequest = playbackParams;
            session.streamProtocol = protocol;
            session.listener = listener;
            // LiveData's setValue must be called on the main thread, so this callback has to
            // arrive there.
            eventBus.setValue(listener);
            initPlayer(session);
        }
    }

    @Override
    public void removeListener(Player.Listener playerListener) {
        guard.check();
        if (playerListener != null) {
            listeners.remove(playerListener);
            if (session != null && session.player != null) {
                session.player.removeListener(playerListener);
            }
        }
    }

    @Override
    public boolean isMuted() {
        guard.check();
        if (session != null && session.player != null) {
            return session.player.isMuted();
        }
        return false;
    }

    @Override
    public Token getToken() {
        guard.check();
        if (session != null && session.player != null) {
            return session.player.getToken();
        }
        return null;
    }
    /**
     * CREATED is left in the constructor and RELEASED is final.
     */
    private enum State {CREATED, UNPACKED, PACKED, RELEASED}

    /**
     * State for a single load. The player, request, protocol and listener fields stay null until
     * onReady fills them.
     */
    private static class Session {
        final MediaRequest request;
        final CachedSpec cachedSpec;
        final MetaSpecPreparer loader;

        BasePlayer player;

        BasePlayer.PlaybackRequest playbackRequest;

        StreamProtocol streamProtocol;

        PlayerListener listener;

        Session(MediaRequest request, CachedSpec cachedSpec, Context context, MetaSpecPreparer.PreparerCallback callback) {
            this.request = request;
            this.cachedSpec = cachedSpec;
            // Each session gets its own preparer, so results from a replaced session can be told
            // apart and ignored.
            this.loader = new MetaSpecPreparer(context, request, cachedSpec, ConnectionInfo.from(context), callback);
        }

        /**
         * Releases the preparer first, then stops, releases and disposes the player in that order
         * if one was built; a session still preparing has no player.
         */
        void close() {
            loader.release();
            if (player != null) {
                player.stop();
                this.player.release();
                this.player.dispose();
            }
        }
    }
}
