package app.player;

import analytics.PlayerListener;

/** Records playback facts in the analytics session; a player without a session records nothing. */
final class Telemetry {
    private Telemetry() {
    }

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
        log(session, "offlineKeyRemaining", licenseRemaining + "," + playbackRemaining);
    }
}
