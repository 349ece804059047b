package j0;

/** Stand-in for the Media3 engine's codec renderer; b_2 is its decoder initialisation error. */
public final class w_2 {
    private w_2() {
    }

    public static final class b_2 extends Exception {
        public b_2(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
