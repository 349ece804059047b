package e0;

/** Stand-in for the Media3 engine's DRM session; a_2 is its error. */
public interface n_2 {
    class a_2 extends Exception {
        public a_2(Throwable cause) {
            super(cause);
        }
    }
}
