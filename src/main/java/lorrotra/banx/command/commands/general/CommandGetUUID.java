/*
 * Sends the UUID stored for a username given as the first argument. An argument not in username
 * form skips the lookup, and no argument returns false.
 */
package lorrotra.banx.command.commands.general;

import lorrotra.banx.Utils;
import lorrotra.banx.command.BanXCommand;
import lorrotra.banx.command.CommandUtils;
import lorrotra.banx.logging.PlayerData;

import java.util.ArrayList;

import org.bukkit.command.CommandSender;

public class CommandGetUUID extends BanXCommand {
    public CommandGetUUID() {
        super("getuuid");
    }

    @Override
    public boolean run(CommandSender sender, ArrayList<String> args) {
        if (args.size() == 0)
            return false;
        if (Utils.isUsername(args.get(0))) {
            PlayerData playerData = CommandUtils.parsePlayerData(args.get(0));
            if (playerData == null)
                return Utils.issueSender(sender, "That player has never been online");
            sender.sendMessage("UUID of " + playerData.getUsername() + " is " + playerData.getUuid().toString());
        }
        // Reached both after a successful lookup and for non-username arguments, so issueSender's
        // result with an empty string becomes the return value.
        return Utils.issueSender(sender, "");
    }
}
