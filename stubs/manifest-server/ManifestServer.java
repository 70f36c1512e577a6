/*
 * Stand-in for the maker's manifest server: serves one manifest JSON file over HTTP on localhost.
 * Run: java stubs/manifest-server/ManifestServer.java [port] [file]
 * from the project root (defaults 8765 and stubs/manifest-server/manifest.json); every path answers
 * with the file, read anew on each request.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ManifestServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path file = args.length > 1 ? Path.of(args[1]) : Path.of("stubs/manifest-server/manifest.json");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Serving " + file.toAbsolutePath() + " at http://127.0.0.1:" + port + "/manifest.json");
    }
}
