/*
 * Hosts a PlayerContainer and the DelegatePlayer that plays into it, and turns the managers' prop
 * calls into player calls. Every prop-driven call goes through run and every module query goes
 * through answer, so a RuntimeException thrown by the player becomes an event or a callback
 * argument rather than a crash. Track choices made here are kept in selected, and the quality
 * queries check them against the player's current track list. Subclasses override onSourceCreated
 * to learn of each player the facade creates.
 */
package com.ralronia.rnbridge;

import android.util.SparseArray;
import android.widget.FrameLayout;

import app.player.BasePlayer;
import app.player.DelegatePlayer;
import app.player.PlayerContainer;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.ralronia.aegis.player.Player;
import model.MediaVariant;
import model.PlaybackError;
import render.RendererFactory;
import request.CachedSpec;
import request.MediaRequest;

import java.util.function.Supplier;

/**
 * The plain player view: the library's player, the facade behind its licence check, playing into
 * its container what the media and player props give it. It answers the modules' queries through
 * their callbacks, error first: (null, value), or the message alone when the player refuses or
 * fails the call. It sends the player's events to JavaScript under the names in PlayerEvents.
 */
public class VdoPlayerView extends FrameLayout implements Player.Listener {
    protected final DelegatePlayer player;
    /** The tracks chosen through this view, by type (1 audio, 2 video, 3 text). */
    protected final SparseArray<MediaVariant> selected = new SparseArray<>();
    private float aspectRatio;
    private String resizeMode;
    /** The last playWhenReady prop, for the player the facade creates later; null until set. */
    private Boolean playWhenReady;

