// Stand-in for the app's more-apps server: serves apps.json, icons and a privacy page from a local folder.
package moreapps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MoreAppsServer {
    public static HttpServer start(int port, final File dataDir) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    String path = ex.getRequestURI().getPath();
                    if (path.startsWith("/jalvomex_splash/")) {
                        String base = "http://127.0.0.1:" + server.getAddress().getPort();
                        String json = new String(Files.readAllBytes(new File(dataDir, "apps.json").toPath()), StandardCharsets.UTF_8);
                        send(ex, 200, "application/json", json.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
                    } else {
                        File f = new File(dataDir, path);
                        if (path.contains("..") || !f.isFile()) {
                            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                        } else {
                            String type = path.endsWith(".png") ? "image/png"
                                    : path.endsWith(".html") ? "text/html" : "application/octet-stream";
                            send(ex, 200, type, Files.readAllBytes(f.toPath()));
                        }
                    }
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        HttpServer server = start(port, dataDir);
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
