/*
 * The setting that points the app at the stand-in server without changing the app: a URL stream handler for https
 * (every address the app calls is https) that opens https://host/path?query as
 * http://127.0.0.1:<port>/host/path?query. Other protocols keep the JVM's handlers.
 */
package stubserver;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class HttpsToLocal extends URLStreamHandler {

    private static final String PORT = "stubserver.port";

    /** Points https at the server on this port; installs the handler once per JVM. */
    public static synchronized void install(int port) {
        System.setProperty(PORT, String.valueOf(port));
        if (System.getProperty(PORT + ".installed") == null) {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new HttpsToLocal() : null);
            System.setProperty(PORT + ".installed", "true");
        }
    }

    static URL local(URL url) throws IOException {
        String query = url.getQuery() == null ? "" : "?" + url.getQuery();
        return new URL("http", "127.0.0.1", Integer.parseInt(System.getProperty(PORT)),
                "/" + url.getHost() + url.getPath() + query);
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        return local(url).openConnection();
    }

    @Override
    protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        return local(url).openConnection(proxy);
    }
}
