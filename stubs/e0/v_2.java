package e0;

/** Stand-in for the Media3 engine's DRM event dispatcher. */
public class v_2 {
    public static class a_2 {}
}
