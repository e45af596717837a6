/*
 * Switches on the global Main.isLockedDown flag. When the first argument is "all" followed by
 * identifiers, it also marks each resolved player or IP record as locked, sending identifiers in
 * IP form through parseIPData and the rest through parsePlayerData.
 */
package lorrotra.banx.command.commands.general;

import lorrotra.banx.Main;
import lorrotra.banx.Utils;
import lorrotra.banx.command.BanXCommand;
import lorrotra.banx.command.CommandUtils;
import lorrotra.banx.logging.IPData;
import lorrotra.banx.logging.PlayerData;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.command.CommandSender;

public class CommandLockDown extends BanXCommand {
    public CommandLockDown() {
        super("lockdown");
    }

    @Override
    public boolean run(CommandSender sender, ArrayList<String> args) {
        if (args.size() == 0)
            return false;

        HashMap<Object, Object> players = new HashMap<>();
        // A first argument other than "all", or "all" on its own, skips the marking and only sets
        // the flag.
        if (args.get(0).equals("all") && args.size() > 1)
            for (int i = 1; i < args.size(); i++) {
                String arg = args.get(i);
                if (!Utils.isIP(arg)) {
                    PlayerData playerData = CommandUtils.parsePlayerData(arg);
                    // An unknown identifier returns before the flag is set, but records marked
                    // earlier in the loop stay locked.
                    if (playerData == null)
                        return Utils.issueSender(sender, arg + " doesn't exist");
                    players.put(playerData.getUuid(), playerData);
                    playerData.setLocked(true);
                } else {
                    IPData ipData = CommandUtils.parseIPData(arg);
                    if (ipData == null)
                        return Utils.issueSender(sender, arg + " doesn't exist");
                    players.put(ipData.getIp(), ipData);
                    ipData.setLocked(true);
                }
            }
        // Any non-empty argument list turns the lockdown on; only locked records are kicked on join.
        Main.isLockedDown = true;
        return true;
    }
}
