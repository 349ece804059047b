package O;

import java.io.IOException;

/** Stand-in for the Media3 engine's parser exception: a manifest that cannot be read. */
public class E_2 extends IOException {
    public E_2(String message, Throwable cause) {
        super(message, cause);
    }
}