    public VdoPlayerView(ThemedReactContext context) {
        super(context);
        PlayerContainer container = new PlayerContainer(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // onSourceCreated is passed as a method reference, so subclass overrides also hear of each
        // new player.
        player = new DelegatePlayer(context, container, new RendererFactory() {}, this::onSourceCreated, null, null);
    }

    /** The facade's current player takes up its request: it gets the last playWhenReady prop. */
    protected void onSourceCreated(MediaRequest request, BasePlayer source) {
        if (playWhenReady != null) {
            source.setAutoPlay(playWhenReady);
        }
    }

    public void destroy() {
        player.release();
    }

    public void initialize(MediaRequest request) {
        run(() -> {
            // The listener is added before loading so that onLoadStarted for this request reaches
            // the view; each call to initialize adds it again.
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
            // The first track matching either rule wins, and nothing happens if no track matches.
            // A null config throws NullPointerException inside run and so reaches JavaScript as
            // onError. For example, {language: "en"} picks the first text track labelled "en".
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
        // Stored before the player call, so a player created later still gets the value even if
        // this call fails.
        playWhenReady = toPlay;
        run(() -> player.setAutoPlay(toPlay));
    }

    public void setPlaybackSpeed(float speed) {
        run(() -> player.setPlaybackSpeed(speed));
    }

    public void seekTo(int position) {
        run(() -> player.seekTo(position));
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
            // The cast truncates, so width 1000 at ratio 1.5 gives a height of 666, forced with
            // EXACTLY; without a positive ratio the parent's spec is used as given.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void select(MediaVariant track) {
        player.selectTracks(new MediaVariant[] {track});
        // Keyed by track type, so a new pick replaces the earlier one of the same type.
        selected.put(track.type, track);
    }

    public void getPlaybackProperties(Callback cb) {
        answer(cb, this::playbackProperties);
    }

    public void getDuration(Callback cb) {
        // Returned as a double, since bridge callbacks carry numbers as doubles.
        answer(cb, () -> (double) player.getDuration());
    }

    public void getCaptionLanguages(Callback cb) {
        answer(cb, () -> {
            WritableArray languages = Arguments.createArray();
            for (MediaVariant track : player.getCaptionTracks()) {
                // Only the labels are sent, in the player's order.
                languages.pushString(track.label);
            }
            return languages;
        });
    }

    /** "none" once captions are turned off; null before anything plays. */
    public void getSelectedCaptionLanguage(Callback cb) {
        answer(cb, () -> {
            // Without a cached spec from the player, the answer is null.
            CachedSpec spec = player.getPlaybackInfo();
            return spec == null ? null : spec.captionLanguage;
        });
    }

    public void getVideoQualities(Callback cb) {
        answer(cb, () -> {
            WritableArray qualities = Arguments.createArray();
            for (MediaVariant track : player.getTracks()) {
                // Only video tracks (type 2) are listed, each as a map of id, bitrate, width and
                // height.
                if (track.type == 2) {
                    qualities.pushMap(quality(track));
                }
            }
            return qualities;
        });
    }

    public void getSelectedVideoQuality(Callback cb) {
        // Answers null when no video track chosen here is still offered.
        answer(cb, () -> quality(selectedTrack(2)));
    }

    public void getSelectedAudioQuality(Callback cb) {
        answer(cb, () -> quality(selectedTrack(1)));
    }

    /** Adaptive until a video track the player offers has been chosen. */
    public void isAdaptive(Callback cb) {
        // A recorded choice that the player no longer lists also counts as adaptive.
        answer(cb, () -> selectedTrack(2) == null);
    }

    @Override
    public void onLoadStarted(MediaRequest request) {
        // The loading and loaded events carry an empty map.
        send(PlayerEvents.ON_LOADING, Arguments.createMap());
    }

    @Override
    public void onLoaded(MediaRequest request) {
        send(PlayerEvents.ON_LOADED, Arguments.createMap());
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        WritableMap map = Arguments.createMap();
        map.putBoolean("playWhenReady", playWhenReady);
        map.putInt("playbackState", playbackState);
        send(PlayerEvents.ON_PLAYER_STATE_CHANGED, map);
    }

    @Override
    public void onMediaEnded(MediaRequest request) {
        send(PlayerEvents.ON_MEDIA_ENDED, Arguments.createMap());
    }

    @Override
    public void onError(MediaRequest request, PlaybackError error) {
        WritableMap map = Arguments.createMap();
        // A player error carries errorCode and errorMsg, while errors caught in run carry errorMsg
        // only.
        map.putInt("errorCode", error.code);
        map.putString("errorMsg", error.errorMsg);
        send(PlayerEvents.ON_ERROR, map);
    }

    protected WritableMap playbackProperties() {
        WritableMap map = Arguments.createMap();
        // Long values are sent as doubles; the same map serves both the event and the callback
        // form.
        map.putDouble("position", player.getPosition());
        map.putDouble("duration", player.getDuration());
        map.putDouble("playbackSpeed", player.getPlaybackSpeed());
        map.putBoolean("isPlaying", player.isPlaying());
        return map;
    }

    /** Runs calls on the player; a refusal or failure reaches JavaScript as an onError event. */
    protected void run(Runnable calls) {
        try {
            calls.run();
        } catch (RuntimeException e) {
            WritableMap map = Arguments.createMap();
            map.putString("errorMsg", String.valueOf(e.getMessage()));
            send(PlayerEvents.ON_ERROR, map);
        }
    }

    /**
     * getId is this view's React tag, which routes the event to its JavaScript component.
     */
    protected void send(String event, WritableMap map) {
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), event, map);
    }

    private void answer(Callback cb, Supplier<Object> query) {
        Object value;
        try {
            // Exactly one invoke happens: the message alone on failure, or null followed by the
            // value on success.
            value = query.get();
        } catch (RuntimeException e) {
            cb.invoke(String.valueOf(e.getMessage()));
            return;
        }
        cb.invoke(null, value);
    }

    /** The track of a type chosen through this view, while the player still offers it. */
    private MediaVariant selectedTrack(int type) {
        // The loop returns the player's current track with the stored id, so a stored choice the
        // player no longer lists reads as null. With no stored choice it returns null after the
        // scan.
        MediaVariant choice = selected.get(type);
        for (MediaVariant track : player.getTracks()) {
            if (choice != null && track.id == choice.id) {
                return track;
            }
        }
        return null;
    }

    private static WritableMap quality(MediaVariant track) {
        if (track == null) {
            // A null track reaches JavaScript as null.
            return null;
        }
        WritableMap map = Arguments.createMap();
        map.putInt("id", track.id);
        map.putInt("bitrate", track.bitrate);
        map.putInt("width", track.width);
        map.putInt("height", track.height);
        return map;
    }
}
