package e0;

/** Stand-in for the Media3 engine's DRM session manager provider. */
public interface A_2 {
    x_2 a(O.z_2 mediaItem);
}
