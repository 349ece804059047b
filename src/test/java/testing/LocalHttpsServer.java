/*
 * Loads the key store that the trust store properties name, so one file holds this server's key
 * and is what clients trust. The constructor then binds the JDK HttpsServer to loopback port 443
 * and starts it, so handle adds contexts to a server that is already running; reply writes one
 * complete UTF-8 answer.
 */
package testing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS server on 127.0.0.1:443 for tests. The surefire argLine maps the hosts the code names to
 * 127.0.0.1 and trusts the test key store, whose certificate this server presents. Start one per
 * test (try-with-resources or @Before/@After), register handlers per path, close it to free the
 * port.
 */
public final class LocalHttpsServer implements AutoCloseable {
    private final HttpsServer server;

    public LocalHttpsServer() throws Exception {
        // The same password opens the store and its keys; with the property unset, toCharArray
        // throws NullPointerException.
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // No executor was set, so handlers run on the server's own dispatch thread, one exchange
        // at a time.
        server.start();
    }

    /** Requests whose path starts with path go to handler. */
    public LocalHttpsServer handle(String path, HttpHandler handler) {
        // A second context for the same path throws IllegalArgumentException, so each path can be
        // registered once per server.
        server.createContext(path, handler);
        return this;
    }

    /** Sends status and body as the whole answer. */
    public static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // To this API a length of 0 means chunked of any length, so an empty body is sent chunked
        // and ends when the stream closes.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        // Waits 0 seconds for exchanges still open, so the port is freed at once.
        server.stop(0);
    }
}
