/*
 * An immutable value whose three fields are set once in the constructor and read directly by
 * listeners.
 */
package model;

/**
 * An error reported to the player's listeners: its code, its text and an HTTP status (-1 when
 * there is none).
 */
public class PlaybackError {
    public final int code;
    public final String errorMsg;
    public final int httpStatus;

    public PlaybackError(int code, String errorMsg, int httpStatus) {
        this.code = code;
        this.errorMsg = errorMsg;
        this.httpStatus = httpStatus;
    }
}
