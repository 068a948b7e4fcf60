/*
 * Stand-in for the QSO log server (https://qsolog.example/api/save_ops.php), which can't be had
 * here. It serves HTTPS on 127.0.0.1:443 with the self-signed certificate for qsolog.example in
 * stubs/qsolog.p12, keeps every operation posted to /api/save_ops.php (GET there lists them) and
 * answers success. stubs/hosts and that keystore, given to the JVM, point the app at it.
 * Run it on its own from the project's root: java stubs/qsolog/QsoLogServer.java
 */
package qsolog;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class QsoLogServer {
    /** Each operation received, its form fields in the order they came. */
    public static final List<Map<String, String>> received = new CopyOnWriteArrayList<>();
    private static HttpsServer server;

    public static void start() throws Exception {
        received.clear();
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/qsolog.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/save_ops.php", QsoLogServer::handle);
        server.start();
    }

    public static void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String reply = received.toString();
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> operation = new LinkedHashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                operation.put(URLDecoder.decode(field[0], UTF_8), field.length > 1 ? URLDecoder.decode(field[1], UTF_8) : "");
            }
            received.add(operation);
            System.out.println("Received " + operation);
            reply = "{\"status\":\"success\"}";
        }
        byte[] body = reply.getBytes(UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("QSO log stand-in serving https://qsolog.example/api/save_ops.php on 127.0.0.1:443");
    }
}
