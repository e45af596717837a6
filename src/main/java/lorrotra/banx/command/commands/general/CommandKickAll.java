/*
 * Kicks every online player not named by the arguments. Each argument is resolved as in
 * forcespawn: by UUID or username to a player record, or to an IP record when in IP form. A player
 * is spared when their UUID or live address is a key. No arguments returns false, and one
 * unresolvable argument stops the command before anyone is kicked.
 */
package lorrotra.banx.command.commands.general;

import lorrotra.banx.Main;
import lorrotra.banx.Utils;
import lorrotra.banx.command.BanXCommand;
import lorrotra.banx.command.CommandUtils;
import lorrotra.banx.logging.IPData;
import lorrotra.banx.logging.PlayerData;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandKickAll extends BanXCommand {
    public CommandKickAll() {
        super("kickall");
    }

    @Override
    public boolean run(CommandSender sender, ArrayList<String> args) {
        if (args.size() == 0)
            return false;

        // Serves as an exclusion set with both UUID and IP string keys.
        HashMap<Object, Object> players = new HashMap<>();

        // A sender who is an online player is kicked as well unless one of the arguments matches
        // them.
        for (String arg : args) {
            if (!Utils.isIP(arg)) {
                PlayerData playerData = CommandUtils.parsePlayerData(arg);
                if (playerData == null)
                    return Utils.issueSender(sender, arg + " doesn't exist");
                players.put(playerData.getUuid(), playerData);
            } else {
                IPData ipData = CommandUtils.parseIPData(arg);
                if (ipData == null)
                    return Utils.issueSender(sender, arg + " doesn't exist");
                players.put(ipData.getIp(), ipData);
            }
        }

        // Kicks online players whose address and UUID are both unlisted. No bypass permission is
        // checked here.
        for (Player player : Main.getInstance().getServer().getOnlinePlayers())
            if (!players.containsKey(player.getUniqueId()) && !players.containsKey(player.getAddress().getAddress().getHostAddress()))
                player.kickPlayer("Kicked due to /kick <!identifier> expression");

        return true;
    }
}
