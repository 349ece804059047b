package m0;

/** Stand-in for the Media3 engine's download requirements (network, charging, idle, storage). */
public final class b_2 {
}
