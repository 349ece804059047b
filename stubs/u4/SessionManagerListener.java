// Stand-in for the Cast framework's session listener, whose name the code does not give; its
// methods keep the obfuscated names the code overrides.
package u4;

public interface SessionManagerListener {
    void l(s_2 session); // starting

    void q(s_2 session, int error); // start failed

    void f(s_2 session, String sessionId); // resuming

    void g(s_2 session, String sessionId); // resumed, with its id

    void p(s_2 session, boolean wasSuspended); // resumed after a suspension

    void a(s_2 session, int error); // resume failed

    void n(s_2 session, int reason); // suspended

    void k(s_2 session); // ending

    void i(s_2 session, int error); // ended
}
