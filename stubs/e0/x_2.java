package e0;

/** Stand-in for the Media3 engine's DRM session manager: loads the keys for a stream's init data. */
public interface x_2 {
    void a(byte[] initData) throws n_2.a_2;
}
