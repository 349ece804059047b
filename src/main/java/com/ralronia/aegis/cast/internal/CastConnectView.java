/*
 * Inflates a layout with a container, play and stop buttons, a status text and a device-name text,
 * and routes their clicks through one shared listener. refreshState compares the caller's
 * playback-info string with the "playbackInfo" value in the custom data reached from
 * castContext.d().c(). It then shows either the parsed title or the play button. When no such data
 * exists, it instead observes a LiveData for status text. setCastContext must come before
 * refreshState or a stop or play click, since those paths use castContext without a null check,
 * and the play path also calls the listener from setCastVideoPlayerListener.
 */
package com.ralronia.aegis.cast.internal;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import app.drm.PlaybackUtils;
import app.playback.MetaParser;
import res.R;

import com.google.android.gms.cast.CastDevice;

import org.json.JSONObject;

import u4.e_2;

/**
 * CastConnectView shows cast control options.
 * It also displays message & UI elements according to PlaybackInfo;
 * Also handles click events.
 */
public class CastConnectView extends FrameLayout {
    private final View stopButton;
    private final View playButton;
    private final Context context;

    private final TextView statusText;
    private final TextView deviceNameText;
    private u4.b_2 castContext;
    private final LinearLayout castContainer;
    private VideoPlayerListener videoPlayerListener;

    /**
     * Dispatches by view identity; clicks on the root view, which also uses this listener, match
     * no branch and do nothing.
     */
    private final class CastClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == stopButton) {
                stopCasting();
            } else if (v == playButton) {
                notifyVideoPlayerListener();
            } else if (v == deviceNameText || v == castContainer) {
                // A null anywhere along this chain, or a missing "meta" key, throws and the empty
                // catch swallows it, so the controls activity opens only when custom data carries
                // a meta string.
                try {
                    JSONObject customData = castContext.d().c().s().j().p();
                    // parsing fails for a missing or invalid meta, which skips opening the controls
                    new MetaParser(customData.getString("meta"));
                    Intent intent = new Intent(context, CustomExpandedControlsActivity.class);
                    context.startActivity(intent);
                } catch (Exception ignored) {}
            }
        }
    }

    public CastConnectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates with this FrameLayout as parent, so the lookups below find its children; an id
     * absent from the layout makes findViewById return null and the next setter throw.
     */
    public CastConnectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        CastClickListener clickListener = new CastClickListener();
        LayoutInflater.from(context).inflate(R.layout.cast_connect_view, this);

        castContainer = findViewById(R.id.cast_container);
        castContainer.setVisibility(VISIBLE);
        castContainer.setOnClickListener(clickListener);

        playButton = findViewById(R.id.play_button);
        playButton.setOnClickListener(clickListener);

        stopButton = findViewById(R.id.stop_button);
        stopButton.setOnClickListener(clickListener);

        statusText = findViewById(R.id.status_text);
        statusText.setVisibility(VISIBLE);

        deviceNameText = findViewById(R.id.device_name);
        deviceNameText.setVisibility(VISIBLE);
        deviceNameText.setOnClickListener(clickListener);

        setOnClickListener(clickListener);
        this.context = context;
    }


    public void setCastVideoPlayerListener(VideoPlayerListener videoPlayerListener) {
        this.videoPlayerListener = videoPlayerListener;
    }

    private void stopCasting() {
        castContext.d().b(true);
    }

    /**
     * Reached only from the LiveData observer in refreshState: it shows the posted status, hides
     * the play button and refreshes the device line from the session captured then.
     */
    private void showSessionStatus(final e_2 castSession, final String status) {
        statusText.setText(status);
        statusText.setVisibility(VISIBLE);
        playButton.setVisibility(GONE);
        setDeviceInfo(castSession);
    }

    private void notifyVideoPlayerListener() {
        // Asks for controls only when castContext.d().c() is non-null and its d() returns true;
        // otherwise the tap does nothing.
        if (castContext.d().c() != null && castContext.d().c().d()) {
            videoPlayerListener.onCastControlsRequested();
        }
    }

    /**
     * Joins the label and device.m() with no separator, e.g. label "Casting to " and value "TV"
     * give "Casting to TV"; a null session or device leaves the previous text.
     */
    private void setDeviceInfo(final e_2 castSession) {
        CastDevice device = castSession != null ? castSession.r() : null;
        if (device != null) {
            String deviceNameLabel = context.getResources().getString(R.string.cast_device_label);
            deviceNameText.setText(String.format("%s%s", deviceNameLabel, device.m()));
        }
    }

    public void refreshState(boolean highlighted, String playbackInfo, MutableLiveData callBack) {
        // highlighted only decides the container's visibility; the rest runs either way.
        castContainer.setVisibility(highlighted ? VISIBLE : GONE);
        final e_2 castSession = castContext.d().c();

        try {
            // if passed in playback-info is same as one received from cast-session, display it, else hide.
            if (castSession != null && castSession.s() != null && castSession.s().j() != null) {
                JSONObject customData = castSession.s().j().p();
                String playbackInfoFromRemote = customData != null ? customData.optString("playbackInfo") : null;
                String newVideoMetaString = customData != null ? customData.optString("meta") : null;
                MetaParser parser = new MetaParser(newVideoMetaString);
                statusText.setText(parser.getTitle());

                // When the remote value is null or differs, the title hides and the play button
                // shows; a null playbackInfo throws here and is logged below.
                boolean isVideoPlaying = playbackInfo.equals(playbackInfoFromRemote);

                statusText.setVisibility(isVideoPlaying ? VISIBLE : GONE);
                playButton.setVisibility(isVideoPlaying ? GONE : VISIBLE);
                setDeviceInfo(castContext.d().c());
            } else if (callBack != null) {
                // In this branch the session is null or lacks s() or j(), so showSessionStatus
                // receives that same session and shows each posted string.
                callBack.observeForever(status -> showSessionStatus(castSession, (String) status));
            }
        } catch (Exception e) {
            // A throw from the chain, parsing or comparison is logged with its stack trace and
            // leaves the views partly updated.
            PlaybackUtils.logMessage("CastConnectView", Log.getStackTraceString(e));
        }
    }

    public void setCastContext(u4.b_2 castContext) {
        this.castContext = castContext;
    }

    public interface VideoPlayerListener {
        void onCastControlsRequested();
    }
}
