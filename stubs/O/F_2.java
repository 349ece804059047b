package O;

/** Stand-in for the Media3 engine's playback exception. */
public class F_2 extends Exception {
    public F_2(String message, Throwable cause) {
        super(message, cause);
    }
}
