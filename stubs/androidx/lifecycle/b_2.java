// Stand-in for the obfuscated default bodies of c_2 (a default lifecycle observer): like the real
// DefaultLifecycleObserver's, they do nothing. a create, b destroy, c pause, d resume, e start, f stop.
package androidx.lifecycle;

public final class b_2 {
    private b_2() {}

    public static void a(c_2 observer, o_2 owner) {}

    public static void b(c_2 observer, o_2 owner) {}

    public static void c(c_2 observer, o_2 owner) {}

    public static void d(c_2 observer, o_2 owner) {}

    public static void e(c_2 observer, o_2 owner) {}

    public static void f(c_2 observer, o_2 owner) {}
}
