// Stand-in for the web service behind http://www.backup-service.example/msb.php: a small HTTP server on
// 127.0.0.1 that the program reaches through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
// Usage: webservice PORT VERSION (run from the repository root, it reads stubs/standin/ads.json).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class webservice {

    static final Path ADS_FILE = Paths.get("stubs", "standin", "ads.json");

    static String version;

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.out.println("Usage: webservice PORT VERSION");
            return;
        }
        int port = Integer.parseInt(args[0]);
        version = args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", webservice::handle);
        server.start();
        System.out.println("Web service stand-in on 127.0.0.1:" + port + ", version " + version);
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
