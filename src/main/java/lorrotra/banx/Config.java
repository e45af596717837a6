/*
 * Reads the plugin's config.yml into static caches: a date format, a map of scalar settings, and
 * three maps of string lists from the "global-punish", "global-unpunish" and "user" sections. init
 * must run after Main's instance is set, because it writes and reads the file through the plugin.
 * Other classes read these public maps directly, as the listener does for its notice keys.
 */
package lorrotra.banx;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;

public class Config {
    private static Logger logger;
    private static FileConfiguration config;

    public static SimpleDateFormat dateFormat;

    /**
     * Holds only keys that are set in the file, so an absent key reads as null.
     */
    public static HashMap<String, Object> settings;
    public static HashMap<String, ArrayList<String>> globalPunish;
    public static HashMap<String, ArrayList<String>> globalUnPunish;
    public static HashMap<String, ArrayList<String>> user;

    /**
     * Every map is replaced, so each call starts from empty caches.
     */
    public static void init() {
        settings = new HashMap<>();
        globalPunish = new HashMap<>();
        globalUnPunish = new HashMap<>();
        user = new HashMap<>();

        // Writes the bundled default config to disk only when no config file exists yet.
        Main.getInstance().saveDefaultConfig();
        config = Main.getInstance().getConfig();
        logger = Main.getInstance().getLogger();

        logger.info("Loading config file...");

        // "date-format" must be present and be a valid pattern, since SimpleDateFormat throws on a
        // null or malformed pattern.
        dateFormat = new SimpleDateFormat(config.getString("date-format"));

        // cache the set config values
        settings_put("warn-max", "warn-max");
        settings_put("warn-punish","warn-punish");
        settings_put("history-count","history-count");
        settings_put("message-mute","message-mute");
        settings_put("error-format","error-format");
        settings_put("date-format","date-format");
        settings_put("lockdown-message","lockdown-message");
        settings_put("punisher-message","punisher-message");
        settings_put("ban-notice","ban-notice");
        settings_put("mute-notice","mute-notice");
        settings_put("url","url");
        settings_put("mojang-api","mojang-api");

        globalPunish_put();
        globalUnPunish_put();
        user_put();
    }

    private static void settings_put(String key, String path) {
        // An unset path adds nothing, so settings never holds an entry for it.
        if (config.isSet(path))
            settings.put(key, config.get(path));
    }

    private static void globalPunish_put() {
        // The section must exist; getKeys(false) returns only its direct children, so each child
        // name maps to its own string list.
        for (String key : config.getConfigurationSection("global-punish").getKeys(false))
            globalPunish.put(key, new ArrayList<String>(config.getStringList("global-punish."+key)));
    }

    private static void globalUnPunish_put() {
        for (String key : config.getConfigurationSection("global-unpunish").getKeys(false))
            globalUnPunish.put(key, new ArrayList<String>(config.getStringList("global-unpunish."+key)));
    }

    private static void user_put() {
        for (String key : config.getConfigurationSection("user").getKeys(false))
            user.put(key, new ArrayList<String>(config.getStringList("user."+key)));
    }
}
