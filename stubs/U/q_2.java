package U;

import java.io.IOException;

/** Stand-in for the Media3 engine's HTTP data source, its factory and its errors. */
public interface q_2 extends g_2 {

    interface b_2 extends g_2.a_2 {
    }

    /** A failed HTTP load; h is the request that failed. */
    class c_2 extends IOException {
        public final o_2 h;

        public c_2(String message, Throwable cause, o_2 spec) {
            super(message, cause);
            h = spec;
        }
    }

    /** An answer with a status outside 2xx; j is the status, k the answer's body. */
    class e_2 extends c_2 {
        /**
         * Keeps status and body only; Media3's InvalidResponseCodeException also keeps the
         * response message and header fields.
         */
        public final int j;
        public final byte[] k;

        public e_2(int status, byte[] body, o_2 spec) {
            super("Response code: " + status, null, spec);
            j = status;
            k = body;
        }
    }
}
