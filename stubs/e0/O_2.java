package e0;

import android.net.Uri;

import java.util.UUID;

/** Stand-in for the Media3 engine's HTTP DRM callback: POSTs the key request to the licence URL. */
public final class O_2 implements T_2 {
    private final String url;
    private final U.q_2.b_2 factory;

    /**
     * forceDefaultUrl is ignored and url is always used, whereas Media3's callback prefers the key
     * request's own licence URL unless forced.
     */
    public O_2(String url, boolean forceDefaultUrl, U.q_2.b_2 factory) {
        this.url = url;
        this.factory = factory;
    }

    @Override
    public byte[] b(UUID uuid, byte[] keyRequest) throws S_2 {
        try {
            return factory.a().a(new U.o_2(Uri.parse(url), keyRequest));
        } catch (Exception e) {
            throw new S_2(e);
        }
    }
}
