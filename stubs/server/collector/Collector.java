package collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the embedded agent's collector (not the real service): a small HTTP server on this
 * machine for the agent's paths (/mi/dc/v3/...). It reads plain or gzipped JSON, answers the switch
 * and settings calls with the fields the agent parses, takes the reports, and keeps all it received
 * so that a run can show it. Run alone: java collector.Collector [PORT]
 */
public class Collector {
    /** The status the reports get; another than 200 means the collector did not take them. */
    public volatile int reportStatus = 200;
    private final List<String[]> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public Collector(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        Collector collector = new Collector(args.length > 0 ? Integer.parseInt(args[0]) : 18631);
        System.out.println("collector at http://127.0.0.1:" + collector.server.getAddress().getPort());
    }

    /** The bodies received on a path (such as "action/report"), oldest first. */
    public List<String> received(String path) {
        List<String> bodies = new ArrayList<>();
        for (String[] r : received) {
            if (r[0].endsWith(path)) {
                bodies.add(r[1]);
            }
        }
        return bodies;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        InputStream in = new ByteArrayInputStream(raw);
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        String path = exchange.getRequestURI().getPath();
        received.add(new String[]{path, new String(in.readAllBytes(), StandardCharsets.UTF_8)});
        int status = 200;
        String answer;
        if (path.endsWith("/switch/status")) {
            answer = "{\"switchOn\":true}";
        } else if (path.endsWith("/agent/settings")) {
            answer = "{\"http\":true,\"lifeCycle\":true,\"crash\":true,\"anr\":true,\"visitTO\":1800000,\"sendINVL\":60000}";
        } else if (path.endsWith("/report")) {
            status = reportStatus;
            answer = "{}";
        } else {
            status = 404;
            answer = "";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
