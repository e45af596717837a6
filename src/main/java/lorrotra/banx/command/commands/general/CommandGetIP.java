/*
 * Sends the sender the IP stored in the player record found for the first argument by UUID or
 * username. No argument returns false, and an unknown player is reported.
 */
package lorrotra.banx.command.commands.general;

import lorrotra.banx.Utils;
import lorrotra.banx.command.BanXCommand;
import lorrotra.banx.command.CommandUtils;
import lorrotra.banx.logging.PlayerData;

import java.util.ArrayList;

import org.bukkit.command.CommandSender;

public class CommandGetIP extends BanXCommand {
    public CommandGetIP() {
        super("getip");
    }

    @Override
    public boolean run(CommandSender sender, ArrayList<String> args) {
        if (args.size() == 0)
            return false;
        PlayerData playerData = CommandUtils.parsePlayerData(args.get(0));
        if (playerData == null)
            return Utils.issueSender(sender, "Failed to locate player");
        // The IP is read from the stored record, so a player who is offline but recorded still
        // gets an answer.
        sender.sendMessage("IP of " + playerData.getUsername() + " is " + playerData.getIp());

        return true;
    }
}
