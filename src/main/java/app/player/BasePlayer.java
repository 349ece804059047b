/*
 * Drives one playback for a subclass that knows the media format. handleEvent(null) resets the
 * player and calls applyRequest. The subclass then posts message 2 to mainHandler to start the
 * engine, or message 1 with an AttestationResult to report an error. startEngine builds the engine
 * around the source from createMediaSource, and the engine's state, error and track callbacks fan
 * out to the Player listeners, the VdoPlayer event listeners and the optional callbacks. These
 * steps share the request, loaded and stopped fields, and both mainHandler and the engine run on
 * the main looper.
 */
package app.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import analytics.PlayerListener;
import app.drm.PlaybackUtils;
import app.playback.model.Caption;
import app.playback.model.MetaData;
import app.playback.util.PlayerUtils.SecurityLevel;
import app.player.PlaybackData.PlaybackPosition;
import app.player.PlaybackData.PlaybackRequest;
import caption.Cues;
import com.ralronia.aegis.player.Player;
import com.ralronia.aegis.player.VdoPlayer;
import event.Event;
import model.MediaVariant;
import model.PlaybackError;
import model.Token;
import render.RendererFactory;
import request.MediaRequest;
import search.SearchResult;
import watermark.TextOverlay;

/**
 * The base of the players: given a playback request, it has the subclass read it (applyRequest,
 * which answers with message 2 when ready or message 1 with an error), then runs the engine on
 * the subclass's media source and reports to its listeners. Tracks, speed, seeking and caption
 * search go to the engine; engine errors are mapped through toPlaybackError.
 */
public abstract class BasePlayer implements Player, PlaybackData, VdoPlayer {
    protected final Context context;
    protected final SurfaceView surfaceView;
    protected PlayerListener analytics;
    /**
     * Bound to the main looper, so subclass messages, progress ticks and overlay changes all run
     * on the main thread; handleMessage consumes every message it receives.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper(), this::handleMessage);
    /** The resume position the licence server sends, recorded once. */
    protected final MutableLiveData<PlaybackPosition> resumePosition = new MutableLiveData<>();
    /**
     * Filled by the subclass. Caption selection looks captions up here by language and caption
     * search by label.
     */
    protected final ArrayList<Caption> subtitleTracks = new ArrayList<>();
    protected PlaybackRequest request;
    /**
     * Set by stop(). While it is set, handleMessage drops messages 1 and 2, so a late answer from
     * the subclass neither starts the engine nor reports an error.
     */
    protected boolean stopped;
    protected String videoId;
    protected String title;
    protected String description;
    protected int durationMillis;
    protected Token token;
    protected MetaData metaData;
    /**
     * Copy-on-write sets: a listener can add or remove itself while being notified without
     * disturbing the loop, and adding the same listener twice keeps a single entry.
     */
    private final CopyOnWriteArraySet<Player.Listener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VdoPlayer.EventListener> eventListeners = new CopyOnWriteArraySet<>();
    /** Reports the position to the controls, each second while playing. */
    private final Runnable progressTick = this::tick;
    /**
     * Cleared when a track of type 2 is selected, and set again only by MediaVariant.AUTO.
     */
    private boolean autoQuality = true;
    private final List<String> pendingEvents = new ArrayList<>();
    /**
     * Only the media source's load callback writes here; getStat reads it.
     */
    private final Map<String, Object> stats = new HashMap<>();
    /**
     * Views added to the surface's parent; they are changed only inside tasks posted to
     * mainHandler.
     */
    private final List<TextView> overlayViews = new ArrayList<>();
    private SourceCallback sourceCallback;
    private ErrorCallback errorCallback;
    private RendererFactory rendererFactory;
    private Y.x_2 engine;
    private U.g_2.a_2 dataSourceFactory;
    /**
     * True once the first state-3 report of the current load has been handled; it also decides
     * between onError and onLoadError.
     */
    private boolean loaded;
    private boolean autoPlay;
    private float speed = 1f;

