/*
 * Handles the "ipkick" command. It resolves the first argument to IPData and kicks that IP with
 * the parsed source, reason, silence level and anonymity. Unlike the ban, mute and warn commands,
 * the kick call takes no expiration argument.
 */
package lorrotra.banx.command.commands.punish;

import lorrotra.banx.Utils;
import lorrotra.banx.command.BanXCommand;
import lorrotra.banx.command.CommandUtils;
import lorrotra.banx.logging.IPData;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.command.CommandSender;

public class CommandIPKick extends BanXCommand
{
    public CommandIPKick()
    {
        super("ipkick");
    }

    @Override
    public boolean run(CommandSender sender, ArrayList<String> args)
    {
        // An empty argument list returns false at once, so args.get(0) is only reached when at
        // least one argument is present.
        if (args.size() == 0)
            return false;

        IPData ipData = CommandUtils.parseIPData(args.get(0));
        if (ipData == null) {
            return Utils.issueSender(sender, "Failed to locate ip");
        }

        // The full list, target included, is handed to parseCommand. The target is resolved first,
        // so an unknown IP is reported without parsing any flags.
        HashMap<String, Object> commandFlags = CommandUtils.parseCommand(sender, args);

        // The unboxing casts throw if silenceLevel or anonymous is missing.
        ipData.kick(
                (String) commandFlags.get("source"),
                (String) commandFlags.get("reason"),
                (int) commandFlags.get("silenceLevel"),
                (boolean) commandFlags.get("anonymous")
                );

        return true;
    }
}
