package l0;

import androidx.media3.exoplayer.dash.DashMediaSource;

/** Stand-in for the Media3 engine's download helper: the media source of a downloaded DASH stream. */
public final class n_2 {
    private n_2() {
    }

    /**
     * Always a DASH source; Media3's helper picks the source type from the request's mime type.
     */
    public static n0.F_2 n(w_2 request, V.c_2.c_3 cacheFactory, e0.x_2 drm) {
        return new DashMediaSource.Factory(cacheFactory).c(item -> drm)
                .e(new O.z_2.c_2().j(request.uri).f("application/dash+xml").a());
    }
}
