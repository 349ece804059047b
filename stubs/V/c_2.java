package V;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the Media3 engine's cache data source: reads what a download stored, one file per
 * address, named by the address's hash in the download's folder.
 */
public final class c_2 implements U.g_2 {
    private final File folder;

    c_2(File folder) {
        this.folder = folder;
    }

    /** The file that holds what was downloaded from the address. */
    public static File fileFor(File folder, Uri uri) {
        return new File(folder, Integer.toHexString(uri.toString().hashCode()));
    }

    @Override
    public byte[] a(U.o_2 spec) throws IOException {
        // An address that was never stored fails here with p_2.c_2; on a miss, Media3's
        // CacheDataSource can fall back to its upstream source.
        return new U.p_2().a(new U.o_2(Uri.fromFile(fileFor(folder, spec.a)), null));
    }

    /** Factory over a download's folder. */
    public static final class c_3 implements U.g_2.a_2 {
        private final File folder;

        public c_3(File folder) {
            this.folder = folder;
        }

        @Override
        public U.g_2 a() {
            return new c_2(folder);
        }
    }
}
