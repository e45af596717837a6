/*
 * Lifts a player's active ban and broadcasts that ban's lift message under the player's UUID. The
 * first argument names the player, and each failed check returns the result of Utils.issueSender.
 * Flags are parsed only once both checks pass.
 */
package lorrotra.banx.command.commands.unpunish;

import lorrotra.banx.Utils;
import lorrotra.banx.command.BanXCommand;
import lorrotra.banx.command.CommandUtils;
import lorrotra.banx.logging.PlayerData;
import lorrotra.banx.punishment.Punishment;
import lorrotra.banx.punishment.Type;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.command.CommandSender;

public class CommandUnBan extends BanXCommand {

    public CommandUnBan() {
        super("unban");
    }

    @Override
    public boolean run(CommandSender sender, ArrayList<String> args)
    {
        // With no target argument it returns false and sends no message.
        if(args.size() == 0)
            return false;

        PlayerData data = CommandUtils.parsePlayerData(args.get(0));
        if(data == null)   return Utils.issueSender(sender,"That player doesn't exist");
        if(!data.hasPunishment(Type.BAN))   return Utils.issueSender(sender,"That player is not banned");

        HashMap<String,Object> commandFlags = CommandUtils.parseCommand(sender,args);

        Punishment punishment = data.getActivePunishments().get(Type.BAN);
        // The ban is read first so that its lift message is still at hand once cycle has run.
        data.cycle(Type.BAN);

        CommandUtils.broadcast((String) commandFlags.get("source"),punishment.getUnPunishMessage(),data.getUuid(),(int)commandFlags.get("silenceLevel"),(boolean)commandFlags.get("anonymous"));

        return true;
    }
}
