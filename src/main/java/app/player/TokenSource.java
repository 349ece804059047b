/*
 * Lists the places a token can come from, each with a label equal to its name.
 */
package app.player;

enum TokenSource {
    SDK ("SDK"),
    SERVER ("SERVER"),
    CLIENT ("CLIENT"),
    NONE ("NONE"),
    ;

    private final String label;

    TokenSource(String label) {
        this.label = label;
    }

    String getLabel() {
        return label;
    }
}
