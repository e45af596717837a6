/*
 * Shared helpers for the command classes. They resolve an argument (a UUID, username or IP)
 * against the in-memory Main.players and Main.ips maps, and they parse the reason, duration and
 * visibility flags that follow a target. They also announce a message to online players.
 * parseCommand packs its results into a map with string keys, and its silenceLevel and anonymous
 * values use the same 0/1/2 and true/false scheme that broadcast takes. Every lookup here only
 * reads the shared maps and never changes them.
 */
package lorrotra.banx.command;

import lorrotra.banx.Main;
import lorrotra.banx.Utils;
import lorrotra.banx.logging.IPData;
import lorrotra.banx.logging.PlayerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandUtils {
    /**
     * Returns the IP of the player's address only while that player is online; in every
     * other case it returns null.
     */
    public static String getIP(String player) {
        if (Main.getInstance().getServer().getPlayer(player) != null)
            return Main.getInstance().getServer().getPlayer(player).getAddress().getAddress().getHostAddress();
        for(OfflinePlayer offlinePlayer : Main.getInstance().getServer().getOfflinePlayers()) {

        }
        return null;
    }
    /**
     * Treats args[0] as the target and reads the reason and duration only from later tokens, while
     * the flag checks search the whole list. The defaults are source "console", reason "none",
     * silenceLevel 0, anonymous false and expiration 0, where 0 means no duration token was found.
     */
    public static HashMap<String, Object> parseCommand(CommandSender sender, ArrayList<String> args) {
        HashMap<String, Object> objects = new HashMap<>();
        String source = "console";
        String reason = "none";
        int silenceLevel = 0;
        boolean anonymous = false;
        long expiration = 0;

        // Any sender that is not a Player, such as the console, keeps "console" as the source.
        if (sender instanceof Player)
            source = ((Player) sender).getDisplayName();

        if (args.size() >= 2) {
            // Each token from index 1 on is tested, so when several durations are given, the last
            // one decides expiration.
            for (int i = 1; i < args.size(); i++) {
                Main.Print("checking: " + args.get(i));
                // matches() needs the whole token to fit: digits, then exactly one unit letter. So
                // "30m" fits, but "1h30m" and "h" do not, and the unit lookup is case-sensitive,
                // so "m" and "M" are separate keys.
                if (args.get(i).matches("\\b\\d+[smhdwMy]")) {
                    Main.Print("matches!");
                    // The unit letter is looked up and multiplied by the count, then by 1000, and
                    // added to now: "2h" adds 2 × 3600 × 1000 = 7,200,000 ms.
                    expiration = System.currentTimeMillis() + Main.timeUnits.get(args.get(i).substring(args.get(i).length() - 1)) * Utils.safeToInt(args.get(i).substring(0, args.get(i).length() - 1)) * 1000;
                    Main.Print("PARSED : " + expiration);
                } else
                    Main.Print("Time format no match...");
            }
        }

        if (args.contains("-s"))
            silenceLevel = 1;
        // Checked after -s, so giving both flags leaves silenceLevel at 2.
        if (args.contains("-ss"))
            silenceLevel = 2;
        if (args.contains("-a"))
            anonymous = true;

        // Only index 1 can hold the reason, and only when it is neither a flag nor a duration, so
        // the reason is one word. For target, "spam", "-s" the reason is "spam", but for target,
        // "-s", "spam" it stays "none".
        if (args.size() >= 2 && !args.get(1).equals("-a") && !args.get(1).equals("-s") && !args.get(1).equals("-ss") && !args.get(1).matches("\\b\\d+[smhdwMy]"))
            reason = args.get(1);

        objects.put("source", source);
        objects.put("reason", reason);
        objects.put("silenceLevel", silenceLevel);
        objects.put("anonymous", anonymous);
        // The primitives are boxed, so readers get an Integer for silenceLevel, a Boolean for
        // anonymous and a Long for expiration.
        objects.put("expiration", expiration);

        return objects;
    }
    /**
     * A UUID-shaped argument is looked up directly in Main.players, and a username is matched by a
     * case-sensitive scan of all records where the last match wins. Any other argument, including
     * an IP, gives null.
     */
    public static PlayerData parsePlayerData(String arg) {
        PlayerData playerData = null;
        if (Utils.isUUID(arg))
            playerData = Main.players.get(UUID.fromString(arg));
        else if (Utils.isUsername(arg))
            for (PlayerData d : Main.players.values())
                if (d.getUsername().equals(arg))
                    playerData = d;
        return playerData;
    }
    /**
     * Tries UUID, then username, then IP. A UUID or username resolves to the IPData of its
     * record's stored IP; one with no record gives null.
     */
    public static IPData parseIPData(String arg) {
        IPData ipData = null;
        if (Utils.isUUID(arg)) {
            if (Main.players.containsKey(UUID.fromString(arg)))
                ipData = Main.ips.get(Main.players.get(UUID.fromString(arg)).getIp());
        } else if (Utils.isUsername(arg)) {
            // Uses the same case-sensitive scan, so the last matching record decides; if its IP
            // has no entry in Main.ips, the result is null.
            for (PlayerData d : Main.players.values())
                if (d.getUsername().equals(arg))
                    ipData = Main.ips.get(d.getIp());
        } else if (Utils.isIP(arg))
            ipData = Main.ips.get(arg);
        return ipData;
    }
    /**
     * Returns the IP string rather than an IPData and tests for IP form before username form. For
     * a UUID or username it returns the stored IP without consulting Main.ips, so the result may
     * have no IPData entry.
     */
    public static String parseIP(String arg) {
        String ip = null;
        if (Utils.isUUID(arg)) {
            if (Main.players.containsKey(UUID.fromString(arg)))
                ip = Main.players.get(UUID.fromString(arg)).getIp();
        } else if (Utils.isIP(arg))
            ip = arg;
        else if (Utils.isUsername(arg))
            for(PlayerData d : Main.players.values())
                if (d.getUsername().equals(arg))
                    ip = d.getIp();
        return ip;
    }
    /**
     * silenceLevel 2 sends nothing, 0 reaches every online player, and any other value reaches
     * only holders of banx.see.silent. The player whose UUID equals ignorePlayer is skipped, and a
     * null ignorePlayer skips nobody because UUID.equals(null) is false.
     */
    public static void broadcast(String source, String message, UUID ignorePlayer, int silenceLevel, boolean anonymous) {
        if (silenceLevel == 2)
            return;
        String formatted = message;
        if (silenceLevel == 0) {
            // When not anonymous, every recipient sees ${source} replaced by the real source. When
            // anonymous, holders of banx.see.anonymous see the real source and everyone else sees
            // "anonymous".
            if (!anonymous) {
                for (Player player : Main.getInstance().getServer().getOnlinePlayers())
                    if (!player.getUniqueId().equals(ignorePlayer)) {
                        // formatted is replaced in place, so after the first recipient no
                        // placeholder is left and later recipients get the same text.
                        formatted = formatted.replaceAll("\\$\\{source}", source);
                        player.sendMessage(formatted);
                    }
            } else {
                for (Player player : Main.getInstance().getServer().getOnlinePlayers())
                    if (!player.getUniqueId().equals(ignorePlayer)) {
                        if (player.hasPermission("banx.see.anonymous")) {
                            // The anonymous branches rebuild from the untouched message each time,
                            // so one viewer's "anonymous" text never carries over to a viewer
                            // allowed to see the real source.
                            formatted = message.replaceAll("\\$\\{source}", source);
                            player.sendMessage(formatted);
                        }
                        else {
                            formatted = message.replaceAll("\\$\\{source}", "anonymous");
                            player.sendMessage(formatted);
                        }
                    }
            }
        } else {
            if (!anonymous) {
                for (Player player : Main.getInstance().getServer().getOnlinePlayers())
                    if (!player.getUniqueId().equals(ignorePlayer) && player.hasPermission("banx.see.silent")) {
                        formatted = formatted.replaceAll("\\$\\{source}", source);
                        player.sendMessage(formatted);
                    }
            } else {
                for (Player player : Main.getInstance().getServer().getOnlinePlayers())
                    if (!player.getUniqueId().equals(ignorePlayer) && player.hasPermission("banx.see.silent")) {
                        if (player.hasPermission("banx.see.anonymous")) {
                            formatted = message.replaceAll("\\$\\{source}", source);
                            player.sendMessage(formatted);
                        }
                        else {
                            formatted = message.replaceAll("\\$\\{source}", "anonymous");
                            player.sendMessage(formatted);
                        }
                    }
            }
        }
    }
    /**
     * Same rules as the UUID overload, but players are skipped by address IP instead of
     * UUID.
     */
    public static void broadcast(String source, String message, String ignoreIP, int silenceLevel, boolean anonymous) {
        if (silenceLevel == 2)
            return;
        String formatted = message;
        if (silenceLevel == 0) {
            if (!anonymous) {
                for (Player player : Main.getInstance().getServer().getOnlinePlayers())
                    if (!player.getAddress().getAddress().getHostAddress().equals(ignoreIP)) {
                        formatted = formatted.replaceAll("\\$\\{source}", source);
                        player.sendMessage(formatted);
                    }
            } else {
                for (Player player : Main.getInstance().getServer().getOnlinePlayers())
                    if (!player.getAddress().getAddress().getHostAddress().equals(ignoreIP)) {
                        if (player.hasPermission("banx.see.anonymous")) {
                            formatted = message.replaceAll("\\$\\{source}", source);
                            player.sendMessage(formatted);
                        }
                        else {
                            formatted = message.replaceAll("\\$\\{source}", "anonymous");
                            player.sendMessage(formatted);
                        }
                    }
            }
        } else {
            if (!anonymous) {
                for (Player player : Main.getInstance().getServer().getOnlinePlayers())
                    if (!player.getAddress().getAddress().getHostAddress().equals(ignoreIP) && player.hasPermission("banx.see.silent")) {
                        formatted = formatted.replaceAll("\\$\\{source}", source);
                        player.sendMessage(formatted);
                    }
            } else {
                for (Player player : Main.getInstance().getServer().getOnlinePlayers())
                    if (!player.getAddress().getAddress().getHostAddress().equals(ignoreIP) && player.hasPermission("banx.see.silent")) {
                        if (player.hasPermission("banx.see.anonymous")) {
                            formatted = message.replaceAll("\\$\\{source}", source);
                            player.sendMessage(formatted);
                        }
                        else {
                            formatted = message.replaceAll("\\$\\{source}", "anonymous");
                            player.sendMessage(formatted);
                        }
                    }
            }
        }
    }
}
