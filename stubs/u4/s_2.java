// Stand-in for a Cast framework session (obfuscated name): its id and whether it is connected.
package u4;

public class s_2 {
    public final String sessionId;
    boolean connected = true;

    s_2(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean d() {
        return connected;
    }
}
