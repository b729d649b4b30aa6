package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the app's backend, on 127.0.0.1 at the port of "theme.server".
 * GET /pkg, /themes, /icons answer from stubs/data/ ("TODAY" is today); POST /events keeps what it
 * gets. As the JVM's http proxy, it hands the weather service's calls to WeatherStub.
 */
public class BackendStub {
    public static final List<String> events = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        try {
            if (server == null) {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(System.getProperty("theme.server")).getPort()), 0);
                server.createContext("/", BackendStub::handle);
                server.createContext("/data/2.5/", WeatherStub::handle);
                server.start();
            }
        } catch (BindException alreadyServing) {
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        Path data = Paths.get("stubs/data", name + ".json");
        if (name.equals("events")) {
            events.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            send(exchange, 200, "{\"err\":0}");
        } else if (Files.exists(data)) {
            send(exchange, 200, new String(Files.readAllBytes(data), StandardCharsets.UTF_8).replace("TODAY", LocalDate.now().toString()));
        } else {
            send(exchange, 404, "{\"err\":404}");
        }
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
