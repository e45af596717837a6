/*
 * Handles "tempipban". It looks up IPData for the first argument and parses the flags. An
 * expiration of 0 is refused with "Must input a valid time expression"; otherwise the IP is banned
 * with the parsed source, reason, silence level, anonymity and expiration.
 */
package lorrotra.banx.command.commands.punish;

import lorrotra.banx.Utils;
import lorrotra.banx.command.BanXCommand;
import lorrotra.banx.command.CommandUtils;
import lorrotra.banx.logging.IPData;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.command.CommandSender;

public class CommandTempIPBan extends BanXCommand
{
    public CommandTempIPBan()
    {
        super("tempipban");
    }

    @Override
    public boolean run(CommandSender sender, ArrayList<String> args)
    {
        if (args.size() == 0)
            return false;

        IPData ipData = CommandUtils.parseIPData(args.get(0));
        if (ipData == null) {
            return Utils.issueSender(sender, "Failed to locate ip");
        }

        // Parsing happens after the IP lookup, so the expiration check only runs once the IP is
        // known.
        HashMap<String, Object> commandFlags = CommandUtils.parseCommand(sender, args);

        // For example, if the flags hold expiration 0, the sender gets the error message and ban
        // is never called.
        if ((long) commandFlags.get("expiration") == 0) {
            return Utils.issueSender(sender, "Must input a valid time expression");
        }

        ipData.ban(
                (String) commandFlags.get("source"),
                (String) commandFlags.get("reason"),
                (int) commandFlags.get("silenceLevel"),
                (boolean) commandFlags.get("anonymous"),
                (long) commandFlags.get("expiration")
        );

        return true;
    }
}
