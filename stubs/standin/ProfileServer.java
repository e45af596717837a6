// Stand-in for the Mojang profile web API, on a loopback port: the two calls that namehistory makes,
// answered from a profiles file. Each line of the file is a UUID without dashes, then the player's
// names, oldest first; each name after the first carries @ and the epoch milliseconds of the change.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ProfileServer {
    /** Serves the file on 127.0.0.1 at that port (0 picks a free one). */
    public static HttpServer start(int port, Path profiles) throws IOException {
        List<String[]> lines = new ArrayList<>();
        for (String line : Files.readAllLines(profiles))
            if (!line.isBlank() && !line.startsWith("#"))
                lines.add(line.trim().split("\\s+"));

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/users/profiles/minecraft/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            for (String[] profile : lines) {
                String current = profile[profile.length - 1].split("@")[0];
                if (current.equalsIgnoreCase(name)) {
                    answer(exchange, "{\"id\":\"" + profile[0] + "\",\"name\":\"" + current + "\"}");
                    return;
                }
            }
            answer(exchange, null);
        });
        server.createContext("/user/profiles/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            for (String[] profile : lines)
                if (path.length == 5 && path[4].equals("names") && profile[0].equalsIgnoreCase(path[3])) {
                    List<String> names = new ArrayList<>();
                    for (int i = 1; i < profile.length; i++) {
                        String[] name = profile[i].split("@");
                        names.add("{\"name\":\"" + name[0] + "\"" + (name.length > 1 ? ",\"changedToAt\":" + name[1] : "") + "}");
                    }
                    answer(exchange, "[" + String.join(",", names) + "]");
                    return;
                }
            answer(exchange, null);
        });
        server.start();
        return server;
    }

    /** 200 with the JSON body, or 204 with no body for null. */
    private static void answer(HttpExchange exchange, String json) throws IOException {
        if (json == null) {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            return;
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: the port and the profiles file. */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Profiles served at http://127.0.0.1:" + server.getAddress().getPort());
    }
}
