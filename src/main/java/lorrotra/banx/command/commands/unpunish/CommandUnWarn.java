/*
 * Lifts a player's newest active warning and broadcasts its lift message under the player's UUID.
 * The check uses getActiveWarnings() rather than hasPunishment, since warnings are checked through
 * a list of their own. Each call handles one warning, so three warnings take three calls.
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

public class CommandUnWarn extends BanXCommand {

    public CommandUnWarn() {
        super("unwarn");
    }

    @Override
    public boolean run(CommandSender sender, ArrayList<String> args)
    {
        // A missing argument returns false before any lookup is made.
        if(args.size() == 0)
            return false;

        PlayerData data = CommandUtils.parsePlayerData(args.get(0));
        if(data == null)   return Utils.issueSender(sender,"That player doesn't exist");
        if(data.getActiveWarnings().size() == 0)   return Utils.issueSender(sender,"That player is not warned");

        HashMap<String,Object> commandFlags = CommandUtils.parseCommand(sender,args);

        // The newest warning, which cycle(Type.WARN) moves, is fetched before cycling.
        Punishment punishment = data.getActiveWarnings().get(data.getActiveWarnings().size()-1);
        data.cycle(Type.WARN);

        // The casts need parseCommand to supply "source", "silenceLevel" and "anonymous" as a
        // String, an Integer and a Boolean.
        CommandUtils.broadcast((String) commandFlags.get("source"),punishment.getUnPunishMessage(),data.getUuid(),(int)commandFlags.get("silenceLevel"),(boolean)commandFlags.get("anonymous"));

        return true;
    }
}
