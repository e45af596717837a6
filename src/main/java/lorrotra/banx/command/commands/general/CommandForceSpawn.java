/*
 * Teleports online players to the spawn point of the world they are in, skipping holders of
 * banx.bypass.forcespawn. With no arguments every online player is a candidate. Otherwise each
 * argument is resolved to a player record, or to an IP record when it is in IP form, and only
 * players matching one of those records move. A single unresolvable argument stops the command
 * before anyone is teleported.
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

public class CommandForceSpawn extends BanXCommand {
    public CommandForceSpawn() {
        super("forcespawn");
    }

    @Override
    public boolean run(CommandSender sender, ArrayList<String> args) {
        if (args.size() == 0) {
            for (Player player : Main.getInstance().getServer().getOnlinePlayers())
                if (!player.hasPermission("banx.bypass.forcespawn"))
                    player.teleport(player.getWorld().getSpawnLocation());
            return true;
        }

        // The keys mix UUIDs and IP strings in one map, and only the keys are read afterwards.
        HashMap<Object, Object> players = new HashMap<>();

        for (String arg : args) {
            // Anything not in IP form, such as a UUID or username, goes through parsePlayerData.
            if (!Utils.isIP(arg)) {
                PlayerData playerData = CommandUtils.parsePlayerData(arg);
                if (playerData == null)
                    return Utils.issueSender(sender, arg + " doesn't exist");
                players.put(playerData.getUuid(), playerData);
            } else {
                IPData ipData = CommandUtils.parseIPData(arg);
                if (ipData == null)
                    return Utils.issueSender(sender, arg + " doesn't exist");
                // The key is the recorded IP string, which is compared below with each player's
                // live host address.
                players.put(ipData.getIp(), ipData);
            }
        }

        // A player moves if their UUID or their address is a key. The bypass permission still
        // exempts them.
        for (Player player : Main.getInstance().getServer().getOnlinePlayers())
            if (players.containsKey(player.getUniqueId()) || players.containsKey(player.getAddress().getAddress().getHostAddress()))
                if (!player.hasPermission("banx.bypass.forcespawn"))
                    player.teleport(player.getWorld().getSpawnLocation());

        return true;
    }
}
