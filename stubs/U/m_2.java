package U;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Media3 engine's default HTTP data source: a GET, or a POST when the spec has a
 * body, over java.net; local files (a file: address or a bare path) go to the file data source.
 */
public final class m_2 implements q_2 {
    private final String userAgent;

    m_2(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public byte[] a(o_2 spec) throws IOException {
        if (spec.a.getScheme() == null || "file".equals(spec.a.getScheme())) {
            return new p_2().a(spec);
        }
        try {
            // No connect or read timeout is set, so a stalled server blocks this call; Media3's
            // DefaultHttpDataSource defaults to 8 s for each.
            HttpURLConnection c = (HttpURLConnection) new URL(spec.a.toString()).openConnection();
            if (userAgent != null) {
                c.setRequestProperty("User-Agent", userAgent);
            }
            if (spec.b != null) {
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(spec.b);
                }
            }
            int status = c.getResponseCode();
            if (status < 200 || status > 299) {
                throw new e_2(status, read(c.getErrorStream()), spec);
            }
            return read(c.getInputStream());
        } catch (c_2 e) {
            throw e;
        } catch (IOException e) {
            throw new c_2(e.getMessage(), e, spec);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream s = in) {
                s.transferTo(out);
            }
        }
        return out.toByteArray();
    }

    /** Factory; d sets the user agent. */
    public static final class b_2 implements q_2.b_2 {
        private String userAgent;

        public b_2 d(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        @Override
        public g_2 a() {
            return new m_2(userAgent);
        }
    }
}
