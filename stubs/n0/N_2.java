package n0;

import android.net.Uri;

/** Stand-in for the Media3 engine's media source event listener: a load completed. */
public interface N_2 {
    void a(Uri uri, long bytesLoaded);
}
