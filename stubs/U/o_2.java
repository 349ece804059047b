package U;

import android.net.Uri;

/** Stand-in for the Media3 engine's data spec: the address to load and, for a POST, its body. */
public final class o_2 {
    public final Uri a;
    /**
     * A body here stands for a POST; Media3's DataSpec names the HTTP method in a field of its
     * own.
     */
    public final byte[] b;

    public o_2(Uri uri, byte[] body) {
        a = uri;
        b = body;
    }
}
