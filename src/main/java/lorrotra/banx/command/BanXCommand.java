/*
 * Base type for every command: it stores the command name, and run returns true unless a subclass
 * overrides it.
 */
package lorrotra.banx.command;

import java.util.ArrayList;

import org.bukkit.command.CommandSender;

public class BanXCommand {
    private String command;

    public BanXCommand(String command) {
        this.command = command;
    }

    public boolean run(CommandSender sender, ArrayList<String> args) {
        return true;
    }
}
