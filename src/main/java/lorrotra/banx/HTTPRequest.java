/*
 * Runs HTTP GET requests on Bukkit async tasks and hands back each response body through a
 * numbered slot in a shared synchronized list. A caller keeps the index from request and polls
 * getRequest with it later.
 */
package lorrotra.banx;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.scheduler.BukkitRunnable;

public class HTTPRequest {

    static List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public static String getRequest(int index) {
        // Returns null for an index past the end, for a fetch still running and for a failed one
        // alike.
        if (requests.size() > index) {
            String r = requests.get(index);
            // Clearing the slot makes the body readable once; a second call gets null.
            requests.set(index,null);
            return r;
        }
        return null;
    }

    /**
     * The returned index is a slot reserved before the fetch, which runs off the server thread. On
     * any failure the slot stays empty, and getRequest yields null for that index.
     */
    public static int request(String web) {
        int index = requests.size();
        requests.add(null);

        new BukkitRunnable() {
            @Override
            public void run() {
                StringBuilder result = new StringBuilder();
                try {
                    URL url = new URL(web);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setRequestMethod("GET");
                    try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                        String line;
                        // Lines are appended without separators, so a multi-line body comes back
                        // as one joined line.
                        while ((line = rd.readLine()) != null)
                            result.append(line);
                    }
                    requests.set(index, result.toString());
                } catch(Exception e) {}
            }
        }.runTaskAsynchronously(Main.getInstance());

        return index;
    }
}
