package l0;

/** Stand-in for the default implementations of the Media3 engine's download listener: they do nothing. */
public final class u_2 {
    private u_2() {
    }

    public static void a(s_2.d_2 listener, s_2 manager, c_2 download) {
    }

    public static void b(s_2.d_2 listener, s_2 manager, boolean waitingForRequirements) {
    }

    public static void c(s_2.d_2 listener, s_2 manager) {
    }

    public static void d(s_2.d_2 listener, s_2 manager) {
    }

    public static void e(s_2.d_2 listener, s_2 manager, m0.b_2 requirements, int notMetRequirements) {
    }

    public static void f(s_2.d_2 listener, s_2 manager, boolean waitingForRequirements) {
    }
}
