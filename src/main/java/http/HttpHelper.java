/*
 * Blocking HTTP GET that reads a whole reply body as UTF-8 text and turns every failure into null.
 */
package http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HttpHelper {
    private HttpHelper() {
    }

    /**
     * GETs the URL and returns the reply's body, or null when the request fails.
     */
    public static String get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // A host that won't connect fails after 10 s; one that stops sending fails after 30 s
            // without data.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString(StandardCharsets.UTF_8.name());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
