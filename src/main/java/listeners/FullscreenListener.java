/*
 * A single callback from the controls, told which way fullscreen should go.
 */
package listeners;

/** Told when the controls' fullscreen button is pressed; answers whether it handled the change. */
public interface FullscreenListener {
    boolean onFullscreenAction(boolean enterFullscreen);
}
