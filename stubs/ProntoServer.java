// Stand-in for the Pronto server, so that the plugin can be run here: it serves only what
// Connection calls, the client credentials token and the translations of a data file.
// Start: java stubs/ProntoServer.java PORT DATA_FILE CLIENT_ID CLIENT_SECRET
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves two loopback endpoints: a POST to the token path with grant_type client_credentials and
 * the id and secret given at start returns a random bearer token held in memory, and a
 * translations request with such a token returns the data file unchanged. Tokens are never
 * removed, so they outlive the advertised expires_in of 3600.
 */
public class ProntoServer {
    public static void main(String[] args) throws IOException {
        Path dataFile = Path.of(args[1]);
        String clientId = args[2], clientSecret = args[3];
        Set<String> tokens = ConcurrentHashMap.newKeySet();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);

        server.createContext("/oauth/v2/token", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
                }
            }
            if (!exchange.getRequestMethod().equals("POST")) {
                answer(exchange, 405, "{\"error\": \"invalid_request\"}");
            } else if (!"client_credentials".equals(form.get("grant_type"))) {
                answer(exchange, 400, "{\"error\": \"unsupported_grant_type\"}");
            } else if (!clientId.equals(form.get("client_id")) || !clientSecret.equals(form.get("client_secret"))) {
                answer(exchange, 401, "{\"error\": \"invalid_client\"}");
            } else {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                answer(exchange, 200, "{\"access_token\": \"" + token + "\", \"expires_in\": 3600, \"token_type\": \"bearer\", \"scope\": null}");
            }
        });

        server.createContext("/api/v1/translations", exchange -> {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization == null || !authorization.startsWith("Bearer ") || !tokens.contains(authorization.substring(7))) {
                answer(exchange, 401, "{\"error\": \"invalid_token\"}");
            } else {
                answer(exchange, 200, Files.readString(dataFile));
            }
        });

        server.start();
        System.out.println("Pronto stand-in listening on http://127.0.0.1:" + args[0]);
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
