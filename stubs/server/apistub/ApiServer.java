/*
 * Serves canned API replies over HTTPS on localhost port 8443, using a key from the PKCS12 file
 * and answers drawn from data.json, both read from DIR when start first runs. Each request reaches
 * the single handler, which picks a reply by path suffix (or, for the chain lookup, the exact
 * path) and writes it as UTF-8 with status 200, or sends 404 with no body when no path matches.
 * The configuration, image and login replies first compare the query's secretKey with a SHA-256
 * hex digest built from data.json's package name, answering KO on a mismatch. Installations are
 * matched by comparing their numeric IdInstalacion, as text, with the query value, and
 * configuration replies replace both host fields with HOST.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's remote API (not reachable here): an HTTPS server on localhost:8443 that
 * answers the configuration, image, login and chain requests from data.json beside it.
 */
public final class ApiServer {
    public static final String DIR = "stubs/server/";
    public static final String HOST = "localhost:8443";
    private static HttpsServer server;
    private static JSONObject data;
    /** How many configuration requests have been answered. */
    public static int configurationRequests;

    private ApiServer() {
    }

    /** Starts the server once per process. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR, "data.json")), StandardCharsets.UTF_8));
        char[] password = "stubpass".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "stub.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("localhost", 8443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ApiServer::handle);
        server.start();
    }

    /** Synchronized, so that a test holding this class's lock holds every reply back. */
    private static synchronized void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String reply;
            if (path.endsWith("/InstalacionesApp/GetConfiguracionInstalacionApp")) {
                reply = configuration(query);
            } else if (path.endsWith("/RecuperarImagenesPersonalizacion/GetImagenPersonalizada")) {
                reply = image(query);
            } else if (path.endsWith("/login/GetPersonaXEmailPassword")) {
                reply = login(query);
            } else if (path.equals("/api/installations/bychain")) {
                reply = chain(query);
            } else {
                reply = null;
            }
            byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static String configuration(Map<String, String> query) throws Exception {
        configurationRequests++;
        if (!secretKey("").equals(query.get("secretKey"))) {
            return "KO";
        }
        JSONObject installation = installation(query.get("idInstalacion"));
        if (installation == null) {
            return new JSONObject().put("Code", 404).toString();
        }
        JSONObject configuration = new JSONObject(installation.toString());
        configuration.remove("Code");
        configuration.put("HostApi", HOST).put("HostServidor", HOST);
        return new JSONObject().put("Code", installation.getInt("Code"))
                .put("Configuracion", new JSONObject().put("Configuracion", configuration)).toString();
    }

    private static String image(Map<String, String> query) throws Exception {
        if (!secretKey("").equals(query.get("secretKey")) || installation(query.get("idInstalacion")) == null) {
            return "KO";
        }
        return Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(DIR, "placeholder.png")));
    }

    private static String login(Map<String, String> query) throws Exception {
        String id = query.get("idInstalacion");
        if (!secretKey(":" + id).equals(query.get("secretKey"))) {
            return "KO";
        }
        String message = "No existe ningún usuario con ese email en este centro";
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("email").equals(query.get("email"))
                    && String.valueOf(user.getJSONObject("Persona").getInt("IdInstalacion")).equals(id)) {
                if (user.getString("password").equals(query.get("password"))) {
                    return new JSONObject().put("Correcto", true).put("Mensaje", "")
                            .put("Persona", user.getJSONObject("Persona")).toString();
                }
                message = "La contraseña no es correcta";
            }
        }
        return new JSONObject().put("Correcto", false).put("Mensaje", message).toString();
    }

    private static String chain(Map<String, String> query) throws Exception {
        JSONArray reply = new JSONArray();
        JSONArray installations = data.getJSONArray("installations");
        for (int i = 0; i < installations.length(); i++) {
            JSONObject installation = installations.getJSONObject(i);
            if (String.valueOf(installation.optInt("IdCadena")).equals(query.get("chainid"))) {
                reply.put(new JSONObject().put("nomInstalacion", installation.getString("NombreInstalacion"))
                        .put("idInstalacion", installation.getInt("IdInstalacion"))
                        .put("region", installation.getString("region")));
            }
        }
        return reply.toString();
    }

    private static JSONObject installation(String id) throws Exception {
        JSONArray installations = data.getJSONArray("installations");
        for (int i = 0; i < installations.length(); i++) {
            if (String.valueOf(installations.getJSONObject(i).getInt("IdInstalacion")).equals(id)) {
                return installations.getJSONObject(i);
            }
        }
        return null;
    }

    /** The SHA-256, in lowercase hex, of "package:EspecificaCentro" and the given suffix. */
    private static String secretKey(String suffix) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((data.getString("package") + ":EspecificaCentro" + suffix).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Map<String, String> query(String rawQuery) throws Exception {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}
