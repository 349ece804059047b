package m0;

/** Stand-in for the Media3 engine's download requirements: a set of flags (network, charging, ...). */
public final class b_2 {
    public final int a;

    public b_2(int flags) {
        a = flags;
    }
}
