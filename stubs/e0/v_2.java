package e0;

/** Stand-in for the Media3 engine's DRM session event listener; a_2 dispatches its events. */
public interface v_2 {
    final class a_2 {
    }
}
