/*
 * Stand-in for the childcare centre's portal server, which can't be had here: an HTTPS server on
 * this machine (127.0.0.1:443, the host name mapped by stubs/portal/hosts) serving only what the
 * app calls, from the data files beside this one: users.properties, notices.properties and files/.
 * The tests and the app's start command start it in a process of its own; on its own, after a
 * build has made its key pair:
 *   java -Dportal.keystore=target/portal-key.p12 -Dportal.password=portal-stand-in stubs/portal/Portal.java
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Portal {

    private static final String SESSION_COOKIE = "PHPSESSID";

    private static final Path DATA = Paths.get(System.getProperty("portal.data", "stubs/portal"));
    /** Session id to the user's e-mail, and to the device it was opened from. */
    private static final Map<String, String> sessionUsers = new ConcurrentHashMap<>();
    private static final Map<String, String> sessionDevices = new ConcurrentHashMap<>();
    /** The push token registered for each user's e-mail. */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static Properties users;
    private static Properties notices;

    private Portal() {
    }

    public static void main(String[] args) throws Exception {
        users = load("users.properties");
        notices = load("notices.properties");

        char[] password = System.getProperty("portal.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("portal.keystore")))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.getInteger("portal.port", 443)), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", Portal::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Portal stand-in listening on https://" + server.getAddress().getHostString() + ":"
                + server.getAddress().getPort() + "/");
    }

    private static Properties load(String name) throws IOException {
        Properties properties = new Properties();
        try (Reader in = Files.newBufferedReader(DATA.resolve(name), StandardCharsets.UTF_8)) {
            properties.load(in);
        }
        return properties;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            String session = sessionOf(exchange);
            String user = session == null ? null : sessionUsers.get(session);

            // The portal's own endpoints take the app's id and version with every request.
            boolean endpoint = path.isEmpty() || path.endsWith(".php");
            if (endpoint && (query.get("appId") == null || query.get("version") == null)) {
                send(exchange, 400, null, null);
                return;
            }

            switch (exchange.getRequestMethod() + " " + path) {
                case "POST ":
                    account(exchange, session, form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                    break;
                case "GET is-authenticated.php":
                    send(exchange, user == null ? 401 : 200, null, null);
                    break;
                case "GET get-homescreen-vars.php":
                    if (user == null) {
                        send(exchange, 401, null, null);
                    } else {
                        send(exchange, 200, "application/json", noticesOf(user).getBytes(StandardCharsets.UTF_8));
                    }
                    break;
                case "POST push/token-register-android.php":
                    String token = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("token");
                    if (user == null) {
                        send(exchange, 401, null, null);
                    } else if (token == null || token.isEmpty()) {
                        send(exchange, 400, null, null);
                    } else {
                        tokens.put(user, token);
                        System.out.println("Push token registered for " + user);
                        send(exchange, 200, null, null);
                    }
                    break;
                case "GET get-logo.php":
                    file(exchange, "logo.png");
                    break;
                default:
                    if (exchange.getRequestMethod().equals("GET") && !endpoint) {
                        file(exchange, path);
                    } else {
                        send(exchange, 404, null, null);
                    }
            }
        } finally {
            exchange.close();
        }
    }

    /** action=login opens a session for right credentials; action=logout ends the device's sessions. */
    private static void account(HttpExchange exchange, String session, Map<String, String> form) throws IOException {
        String device = form.get("device");
        if (!"app".equals(form.get("source")) || device == null) {
            send(exchange, 400, null, null);
        } else if ("login".equals(form.get("action"))) {
            String email = form.get("email");
            String password = email == null ? null : users.getProperty(email);
            if (password == null || !password.equals(form.get("password"))) {
                send(exchange, 401, null, null);
                return;
            }
            String id = UUID.randomUUID().toString();
            sessionUsers.put(id, email);
            sessionDevices.put(id, device);
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + id + "; Path=/; Secure; HttpOnly");
            send(exchange, 200, null, null);
        } else if ("logout".equals(form.get("action"))) {
            if (session != null) {
                sessionUsers.remove(session);
            }
            sessionDevices.entrySet().removeIf(entry -> {
                boolean ended = entry.getValue().equals(device);
                if (ended) {
                    sessionUsers.remove(entry.getKey());
                }
                return ended;
            });
            send(exchange, 200, null, null);
        } else {
            send(exchange, 400, null, null);
        }
    }

    private static String noticesOf(String user) {
        StringBuilder json = new StringBuilder("{\"notices\": {");
        String prefix = user + "/";
        for (String name : notices.stringPropertyNames()) {
            if (name.startsWith(prefix)) {
                json.append(json.charAt(json.length() - 1) == '{' ? "" : ", ")
                        .append('"').append(name.substring(prefix.length())).append("\": \"")
                        .append(notices.getProperty(name)).append('"');
            }
        }
        return json.append("}}").toString();
    }

    private static void file(HttpExchange exchange, String name) throws IOException {
        Path files = DATA.resolve("files").normalize();
        Path file = files.resolve(name).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            send(exchange, 404, null, null);
        } else {
            send(exchange, 200, Files.probeContentType(file), Files.readAllBytes(file));
        }
    }

    private static String sessionOf(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(SESSION_COOKIE)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] nameValue = pair.split("=", 2);
                values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    /** Refusals and errors go out with no body. */
    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Cache-Control", "no-store");
        if (contentType != null) {
            exchange.getResponseHeaders().add("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
