/*
 * Registers the name whitelist only; run is inherited and returns true.
 */
package lorrotra.banx.command.commands.general;

import lorrotra.banx.command.BanXCommand;

public class CommandWhiteList extends BanXCommand {
    public CommandWhiteList() {
        super("whitelist");
    }
}
