/*
 * Steps compare by declaration order. CLICK.compareStep(SEEK) compares ordinal 1 with 3 and gives
 * -1.
 */
package vdo.player.ui;

/** How far a viewer went in the controls, in order: a click, a search, a seek to a result. */
public enum PlayerStep {
    DEFAULT, CLICK, SEARCH, SEEK;

    /** Negative when this step comes before the other one. */
    public Integer compareStep(PlayerStep other) {
        return Integer.compare(ordinal(), other.ordinal());
    }
}
