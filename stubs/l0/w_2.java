package l0;

import android.net.Uri;

/**
 * Stand-in for the Media3 engine's download request: the download's id, the manifest it was
 * downloaded from, the offline key set id and the app's metadata for it.
 */
public final class w_2 {
    public final String id;
    public final Uri uri;
    public final byte[] keySetId;
    public final byte[] metadata;

    public w_2(String id, Uri uri, byte[] keySetId, byte[] metadata) {
        this.id = id;
        this.uri = uri;
        this.keySetId = keySetId;
        this.metadata = metadata;
    }
}
