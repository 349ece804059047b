// Stand-in for the Play services API exception that carries a status code (Play Integrity
// stand-in, see README).
package api;

public class ApiStatusException extends Exception {
    private final int statusCode;

    public ApiStatusException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
