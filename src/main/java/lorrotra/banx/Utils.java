package lorrotra.banx;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class Utils {
    public static boolean isUUID(String s) {
        return s.matches("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");
    }
    /**
     * A Minecraft name: 3 to 16 letters, digits or underscores.
     */
    public static boolean isUsername(String s) {
        return s.matches("\\w{3,16}");
    }
    /**
     * A dotted IPv4 address, each part 0 to 255.
     */
    public static boolean isIP(String s) {
        return s.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    }
    /**
     * Gives 0 for text that is no number.
     */
    public static int safeToInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    /**
     * Sends the message through the error-format setting, where ${error} stands for it. Returns
     * true, so that no usage text follows.
     */
    public static boolean issueSender(CommandSender sender, String message) {
        String format = (String) Config.settings.get("error-format");
        if (!message.isEmpty()) sender.sendMessage(format == null ? message : ChatColor.translateAlternateColorCodes('&', format.replace("${error}", message)));
        return true;
    }
}
