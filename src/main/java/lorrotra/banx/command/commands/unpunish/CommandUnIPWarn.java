/*
 * Checks the size of the warnings list instead of calling hasPunishment, because IPData's warn and
 * loadData put warnings only in active_warnings, so hasPunishment(Type.WARN) would not see them.
 * The newest warning is the list's last element, which is the one cycle(Type.WARN) moves to the
 * inactive history.
 */
package lorrotra.banx.command.commands.unpunish;

import lorrotra.banx.Utils;
import lorrotra.banx.command.BanXCommand;
import lorrotra.banx.command.CommandUtils;
import lorrotra.banx.logging.IPData;
import lorrotra.banx.punishment.Punishment;
import lorrotra.banx.punishment.Type;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.command.CommandSender;

/**
 * Lifts an IP's newest warning and broadcasts the lift message.
 */
public class CommandUnIPWarn extends BanXCommand {

    public CommandUnIPWarn() {
        super("unipwarn");
    }

    @Override
    public boolean run(CommandSender sender, ArrayList<String> args)
    {
        if(args.size() == 0)
            return false;

        IPData data = CommandUtils.parseIPData(args.get(0));
        if(data == null)   return Utils.issueSender(sender,"That ip doesn't exist");
        if(data.getActiveWarnings().size() == 0)   return Utils.issueSender(sender,"That ip is not warned");

        HashMap<String,Object> commandFlags = CommandUtils.parseCommand(sender,args);

        // This is read before cycling: afterwards size()-1 would point at the next older warning,
        // or fail once the list is empty.
        Punishment punishment = data.getActiveWarnings().get(data.getActiveWarnings().size()-1);
        data.cycle(Type.WARN);

        CommandUtils.broadcast((String) commandFlags.get("source"),punishment.getUnPunishMessage(),data.getIp(),(int)commandFlags.get("silenceLevel"),(boolean)commandFlags.get("anonymous"));

        return true;
    }
}