    protected BasePlayer(Context context, SurfaceView surfaceView, PlayerListener analytics) {
        this.context = context;
        this.surfaceView = surfaceView;
        this.analytics = analytics;
    }

    protected abstract void applyRequest(PlaybackRequest playbackRequest);

    protected abstract n0.F_2 createMediaSource(U.g_2.a_2 dataSourceFactory, n0.N_2 eventListener,
            Handler playerHandler, String userAgent, SecurityLevel securityLevel);

    protected abstract AttestationResult toPlaybackError(O.F_2 playerException);

    /** Reports what is left of an offline licence when offline playback stops. */
    protected abstract void releaseOfflineKeys();

    public abstract MetaData getLoadedMetaData();

    public void setSourceCallback(SourceCallback sourceCallback) {
        this.sourceCallback = sourceCallback;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setRendererFactory(RendererFactory rendererFactory) {
        this.rendererFactory = rendererFactory;
    }

    public void setPlaybackRequest(PlaybackRequest request) {
        this.request = request;
        autoPlay = request.autoPlay;
        // A speed of 0 or less becomes 1; for example, 0 gives 1.0 and 1.5 stays 1.5.
        speed = request.speed > 0 ? request.speed : 1f;
    }

    /** Loading a bare media request is the facade's; a player is handed a prepared request. */
    @Override
    public void loadMedia(MediaRequest request) {
    }

    @Override
    public void handleEvent(Event event) {
        // Only a null event with a request set starts a load; any other event is ignored. retry()
        // also comes through here, so every load clears stopped and loaded before applyRequest,
        // and messages and the first state-3 report count again.
        if (event == null && request != null) {
            stopped = false;
            loaded = false;
            if (sourceCallback != null) {
                sourceCallback.onSourceCreated(request.mediaRequest, this);
            }
            // The facade has told its listeners of the load already.
            for (VdoPlayer.EventListener l : eventListeners) {
                l.onLoading(request.mediaRequest);
            }
            // applyRequest must answer with message 2 or message 1 on mainHandler; nothing else
            // starts the engine.
            applyRequest(request);
        }
    }

    private boolean handleMessage(Message msg) {
        // Returning true marks the message as handled even when it is dropped.
        if (stopped) {
            return true;
        }
        if (msg.what == 1) {
            notifyError((AttestationResult) msg.obj);
        } else if (msg.what == 2) {
            startEngine();
        }
        return true;
    }

    private void startEngine() {
        String userAgent = PlaybackUtils.buildUserAgent(context, null);
        // The factory is also kept in the field because caption search fetches caption files
        // through it.
        dataSourceFactory = new U.m_2.b_2().d(userAgent);
        n0.F_2 source = createMediaSource(dataSourceFactory, (uri, bytes) -> {
            // Adds each load's byte count to a running total; for example, loads of 500 and 300
            // bytes leave 800. The first load's value is stored as it is.
            stats.merge("bytesLoaded", bytes, (a, b) -> (Long) a + (Long) b);
            stats.put("lastLoaded", uri.toString());
        }, mainHandler, userAgent, SecurityLevel.NOT_SET); // no level forced; the DASH player forces L3 when asked
        // An engine left from an earlier load gets o(), the same call release() makes, before it
        // is replaced.
        if (engine != null) {
            engine.o();
        }
        engine = new Y.x_2(Looper.getMainLooper());
        engine.a(new Y.x_2.a_2() {
            @Override
            public void a(boolean playWhenReady, int state) {
                onEngineState(playWhenReady, state);
            }

            @Override
            public void b(O.F_2 error) {
                notifyError(toPlaybackError(error));
            }

            @Override
            public void c(O.S_2 tracks) {
                for (VdoPlayer.EventListener l : eventListeners) {
                    l.onTracksChanged(getTracks(), getSelectedTracks());
                }
            }
        });
        // The order is: the source, then speed and autoPlay from the request, then the start
        // position only if it is positive, then c(). A start position of 0 leaves room for the
        // resume position to apply later.
        engine.b(source);
        engine.j(speed);
        engine.d(autoPlay);
        if (request.startPosition > 0) {
            engine.i(request.startPosition);
        }
        engine.c();
        // Overlays are applied after the engine calls, on every load whose request carries an
        // annotation code.
        if (request.annotationCode != null) {
            applyAnnotationCode(request.annotationCode);
        }
    }

    private void onEngineState(boolean playWhenReady, int state) {
        // Only the first state-3 report of a load runs this block, so the resume seek, the track
        // and caption choices and onLoaded each happen once per load.
        if (state == 3 && !loaded) {
            loaded = true;
            PlaybackPosition resume = resumePosition.getValue();
            // The server's resume time applies only when the request gave no start position and
            // the time is positive. For example, start 0 with resume 42000 seeks to 42000, while
            // start 5000 ignores the resume time.
            if (request.startPosition <= 0 && resume != null && resume.resumeTime > 0) {
                engine.i(resume.resumeTime);
            }
            if (request.tracks != null) {
                selectTracks(request.tracks);
            }
            // Runs even when no caption language was requested; selectCaption then picks a
            // default.
            selectCaption(request.captionLanguage);
            for (Player.Listener l : listeners) {
                l.onLoaded(request.mediaRequest);
            }
            for (VdoPlayer.EventListener l : eventListeners) {
                l.onLoaded(request.mediaRequest);
                l.onBufferUpdate(getDuration()); // the engine loads the whole source at once
            }
        }
        for (Player.Listener l : listeners) {
            l.onStateChanged(playWhenReady, state);
        }
        for (VdoPlayer.EventListener l : eventListeners) {
            l.onPlayerStateChanged(playWhenReady, state);
        }
        // Removing the tick before posting it keeps a single tick chain, however many state
        // changes arrive.
        mainHandler.removeCallbacks(progressTick);
        mainHandler.post(progressTick);
        // State 4 is reported to both kinds of listener as the end of the media, after the state
        // change itself.
        if (state == 4) {
            for (Player.Listener l : listeners) {
                l.onMediaEnded(request.mediaRequest);
            }
            for (VdoPlayer.EventListener l : eventListeners) {
                l.onMediaEnded(request.mediaRequest);
            }
        }
    }

    /** Selects the caption of the language, or the default or captioning-locale one. */
    private void selectCaption(String language) {
        // When a language is given no default is looked up, so a language with no match selects
        // nothing. When none is given, the caption PlaybackUtils picks from subtitleTracks is
        // matched by its language against each caption variant's label.
        Caption chosen = language == null ? PlaybackUtils.selectCaptionTrack(context, subtitleTracks) : null;
        for (MediaVariant v : getCaptionTracks()) {
            if (v.label != null && (v.label.equals(language) || chosen != null && v.label.equals(chosen.language()))) {
                selectTracks(new MediaVariant[] {v});
                // The first matching variant wins.
                return;
            }
        }
    }

    private void notifyError(AttestationResult result) {
        PlaybackError error = new PlaybackError(result.code, result.message,
                result.errorInfo != null ? result.errorInfo.code : -1);
        MediaRequest mediaRequest = request != null ? request.mediaRequest : null;
        if (errorCallback != null) {
            errorCallback.onError(mediaRequest, error);
        }
        for (Player.Listener l : listeners) {
            l.onError(mediaRequest, error);
        }
        for (VdoPlayer.EventListener l : eventListeners) {
            // Before the first state-3 report errors go to onLoadError, and after it to onError;
            // errorCallback and the Player listeners have already received the same error.
            if (loaded) {
                l.onError(mediaRequest, error);
            } else {
                l.onLoadError(mediaRequest, error);
            }
        }
    }

    /** Keeps an event for the analytics session until the log is flushed. */
    protected void logEvent(String event) {
        synchronized (pendingEvents) {
            pendingEvents.add(event);
        }
    }

    protected void flushLog() {
        synchronized (pendingEvents) {
            for (String event : pendingEvents) {
                // With no analytics session, as after dispose, the events are still cleared and so
                // are lost.
                if (analytics != null) {
                    analytics.logEvent("playerLog", event);
                }
            }
            pendingEvents.clear();
        }
    }

    protected boolean isSurfaceError(Exception cause) {
        // A null message becomes the text "null" and never matches; Locale.ROOT keeps the
        // lower-casing independent of the device locale.
        return cause != null && String.valueOf(cause.getMessage()).toLowerCase(Locale.ROOT).contains("surface");
    }

    /** Shows the text overlays an annotation code describes over the surface. */
    protected void applyAnnotationCode(String code) {
        TextOverlay[] overlays;
        try {
            overlays = PlaybackUtils.parseTextOverlays(code);
        } catch (Exception e) {
            // A code that fails to parse is only logged, and overlays already shown stay on
            // screen.
            PlaybackUtils.logMessage("BasePlayer", Log.getStackTraceString(e));
            return;
        }
        mainHandler.post(() -> {
            // The old overlays are removed first, so each code replaces the whole set. If the
            // surface has no ViewGroup parent, the old ones are still removed and nothing is
            // added.
            removeOverlays();
            if (!(surfaceView.getParent() instanceof ViewGroup)) {
                return;
            }
            for (TextOverlay overlay : overlays) {
                TextView view = new TextView(context);
                view.setText(overlay.text);
                view.setTextColor(overlay.color);
                view.setAlpha((float) overlay.alpha);
                // A size of 0 or less keeps the TextView's default text size.
                if (overlay.size > 0) {
                    view.setTextSize(overlay.size);
                }
                ((ViewGroup) surfaceView.getParent()).addView(view);
                overlayViews.add(view);
            }
        });
    }

    private void removeOverlays() {
        for (TextView view : overlayViews) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        overlayViews.clear();
    }

    @Override
    public void play() {
        setAutoPlay(true);
    }

    /** The new position is reported at once, so paused controls follow the seek too. */
    @Override
    public void seekTo(long position) {
        if (engine != null) {
            engine.i(position);
            // The pending tick is removed before ticking now, and tick reposts itself only while
            // playing, so at most one chain remains.
            mainHandler.removeCallbacks(progressTick);
            tick();
        }
    }

    @Override
    public long getDuration() {
        // Falls back to the subclass's durationMillis while the engine reports no positive
        // duration, for example before loading.
        return engine != null && engine.h() > 0 ? engine.h() : durationMillis;
    }

    @Override
    public long getPosition() {
        return engine != null ? engine.g() : 0;
    }

    @Override
    public boolean isPlaying() {
        return engine != null && engine.e() && engine.f() == 3;
    }

    @Override
    public boolean isAutoPlay() {
        return autoPlay;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (engine != null) {
            engine.d(autoPlay);
        }
    }

    @Override
    public float getPlaybackSpeed() {
        return speed;
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        this.speed = speed;
        // The speed is also saved through BrightnessReader, and listeners hear of it even when no
        // engine exists; the value is not range-checked.
        display.BrightnessReader.getInstance().save(context, speed);
        if (engine != null) {
            engine.j(speed);
        }
        for (VdoPlayer.EventListener l : eventListeners) {
            l.onPlaybackSpeedChanged(speed);
        }
    }

    /** The engine here does not repeat. */
    @Override
    public int getRepeatMode() {
        return 0;
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    /** The engine's tracks; each id packs (0, group, track). */
    @Override
    public MediaVariant[] getTracks() {
        List<MediaVariant> tracks = new ArrayList<>();
        if (engine != null) {
            int group = 0;
            // group counts the engine's groups from 0 in iteration order, the same walk
            // getSelectedTracks makes, so ids from both methods agree. For example, the second
            // track of the third group packs (0, 2, 1).
            for (java.util.Iterator<O.S_2.a_2> it = engine.l().a().u_3(); it.hasNext(); group++) {
                O.S_2.a_2 g = it.next();
                for (int track = 0; track < g.a; track++) {
                    tracks.add(PlaybackUtils.createTrackFormat(0, group, track, g.c(), g.b(track)));
                }
            }
        }
        return tracks.toArray(new MediaVariant[0]);
    }

    @Override
    public MediaVariant[] getCaptionTracks() {
        List<MediaVariant> captions = new ArrayList<>();
        for (MediaVariant v : getTracks()) {
            // Type 3 variants are the ones selectCaption matches and MediaVariant.NONE clears.
            if (v.type == 3) {
                captions.add(v);
            }
        }
        return captions.toArray(new MediaVariant[0]);
    }

    /** MediaVariant.NONE turns captions off. */
    @Override
    public void selectTracks(MediaVariant[] tracks) {
        if (engine == null) {
            return;
        }
        for (MediaVariant v : tracks) {
            if (v == MediaVariant.NONE) {
                for (MediaVariant caption : getCaptionTracks()) {
                    // Each caption variant's group is given -1 as its track.
                    engine.m(caption.groupIndex, -1);
                }
            } else if (v == MediaVariant.AUTO) {
                // AUTO only sets the flag; the engine is not told.
                autoQuality = true;
            } else {
                autoQuality &= v.type != 2;
                // The group and track are unpacked from the id, so a variant packed as (0, 2, 1)
                // passes 2 and 1.
                engine.m(PlaybackUtils.unpackSecondIndex(v.id), PlaybackUtils.unpackThirdIndex(v.id));
            }
        }
    }

    /** Searches the selected caption's cues for the text, case-insensitively, off the main thread; answers on it. */
    @Override
    public void addCaptions(String query, Cues cues) {
        String language = PlaybackUtils.getSelectedTrackId(engine != null ? engine.l() : null);
        Caption selected = null;
        for (Caption c : subtitleTracks) {
            // No break, so when several captions share the label the last one wins.
            if (c.label().equals(language)) {
                selected = c;
            }
        }
        // With no matching caption, or no engine started yet and so no data-source factory,
        // NO_CAPTIONS is answered at once on the caller's thread.
        if (selected == null || dataSourceFactory == null) {
            cues.onSearchError(Cues.Error.NO_CAPTIONS);
            return;
        }
        Uri uri = Uri.parse(selected.uri());
        // Copied to a local so the thread keeps this factory even if a later load replaces the
        // field.
        U.g_2.a_2 factory = dataSourceFactory;
        new Thread(() -> {
            String vtt;
            try {
                vtt = new String(factory.a().a(new U.o_2(uri, null)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                // A failed fetch answers LOAD_FAILED on the main thread, like the results.
                mainHandler.post(() -> cues.onSearchError(Cues.Error.LOAD_FAILED));
                return;
            }
            List<SearchResult> results = new ArrayList<>();
            // Cues are blocks separated by blank lines; removing \r lets files with CRLF line ends
            // split the same way.
            for (String block : vtt.replace("\r", "").split("\n\n")) {
                int arrow = block.indexOf("-->");
                int text = block.indexOf('\n', arrow);
                // arrow > 0 drops blocks without "-->", such as the header, and text > 0 requires
                // a line after the timing. Only the text lines are matched, ignoring case; for
                // example, query "hello" finds "Hello there".
                if (arrow > 0 && text > 0 && block.substring(text + 1).toLowerCase(Locale.ROOT)
                        .contains(query.toLowerCase(Locale.ROOT))) {
                    // The start time runs from the beginning of the arrow's line up to the arrow.
                    // If no line comes before it, lastIndexOf gives -1 and the start is index 0.
                    String start = block.substring(block.lastIndexOf('\n', arrow) + 1, arrow).trim();
                    results.add(new SearchResult(cueTime(start), block.substring(text + 1)));
                }
            }
            mainHandler.post(() -> cues.onSearchResults(results));
        }, "caption-search").start();
    }

    /** "01:02.500" or "1:01:02.500" in ms. */
    private static long cueTime(String time) {
        double seconds = 0;
        for (String part : time.split(":")) {
            // Each part multiplies the running total by 60 before adding: "1:01:02.500" gives
            // (1·60 + 1)·60 + 2.5 = 3662.5 s, returned as 3662500 ms.
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return Math.round(seconds * 1000);
    }

    @Override
    public MetaData getMetaData() {
        MetaData metaData = getLoadedMetaData();
        // Never returns null: an empty MetaData stands in when the subclass has none.
        return metaData != null ? metaData : new MetaData();
    }

    @Override
    public Token getToken() {
        return token;
    }

    /** "bytesLoaded" and "lastLoaded" of the engine's loads. */
    @Override
    public Object getStat(String key) {
        return stats.get(key);
    }

    @Override
    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Player.Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void stop() {
        // Set first so that any message still queued is dropped.
        stopped = true;
        if (engine != null) {
            engine.n();
            // Offline keys are released only for offline requests not marked refresh, and only
            // when an engine was started.
            if (request.mediaRequest.offline && !request.refresh) {
                releaseOfflineKeys();
            }
        }
    }

    @Override
    public void release() {
        if (engine != null) {
            engine.o();
            engine = null;
        }
        // Overlay removal is posted so it runs on the main thread, like overlay creation.
        mainHandler.post(this::removeOverlays);
    }

    public void dispose() {
        // Cancels every pending message and posted task on mainHandler, tick included. The Player
        // listeners and the analytics session are then dropped, so a later flushLog discards its
        // events.
        mainHandler.removeCallbacksAndMessages(null);
        listeners.clear();
        analytics = null;
    }

    /**
     * Reports the position on every call and reschedules itself in 1000 ms only while isPlaying is
     * true, so a pause ends the chain until a state change or seek starts it again.
     */
    private void tick() {
        for (VdoPlayer.EventListener l : eventListeners) {
            l.onProgress(getPosition());
        }
        if (isPlaying()) {
            mainHandler.postDelayed(progressTick, 1000);
        }
    }

    // VdoPlayer, for the controls: the same player under the names PlayerControlView calls.

    @Override
    public void addPlaybackEventListener(VdoPlayer.EventListener listener) {
        eventListeners.add(listener);
    }

    @Override
    public void removePlaybackEventListener(VdoPlayer.EventListener listener) {
        eventListeners.remove(listener);
    }

    @Override
    public long getCurrentTime() {
        return getPosition();
    }

    @Override
    public boolean getPlayWhenReady() {
        return isAutoPlay();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        setAutoPlay(playWhenReady);
    }

    @Override
    public int getPlaybackState() {
        return engine != null ? engine.f() : 1;
    }

    @Override
    public boolean isSpeedControlSupported() {
        return true;
    }

    @Override
    public MediaVariant[] getAvailableTracks() {
        return getTracks();
    }

    /** The tracks the engine plays; each id packs (0, group, track). */
    @Override
    public MediaVariant[] getSelectedTracks() {
        List<MediaVariant> selected = new ArrayList<>();
        int group = 0;
        // Walks the groups in the same order as getTracks and keeps the tracks whose g.f(track) is
        // true, so their ids match those from getTracks.
        for (java.util.Iterator<O.S_2.a_2> it = engine != null ? engine.l().a().u_3() : java.util.Collections.emptyIterator(); it.hasNext(); group++) {
            O.S_2.a_2 g = it.next();
            for (int track = 0; track < g.a; track++) {
                if (g.f(track)) {
                    selected.add(PlaybackUtils.createTrackFormat(0, group, track, g.c(), g.b(track)));
                }
            }
        }
        return selected.toArray(new MediaVariant[0]);
    }

    /** True until a video track is chosen. */
    @Override
    public boolean isAutoQualityEnabled() {
        return autoQuality;
    }

    @Override
    public void searchCaptions(String query, Cues callback) {
        addCaptions(query, callback);
    }

    /** Loads the request again. */
    @Override
    public void retry() {
        handleEvent(null);
    }

    /** Told when a player takes up its request, before it loads it, with that player. */
    public interface SourceCallback {
        void onSourceCreated(MediaRequest request, BasePlayer player);
    }

    /** Told of each playback error, before the listeners. */
    public interface ErrorCallback {
        void onError(MediaRequest request, PlaybackError error);
    }
}
