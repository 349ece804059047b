/*
 * Groups the immutable values that session preparation hands to a player. PlaybackRequest carries
 * the request, the metadata JSON, the integrity answer and the playback settings, and
 * PlaybackPosition carries a resume point. Every field is final and assigned once in its
 * constructor, and objects and arrays are stored by reference exactly as given.
 */
package app.player;

import download.DownloadEntry;
import integrity.IntegrityResponse;
import model.MediaVariant;
import request.MediaRequest;

/**
 * What a prepared session hands a player, and the resume position the licence server sends. The
 * players implement it, so BasePlayer.PlaybackRequest names the same class.
 */
public interface PlaybackData {
    /**
     * Built by the session preparer. A cached spec supplies the start position, caption language,
     * tracks, speed and autoplay; otherwise they start at zero, none, none, the chosen speed and
     * the request's autoplay.
     */
    final class PlaybackRequest {
        /**
         * HlsPlayer takes the video id from its playbackInfo and the MetaData config from its
         * playerOptions.
         */
        public final MediaRequest mediaRequest;
        /** The metadata JSON. */
        public final String payload;
        public final IntegrityResponse integrity;
        public final int startPosition;
        public final String captionLanguage;
        /**
         * Stored as given rather than copied, so later changes to the caller's array show through.
         */
        public final MediaVariant[] tracks;
        public final Object tag;
        public final String annotationCode;
        /** Offline key JSON: "ext_manf" (the stored manifest) and Base64 "ext_k" (the key set). */
        public final String extras;
        public final DownloadEntry download;
        /** Saved offline without a key of its own: the licence server is asked. */
        public final boolean external;
        /** An offline request without a stored entry, played online. */
        public final boolean refresh;
        public final float speed;
        public final boolean autoPlay;

        public PlaybackRequest(MediaRequest mediaRequest, String payload, IntegrityResponse integrity,
                int startPosition, String captionLanguage, MediaVariant[] tracks, Object tag,
                String annotationCode, String extras, DownloadEntry download, boolean external,
                boolean refresh, float speed, boolean autoPlay) {
            // No argument is checked; null values are stored as they are.
            this.mediaRequest = mediaRequest;
            this.payload = payload;
            this.integrity = integrity;
            this.startPosition = startPosition;
            this.captionLanguage = captionLanguage;
            this.tracks = tracks;
            this.tag = tag;
            this.annotationCode = annotationCode;
            this.extras = extras;
            this.download = download;
            this.external = external;
            this.refresh = refresh;
            this.speed = speed;
            this.autoPlay = autoPlay;
        }
    }

    /** Resume time in ms and the server's sync delta. */
    final class PlaybackPosition {
        public final long resumeTime;
        public final long syncDelta;

        /**
         * Both values are stored unchanged, with no conversion between units.
         */
        public PlaybackPosition(long resumeTime, long syncDelta) {
            this.resumeTime = resumeTime;
            this.syncDelta = syncDelta;
        }
    }
}
