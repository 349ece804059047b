package Y;

/**
 * Stand-in for the Media3 engine's screen/orientation helper (Y.w_2), with only the members
 * PlayerControlView calls: J drops a listener, release frees the helper.
 */
public class w_2 {
    private final java.util.List<Object> listeners = new java.util.ArrayList<>();

    public void J(Object listener) {
        listeners.remove(listener);
    }

    public void release() {
        listeners.clear();
    }
}
