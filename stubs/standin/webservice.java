// Stand-in for the web service behind https://www.backup-service.example/msb.php: a small HTTPS server that the
// program reaches through a proxy on 127.0.0.1 (-Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PORT), trusting the
// certificate the stand-in makes in target/webservice.p12 (-Djavax.net.ssl.trustStore=target/webservice.p12
// -Djavax.net.ssl.trustStorePassword=standin).
// Usage: webservice PORT VERSION (run from the repository root, it reads stubs/standin/ads.json).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class webservice {

    static final Path ADS_FILE = Paths.get("stubs", "standin", "ads.json");

    public static final Path KEYSTORE = Paths.get("target", "webservice.p12");
    public static final String PASSWORD = "standin";

    static String version;

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("Usage: webservice PORT VERSION");
            return;
        }
        int port = Integer.parseInt(args[0]);
        version = args[1];
        serve(port, webservice::handle);
        System.out.println("Web service stand-in behind the proxy 127.0.0.1:" + port + ", version " + version
                + ", certificate in " + KEYSTORE);
    }

    /** Serves the handler over HTTPS behind a proxy on 127.0.0.1:port that opens tunnels to it; gives the proxy's port. */
    public static int serve(int port, HttpHandler handler) throws Exception {
        if (!Files.exists(KEYSTORE)) {
            Files.createDirectories(KEYSTORE.getParent());
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "webservice", "-keyalg", "RSA", "-validity", "3650",
                    "-dname", "CN=www.backup-service.example", "-ext", "SAN=dns:www.backup-service.example",
                    "-keystore", KEYSTORE.toString(), "-storepass", PASSWORD).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make " + KEYSTORE);
            }
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(KEYSTORE.toFile(), PASSWORD.toCharArray()), PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", handler);
        server.start();
        ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        background(() -> {
            while (true) {
                Socket client = proxy.accept();
                background(() -> tunnel(client, server.getAddress()));
            }
        });
        return proxy.getLocalPort();
    }

    /** Answers a CONNECT request, then passes the bytes both ways between the client and the HTTPS server. */
    static void tunnel(Socket client, InetSocketAddress server) throws IOException {
        try (client; Socket upstream = new Socket(server.getAddress(), server.getPort())) {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            background(() -> {
                try (client) {
                    upstream.getInputStream().transferTo(out);
                }
            });
            in.transferTo(upstream.getOutputStream());
        }
    }

    interface Work {
        void run() throws Exception;
    }

    static void background(Work work) {
        Thread t = new Thread(() -> {
            try {
                work.run();
            } catch (Exception e) {
                // the connection has ended
            }
        }, "webservice");
        t.setDaemon(true);
        t.start();
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
            String action = params.getOrDefault("action", "");
            switch (action) {
                case "getversion": {
                    JSONObject o = new JSONObject();
                    o.put("version", version);
                    o.put("date", LocalDate.now().toString());
                    o.put("updates", "Bug fixes and small improvements.");
                    send(ex, 200, "application/json", new JSONArray().put(o).toString());
                    break;
                }
                case "downloadad":
                    send(ex, 200, "application/json", loadAds().toString());
                    break;
                case "sendemail":
                case "sendstats":
                    System.out.println("  " + action + " received:");
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        System.out.println("    " + e.getKey() + " = " + e.getValue());
                    }
                    send(ex, 200, "text/plain", action.equals("sendemail") ? "Message received" : "Stats received");
                    break;
                default:
                    send(ex, 400, "text/plain", "Unknown action: " + action);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "Error: " + e);
        } finally {
            ex.close();
        }
    }

    static JSONArray loadAds() throws IOException {
        JSONArray ads = new JSONArray(Files.readString(ADS_FILE, StandardCharsets.UTF_8));
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            Path img = ADS_FILE.resolveSibling(ad.getString("adimg"));
            ad.put("adimg", Base64.getEncoder().encodeToString(Files.readAllBytes(img)));
        }
        return ads;
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
