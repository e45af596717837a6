/*
 * Lifts an IP's active mute and broadcasts the mute's lift message with the IP string as its
 * target. A missing argument returns false. An unknown IP, or one that hasPunishment(Type.MUTE)
 * does not report, returns the result of Utils.issueSender before any flags are parsed.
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

public class CommandUnIPMute extends BanXCommand {

    public CommandUnIPMute() {
        super("unipmute");
    }

    @Override
    public boolean run(CommandSender sender, ArrayList<String> args)
    {
        if(args.size() == 0)
            return false;

        IPData data = CommandUtils.parseIPData(args.get(0));
        if(data == null)   return Utils.issueSender(sender,"That ip doesn't exist");
        if(!data.hasPunishment(Type.MUTE))   return Utils.issueSender(sender,"That ip is not muted");

        HashMap<String,Object> commandFlags = CommandUtils.parseCommand(sender,args);

        Punishment punishment = data.getActivePunishments().get(Type.MUTE);
        data.cycle(Type.MUTE);

        // The casts require parseCommand to put a String under "source", an Integer under
        // "silenceLevel" and a Boolean under "anonymous".
        CommandUtils.broadcast((String) commandFlags.get("source"),punishment.getUnPunishMessage(),data.getIp(),(int)commandFlags.get("silenceLevel"),(boolean)commandFlags.get("anonymous"));

        return true;
    }
}
