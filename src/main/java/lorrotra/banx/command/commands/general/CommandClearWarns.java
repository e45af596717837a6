/*
 * Handles clearwarns. The first argument is resolved to a player record by UUID or username, and
 * every inactive punishment of type WARN is removed from it. No arguments returns false, and an
 * unknown player or an empty removal result is reported to the sender.
 */
package lorrotra.banx.command.commands.general;

import lorrotra.banx.Utils;
import lorrotra.banx.command.BanXCommand;
import lorrotra.banx.command.CommandUtils;
import lorrotra.banx.logging.PlayerData;
import lorrotra.banx.punishment.Type;

import java.util.ArrayList;

import org.bukkit.command.CommandSender;

public class CommandClearWarns extends BanXCommand {
    public CommandClearWarns() {
        super("clearwarns");
    }

    @Override
    public boolean run(CommandSender sender, ArrayList<String> args) {
        if (args.size() == 0)
            return false;
        PlayerData playerData = CommandUtils.parsePlayerData(args.get(0));
        if (playerData == null)
            return Utils.issueSender(sender, "Failed to locate player");

        CommandUtils.parseCommand(sender, args);
        if (playerData.getInActivePunishments().removeAll(Type.WARN).isEmpty())
            return Utils.issueSender(sender, "That player doesn't have inactive warns");

        return true;
    }
}
