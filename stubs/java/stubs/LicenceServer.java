// Stand-in for the card-licence server and the SDK's sign-in server, which can't be reached from
// here: one HTTP server on 127.0.0.1 that refuses every card and every session. No key or setting
// makes it grant.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class LicenceServer {

    /**
     * Starts the server on a free port and points mirelin.auth.url and mirelin.api.url at it.
     */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/index/auth/", exchange -> {
            String form = "&" + read(exchange.getRequestBody());
            int at = form.indexOf("&card=");
            String card = at < 0 ? "" : URLDecoder.decode(form.substring(at + 6).split("&")[0], "UTF-8");
            answer(exchange, card.isEmpty() ? "{\"code\":400,\"msg\":\"no card\"}" : "{\"code\":403,\"msg\":\"card not granted\"}");
        });
        server.createContext("/sdk/", exchange -> {
            read(exchange.getRequestBody());
            answer(exchange, "{\"status\":\"refused\"}");
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("mirelin.auth.url", base + "/index/auth/testcard");
        System.setProperty("mirelin.api.url", base + "/sdk");
        return server;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
