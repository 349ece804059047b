package U;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Stand-in for the Media3 engine's file data source: reads a local file. */
public final class p_2 implements g_2 {

    @Override
    public byte[] a(o_2 spec) throws IOException {
        try {
            return Files.readAllBytes(new File(spec.a.getPath()).toPath());
        } catch (IOException e) {
            // Wraps the error with no error code, where Media3's FileDataSourceException also
            // carries a PlaybackException error code.
            throw new c_2(e);
        }
    }

    public static final class c_2 extends IOException {
        public c_2(Throwable cause) {
            super(cause);
        }
    }
}
