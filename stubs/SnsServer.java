/*
 * Stand-in for the game's SNS server: serves the config JSON file it is given at /config and
 * prints each report POSTed to /report. Run: java stubs/SnsServer.java PORT CONFIG.json
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class SnsServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path config = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", exchange -> answer(exchange, Files.readAllBytes(config)));
        server.createContext("/report", exchange -> {
            System.out.println("report " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer(exchange, "{}".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        System.out.println("sns server on 127.0.0.1:" + port + " serving " + config);
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
