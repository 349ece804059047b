/*
 * Turns a prepared request into HLS playback. applyRequest parses the metadata JSON into the
 * manifest URL, caption list, duration, token and MetaData, then posts message 2 to the main
 * handler; if parsing fails it posts message 1 with an AttestationResult instead.
 * createMediaSource reads the stored manifestUrl and subtitleTracks, so it relies on a successful
 * applyRequest having run first. toPlaybackError maps an engine failure to an error code and
 * ErrorInfo, using the failure's stage and the HTTP status of its cause.
 */
package app.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import androidx.media3.exoplayer.hls.HlsMediaSource;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.PlayerListener;
import app.drm.PlaybackUtils;
import app.playback.ErrorMessages;
import app.playback.MetaParser;
import app.playback.model.Caption;
import app.playback.model.MetaData;
import app.playback.util.PlayerUtils.SecurityLevel;
import app.player.PlaybackData.PlaybackRequest;
import model.Token;

/**
 * The facade's player for HLSE: plays the metadata's "hlse" manifest, whose AES-128 keys the
 * engine loads from the playlist, with the metadata's captions.
 */
public final class HlsPlayer extends BasePlayer {
    /**
     * Assigned only in applyRequest and read only in createMediaSource.
     */
    private String manifestUrl;

    public HlsPlayer(Context context, SurfaceView surfaceView, PlayerListener playerListener) {
        super(context, surfaceView, playerListener);
    }

    @Override
    protected void applyRequest(PlaybackRequest playbackRequest) {
        try {
            MetaParser parser = new MetaParser(playbackRequest.payload);
            manifestUrl = new JSONObject(playbackRequest.payload).getJSONObject("hlse").getString("manifest");
            // Cleared before parsing so the captions of an earlier request are not kept beside the
            // new ones.
            subtitleTracks.clear();
            try {
                parser.parseCaptions(subtitleTracks);
            } catch (Exception ex) {
                // As for DASH, metadata without captions plays without them.
                PlaybackUtils.logMessage("VdoHls", Log.getStackTraceString(ex));
            }
            durationMillis = (int) parser.getDurationMillis();
            // The video id comes from the request's playbackInfo, not from the metadata payload.
            String videoId = PlaybackUtils.getVideoIdFromToken(playbackRequest.mediaRequest.playbackInfo);
            token = new Token(1, videoId, parser.getTitle(), parser.getDescription(), durationMillis);
            try {
                metaData = parser.buildConfigFor(playbackRequest.mediaRequest.playerOptions, "");
            } catch (Exception ex) {
                // As for DASH, a config failure falls back to an empty MetaData.
                metaData = new MetaData();
            }
        } catch (JSONException | UnsupportedEncodingException | RuntimeException ex) {
            PlaybackUtils.logMessage("VdoHls", Log.getStackTraceString(ex));
            // A parsing failure has no HTTP status or URI, so code is -1 and uri is null. Fields
            // assigned before the failing step keep their new values.
            ErrorInfo errorInfo = new ErrorInfo(ex.getClass().getSimpleName(), -1, null, ex.getMessage());
            mainHandler.obtainMessage(1, new AttestationResult(3100, ErrorMessages.getErrorMessage(3100), errorInfo))
                    .sendToTarget();
            // Returning here keeps message 2 from following the error message.
            return;
        }
        mainHandler.obtainMessage(2).sendToTarget();
    }

    @Override
    protected n0.F_2 createMediaSource(U.g_2.a_2 dataSourceFactory, n0.N_2 eventListener,
            Handler playerHandler, String userAgent, SecurityLevel securityLevel) {
        // Slot 0 holds the manifest source and the slots after it hold the captions in list order.
        // With two captions the array has three entries.
        n0.F_2[] sources = new n0.F_2[subtitleTracks.size() + 1];
        sources[0] = new HlsMediaSource.Factory(dataSourceFactory)
                .e(new O.z_2.c_2().j(Uri.parse(manifestUrl)).f("application/x-mpegURL").a());
        for (int i = 0; i < subtitleTracks.size(); i++) {
            Caption c = subtitleTracks.get(i);
            // Each caption becomes its own source, built from its uri with the text/vtt type, its
            // language and its label.
            sources[i + 1] = new n0.i0_2.b_2(dataSourceFactory).a(new O.z_2.k_2.a_2(Uri.parse(c.uri()))
                    .m("text/vtt").l(c.language()).k(c.label()).i(), -9223372036854775807L);
        }
        // The listener counts the main source's loads, as for DASH.
        sources[0].c(playerHandler, eventListener);
        // With no captions the manifest source is returned alone; otherwise all sources are passed
        // together to one n0.Q_2.
        return sources.length == 1 ? sources[0] : new n0.Q_2(sources);
    }

    /** Source errors: HTTP 4xx 5112, 5xx 5113, a bad playlist 6130, else 5110; renderer 6120; else 6101. */
    @Override
    protected AttestationResult toPlaybackError(O.F_2 playerException) {
        Y.u_2 epe = (Y.u_2) playerException;
        Exception cause = (Exception) epe.getCause();
        // status stays -1 unless the cause is a U.q_2.e_2, whose j field supplies it.
        int status = cause instanceof U.q_2.e_2 ? ((U.q_2.e_2) cause).j : -1;
        int code;
        // Worked example for stage 0: status 404 gives 5112 and 503 gives 5113. With no status and
        // an O.E_2 cause the result is 6130, and status 302 with any other cause gives 5110.
        if (epe.o == 0) {
            code = status >= 400 && status < 500 ? 5112 : status >= 500 && status < 600 ? 5113
                    : cause instanceof O.E_2 ? 6130 : 5110;
        } else {
            // A stage other than 0 or 1 gives 6121 when isSurfaceError accepts the cause, and 6101
            // otherwise.
            code = epe.o == 1 ? 6120 : isSurfaceError(cause) ? 6121 : 6101;
        }
        // uri stays null unless the cause is a U.q_2.c_2.
        String uri = cause instanceof U.q_2.c_2 ? String.valueOf(((U.q_2.c_2) cause).h.a) : null;
        // ErrorInfo.code keeps the raw status (-1 without one), not the mapped code, and details
        // holds the cause's full stack trace.
        ErrorInfo errorInfo = new ErrorInfo(epe.o == 0 ? "source" : epe.o == 1 ? "renderer" : "unexpected",
                status, uri, Log.getStackTraceString(cause));
        return new AttestationResult(code, ErrorMessages.getErrorMessage(code), errorInfo);
    }

    /**
     * Left empty: applyRequest stores no offline keys for this player.
     */
    @Override
    protected void releaseOfflineKeys() {
    }

    @Override
    public MetaData getLoadedMetaData() {
        // Returns what applyRequest stored, which may be the empty fallback MetaData.
        return metaData;
    }
}
