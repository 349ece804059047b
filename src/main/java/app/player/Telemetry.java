/*
 * Turns playback facts into name and value strings for the analytics session's logEvent. Every
 * method goes through log, so a null session drops the event without error. Values with several
 * parts are joined with commas in a fixed order.
 */
package app.player;

import analytics.PlayerListener;

/** Records playback facts in the analytics session; a player without a session records nothing. */
final class Telemetry {
    private Telemetry() {
    }

    /**
     * The null check is the only guard; every value string is passed on exactly as built.
     */
    private static void log(PlayerListener session, String name, String value) {
        if (session != null) {
            session.logEvent(name, value);
        }
    }

    /** The tags the licence server sends with a licence. */
    static void addTags(PlayerListener session, String tags) {
        log(session, "tags", tags);
    }

    /** When the licence server's answer arrived. */
    static void recordTimestamp(PlayerListener session, long timestamp) {
        log(session, "licenseTime", String.valueOf(timestamp));
    }

    /** Remaining licence and playback seconds of an offline key when its playback ends. */
    static void recordSessionEnd(PlayerListener session, long licenseRemaining, long playbackRemaining) {
        // Worked example: 3600 licence seconds and 120 playback seconds are logged as 3600,120.
        log(session, "offlineKeyRemaining", licenseRemaining + "," + playbackRemaining);
    }

    /** The device's DRM properties. */
    static void logDrmProperties(PlayerListener session, org.json.JSONObject properties) {
        // A null properties object is logged as the text null.
        log(session, "drmProperties", String.valueOf(properties));
    }

    /** The metadata the session was prepared with. */
    static void logMeta(PlayerListener session, String metaJson) {
        log(session, "meta", metaJson);
    }

    /** The video: id, title, whole seconds and its techs. */
    static void logVideoInfo(PlayerListener session, String videoId, String title, int durationSeconds,
            String[] techs) {
        // Worked example: id v1, title Intro, 95 seconds and techs dash and hls give
        // v1,Intro,95,[dash, hls]. A comma inside the title is not escaped.
        log(session, "videoInfo", videoId + "," + title + "," + durationSeconds + ","
                + java.util.Arrays.toString(techs));
    }

    /** How long the metadata took to arrive, in ms. */
    static void logMetaLatency(PlayerListener session, long latencyMs) {
        log(session, "metaLatency", String.valueOf(latencyMs));
    }

    /** A metadata fetch that is tried again: its URL, status and transport. */
    static void logMetaRetry(PlayerListener session, org.json.JSONObject attributes) {
        // attributes must not be null, since toString is called on it directly.
        log(session, "metaRetry", attributes.toString());
    }

    /** An error of the preparation, with where it arose and the device's network state. */
    static void reportError(PlayerListener session, String source, String deviceState,
            AttestationResult result) {
        // result.errorInfo must not be null. The value lists the code, source, device state, error
        // type and details, in that order.
        log(session, "error", result.code + "," + source + "," + deviceState + ","
                + result.errorInfo.type + "," + result.errorInfo.details);
    }

    /** The stream type chosen. */
    static void logStreamType(PlayerListener session, String type) {
        log(session, "streamType", type);
    }
}
