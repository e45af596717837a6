/*
 * Handles the "kick" command for a player. The first argument is resolved with parsePlayerData,
 * the arguments are parsed into flags, and the player is kicked with source, reason, silence level
 * and anonymity. No expiration is passed, which differs from the ban, mute and warn commands.
 */
package lorrotra.banx.command.commands.punish;

import lorrotra.banx.Utils;
import lorrotra.banx.command.BanXCommand;
import lorrotra.banx.command.CommandUtils;
import lorrotra.banx.logging.PlayerData;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.command.CommandSender;

public class CommandKick extends BanXCommand
{
    public CommandKick()
    {
        super("kick");
    }

    @Override
    public boolean run(CommandSender sender, ArrayList<String> args)
    {
        // Zero arguments returns false before any lookup is attempted.
        if (args.size() == 0)
            return false;

        PlayerData player = CommandUtils.parsePlayerData(args.get(0));
        if (player == null) {
            return Utils.issueSender(sender, "Failed to locate player");
        }

        // source and reason are cast to String, so a null entry passes through as null instead of
        // throwing.
        HashMap<String, Object> commandFlags = CommandUtils.parseCommand(sender, args);

        // The unboxing casts throw if silenceLevel or anonymous is missing.
        player.kick(
                (String) commandFlags.get("source"),
                (String) commandFlags.get("reason"),
                (int) commandFlags.get("silenceLevel"),
                (boolean) commandFlags.get("anonymous")
                );

        return true;
    }
}
