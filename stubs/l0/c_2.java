package l0;

/** Stand-in for the Media3 engine's download: its request and state b (2 downloading, 3 completed, 4 failed). */
public final class c_2 {
    public final w_2 a;
    public final int b;

    public c_2(w_2 request, int state) {
        a = request;
        b = state;
    }
}
