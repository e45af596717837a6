/*
 * Plugin entry point. On enable it maps lower-case command names to handler objects, loads saved
 * player and address records into the static maps, registers the listener, reads the config and
 * fills the time-unit table. onCommand routes each command to its handler while holding the
 * listener's monitor, and onDisable saves every record under the same monitor, so neither overlaps
 * the chat handler on its async thread. Other classes reach the plugin through getInstance, which
 * works only after onEnable has set it.
 */
package lorrotra.banx;

import lorrotra.banx.command.BanXCommand;
import lorrotra.banx.command.commands.general.CommandClearBans;
import lorrotra.banx.command.commands.general.CommandClearKicks;
import lorrotra.banx.command.commands.general.CommandClearMutes;
import lorrotra.banx.command.commands.general.CommandClearWarns;
import lorrotra.banx.command.commands.general.CommandForceSpawn;
import lorrotra.banx.command.commands.general.CommandGetIP;
import lorrotra.banx.command.commands.general.CommandGetUUID;
import lorrotra.banx.command.commands.general.CommandKickAll;
import lorrotra.banx.command.commands.general.CommandLockDown;
import lorrotra.banx.command.commands.general.CommandNameHistory;
import lorrotra.banx.command.commands.punish.CommandBan;
import lorrotra.banx.command.commands.punish.CommandIPBan;
import lorrotra.banx.command.commands.punish.CommandIPKick;
import lorrotra.banx.command.commands.punish.CommandIPMute;
import lorrotra.banx.command.commands.punish.CommandIPWarn;
import lorrotra.banx.command.commands.punish.CommandKick;
import lorrotra.banx.command.commands.punish.CommandMute;
import lorrotra.banx.command.commands.punish.CommandTempBan;
import lorrotra.banx.command.commands.punish.CommandTempIPBan;
import lorrotra.banx.command.commands.punish.CommandTempIPMute;
import lorrotra.banx.command.commands.punish.CommandTempIPWarn;
import lorrotra.banx.command.commands.punish.CommandTempMute;
import lorrotra.banx.command.commands.punish.CommandTempWarn;
import lorrotra.banx.command.commands.punish.CommandWarn;
import lorrotra.banx.command.commands.unpunish.CommandUnBan;
import lorrotra.banx.command.commands.unpunish.CommandUnIPBan;
import lorrotra.banx.command.commands.unpunish.CommandUnIPMute;
import lorrotra.banx.command.commands.unpunish.CommandUnIPWarn;
import lorrotra.banx.command.commands.unpunish.CommandUnMute;
import lorrotra.banx.command.commands.unpunish.CommandUnWarn;
import lorrotra.banx.logging.IPData;
import lorrotra.banx.logging.PlayerData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    /**
     * Set at the start of onEnable; getInstance returns null before that.
     */
    private static Main instance;
    // global references
    public static HashMap<UUID, PlayerData> players = new HashMap<>();
    /**
     * Keyed by the host address text of a connection, the same key the listener builds.
     */
    public static HashMap<String, IPData> ips = new HashMap<>();
    /**
     * Seconds per unit letter. "M" is 28 days (2419200 / 86400) and "y" is 336 days, twelve such
     * months; three of "d" would be 259200 seconds.
     */
    public static HashMap<String,Long> timeUnits = new HashMap<>();

    // commands to register
    HashMap<String, BanXCommand> commands;

    // check for lockdown
    public static boolean isLockedDown = false;

    // its lock keeps the chat thread apart from commands and saving
    private BanXListener listener;

    @Override
    public void onEnable() {
        // Must come first, because Config.init and the logging helpers reach the plugin through
        // getInstance.
        instance = this;
        super.onEnable();

        commands = new HashMap<>();

        // reg all commands
        // Keys must be lower case, because onCommand lower-cases the command name before the
        // lookup.
        // general
        commands.put("clearbans",new CommandClearBans());
        commands.put("clearkicks",new CommandClearKicks());
        commands.put("clearmutes",new CommandClearMutes());
        commands.put("clearwarns",new CommandClearWarns());
        commands.put("getip",new CommandGetIP());
        commands.put("getuuid",new CommandGetUUID());
        commands.put("kickall",new CommandKickAll());
        commands.put("forcespawn",new CommandForceSpawn());
        commands.put("lockdown",new CommandLockDown());
        commands.put("namehistory",new CommandNameHistory());
        // punish
        commands.put("ban",new CommandBan());
        commands.put("warn",new CommandWarn());
        commands.put("kick",new CommandKick());
        commands.put("mute",new CommandMute());
        commands.put("tempban",new CommandTempBan());
        commands.put("tempwarn",new CommandTempWarn());
        commands.put("tempmute",new CommandTempMute());
        commands.put("ipban",new CommandIPBan());
        commands.put("ipwarn",new CommandIPWarn());
        commands.put("ipkick",new CommandIPKick());
        commands.put("ipmute",new CommandIPMute());
        commands.put("tempipban",new CommandTempIPBan());
        commands.put("tempipwarn",new CommandTempIPWarn());
        commands.put("tempipmute",new CommandTempIPMute());
        // unpunish
        commands.put("unban",new CommandUnBan());
        commands.put("unipban",new CommandUnIPBan());
        commands.put("unmute",new CommandUnMute());
        commands.put("unipmute",new CommandUnIPMute());
        commands.put("unwarn",new CommandUnWarn());
        commands.put("unipwarn",new CommandUnIPWarn());

        // load saved player and ip data
        // Saved records are loaded before the listener is registered, so the first events find
        // existing entries.
        PlayerData.loadData();
        // Loaded before the listener exists, so records saved earlier are found on the first join.
        IPData.loadData();

        // register listener
        listener = new BanXListener(this);

        // Runs after the listener is built, so the notice settings it reads are filled only from
        // here on.
        Config.init();

        // values in seconds
        timeUnits.put("s",1L);
        timeUnits.put("m",60L);
        timeUnits.put("h",3600L);
        timeUnits.put("d",86400L);
        timeUnits.put("w",604800L);
        timeUnits.put("M",2419200L);
        timeUnits.put("y",29030400L);
    }

    public void onDisable() {
        // save all player and ip data
        synchronized (listener) {
            for (PlayerData playerData : players.values())
                playerData.saveData();
            for (IPData ipData : ips.values())
                ipData.saveData();
        }
    }

    public static Main getInstance() { return instance; }

    // called when a plugin's command is used
    public boolean onCommand(CommandSender sender, Command command, String label, String[] rawArgs) {
        // Copies the arguments into a resizable list for the handler.
        ArrayList<String> args = new ArrayList<String>(Arrays.asList(rawArgs));
        // An unknown name returns false, which Bukkit answers by showing the command's usage text.
        BanXCommand commandInstance = commands.get(command.getName().toLowerCase());
        if (commandInstance != null)
            synchronized (listener) { return commandInstance.run(sender,args); }
        return false;
    }

    public static void Print(String message) {
        // Logs at warning level; the empty-string concatenation turns a null message into the text
        // "null".
        Main.getInstance().getLogger().warning(""+message);
    }
}
