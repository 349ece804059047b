package vdo.player.ui;

/** The listener PlayerControlView removes from its screen helper when it releases it. */
public class OrientationListener {
}
