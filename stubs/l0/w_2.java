package l0;

import android.net.Uri;

/**
 * Stand-in for the Media3 engine's download request: id (a), uri (b), offline licence key set id
 * (e) and app data (g).
 */
public final class w_2 {
    public final String a;
    public final Uri b;
    public final byte[] e;
    public final byte[] g;

    public w_2(String id, Uri uri, byte[] keySetId, byte[] data) {
        this.a = id;
        this.b = uri;
        this.e = keySetId;
        this.g = data;
    }
}
