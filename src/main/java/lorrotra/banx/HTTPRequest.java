package lorrotra.banx;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.bukkit.scheduler.BukkitRunnable;

/**
 * Keeps fetched response bodies in a list. request() hands back a slot index that a caller later
 * claims with getRequest().
 */
public class HTTPRequest {

    static ArrayList<String> requests = new ArrayList<>();

    /**
     * Returns null for an index not yet filled. A claimed slot is set to null rather than removed,
     * so later indices keep their positions.
     */
    public static String getRequest(int index) {
        if (requests.size() > index) {
            String r = requests.get(index);
            requests.set(index,null);
            return r;
        }
        return null;
    }

    /**
     * The returned index is the list size before the fetch. On any failure nothing is added, and
     * getRequest yields null for that index.
     */
    public static int request(String web) {
        int index = requests.size();

        new BukkitRunnable() {
            @Override
            public void run() {
                StringBuilder result = new StringBuilder();
                try {
                    URL url = new URL(web);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setRequestMethod("GET");
                    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = rd.readLine()) != null)
                        result.append(line);

                    rd.close();
                    requests.add(result.toString());
                } catch(Exception e) {}
            }
        }.run();

        return index;
    }
}
