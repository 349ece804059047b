package e0;

/** Stand-in for the Media3 engine's default DRM provider: items here carry no DRM settings. */
public final class l_2 implements A_2 {
    @Override
    public x_2 a(O.z_2 mediaItem) {
        // Always fails, even for items with DRM settings, which Media3's provider serves.
        return initData -> {
            throw new n_2.a_2(new IllegalStateException("Media does not support uuid"));
        };
    }
}
