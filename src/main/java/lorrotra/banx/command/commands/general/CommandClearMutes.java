/*
 * Handles clearmutes. The first argument is resolved to a player record by UUID or username, and
 * every inactive punishment of type MUTE is removed from it. No arguments returns false, and an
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

public class CommandClearMutes extends BanXCommand {
    public CommandClearMutes() {
        super("clearmutes");
    }

    @Override
    public boolean run(CommandSender sender, ArrayList<String> args) {
        if (args.size() == 0)
            return false;
        PlayerData playerData = CommandUtils.parsePlayerData(args.get(0));
        if (playerData == null)
            return Utils.issueSender(sender, "Failed to locate player");

        CommandUtils.parseCommand(sender, args);
        if (playerData.getInActivePunishments().removeAll(Type.MUTE).isEmpty())
            return Utils.issueSender(sender, "That player doesn't have inactive mutes");

        return true;
    }
}
