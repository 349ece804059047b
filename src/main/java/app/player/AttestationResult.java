/*
 * An immutable error result. BasePlayer turns it into a PlaybackError and uses -1 as the detail
 * code when errorInfo is null.
 */
package app.player;

/** An error result: its code, the text shown for it and what lies behind it. */
public class AttestationResult {
    public final int code;
    public final String message;
    public final ErrorInfo errorInfo;

    public AttestationResult(int code, String message, ErrorInfo errorInfo) {
        this.code = code;
        this.message = message;
        this.errorInfo = errorInfo;
    }
}
