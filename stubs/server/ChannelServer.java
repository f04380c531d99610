// Stand-in for the app's channel server, which can't be had here: plain Java on the JDK's own HTTP
// server, on 127.0.0.1. It serves the files under files/ by their paths (filling in its own address
// where they name the server), keeps the channels that users share through sh_info.php, and answers
// a .php service that it doesn't have with {"status":"err"}.
// Alone: java stubs/server/ChannelServer.java [port]   (from the project's root)
package channelserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelServer {

    /** Where a served file names this server, as host:port. */
    public static final String HOST_MARK = "${HOST}";
    public static final String CATALOGUE = "tvdata.json";

    private final HttpServer server;
    private final File root;
    private final String host;

    /** The access log: each request's path and query, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Each channel shared through sh_info.php: name, url and share flag. */
    public final List<String[]> shared = Collections.synchronizedList(new ArrayList<String[]>());

    public ChannelServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host = "127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::serve);
        server.start();
    }

    public String baseUrl() {
        return "http://" + host + "/";
    }

    /** Points the app's two address settings (Pref's server and catalogue tables) at this server. */
    public void applySettings() {
        System.setProperty("channelinfo.table.23", baseUrl());
        System.setProperty("channelinfo.table.87", baseUrl() + CATALOGUE);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        File file = new File(root, path);
        if (path.equals("/sh_info.php")) {
            Map<String, String> params = params(query);
            shared.add(new String[]{params.get("tv"), params.get("url"), params.get("shr")});
            answer(exchange, 200, ("OK " + params.get("tv")).getBytes(StandardCharsets.UTF_8));
        } else if (file.isFile()) {
            byte[] body = Files.readAllBytes(file.toPath());
            if (!path.endsWith(".png")) {
                body = new String(body, StandardCharsets.UTF_8).replace(HOST_MARK, host)
                        .getBytes(StandardCharsets.UTF_8);
            }
            answer(exchange, 200, body);
        } else if (path.endsWith(".php")) {
            answer(exchange, 200, ("{\"status\":\"err\",\"error\":\"no service " + path + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        } else {
            answer(exchange, 404, new byte[0]);
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : (query == null ? "" : query).split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ChannelServer server = new ChannelServer(new File("stubs/server/files"),
                args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Channel server stand-in at " + server.baseUrl());
        System.out.println("Settings: -Dchannelinfo.table.23=" + server.baseUrl()
                + " -Dchannelinfo.table.87=" + server.baseUrl() + CATALOGUE);
    }
}
