package lorrotra.banx;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class JsonParser {

    /**
     * The list of the last getNameHistory call.
     */
    static ArrayList<HashMap<String, Date>> parsed = new ArrayList<>();

    /**
     * Expects a JSON array of objects with "name" and an optional "changedToAt". Each call starts
     * from an empty list, which a parse failure leaves empty.
     */
    public static ArrayList<HashMap<String, Date>> getNameHistory(String raw) {
        parsed = new ArrayList<>();

        try {
            JSONParser jsonParser = new JSONParser();
            JSONArray json = (JSONArray) jsonParser.parse(raw);
            json.forEach(name -> { parseJson((JSONObject) name); });
        } catch (Exception e) {}

        return parsed;
    }

    public static UUID extractUUID(String raw) {
        try {
            JSONParser jsonParser = new JSONParser();
            JSONObject obj = (JSONObject) jsonParser.parse(raw);
            // The regex splits 32 hex digits into groups of 8, 4, 4, 4 and 12. A missing or
            // malformed id returns null.
            try {
                // insert the dashes into the undashed uuid
                return UUID.fromString(((String) obj.get("id"))
                        .replaceFirst("([0-9a-fA-F]{8})([0-9a-fA-F]{4})([0-9a-fA-F]{4})([0-9a-fA-F]{4})([0-9a-fA-F]+)", "$1-$2-$3-$4-$5")); } catch(Exception e) {}
        } catch (Exception e) {}
        return null;
    }

    static void parseJson(JSONObject json) {
        String name = (String) json.get("name");
        // changedToAt is epoch milliseconds. An entry without it, such as the first name, is dated
        // at epoch 0.
        if (json.get("changedToAt") != null) {
            Date changed = new Date((Long) json.get("changedToAt"));
            HashMap<String, Date> c = new HashMap<>();
            c.put(name, changed);
            parsed.add(c);
        } else {
            HashMap<String, Date> c = new HashMap<>();
            c.put(name, new Date(0));
            parsed.add(c);
        }
    }
}
