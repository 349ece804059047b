/*
 * Stream formats a load can be prepared as; initPlayer builds the DASH player only for DASH.
 */
package app.player;

enum StreamProtocol {
    DASH ("dash"),
    HLSE ("hlse"),
    ;
    private final String label;

    StreamProtocol(String label) {
        this.label = label;
    }

    String getLabel() {
        return label;
    }
}
