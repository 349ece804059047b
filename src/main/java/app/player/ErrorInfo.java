/*
 * Holds the facts of one playback error in final public fields. HlsPlayer fills type with an
 * exception's simple name or the failing stage, and fills code with an HTTP status or -1.
 */
package app.player;

/**
 * What lies behind an error: its source type, a status code (-1 when none), the URI involved and
 * details. A suppressed error is handled elsewhere and not passed to the player's callback.
 */
public class ErrorInfo {
    public final String type;
    public final int code;
    public final String uri;
    public final String details;
    public final boolean suppressed;

    public ErrorInfo(String type, int code, String uri, String details) {
        // Errors built with four arguments are never suppressed.
        this(type, code, uri, details, false);
    }

    public ErrorInfo(String type, int code, String uri, String details, boolean suppressed) {
        this.type = type;
        this.code = code;
        this.uri = uri;
        this.details = details;
        this.suppressed = suppressed;
    }
}
