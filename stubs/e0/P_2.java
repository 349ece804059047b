package e0;

/** Stand-in for the Media3 engine's keys-expired exception. */
public final class P_2 extends Exception {
}
