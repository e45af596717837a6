/*
 * Keeps one player's identity, last-seen time and punishment records in memory, and mirrors them
 * to a YAML file in the plugin data folder's players directory. Active bans and mutes sit in a map
 * keyed by type, active warnings in a list, and lifted records and kicks in a multimap. The ban,
 * mute, warn and kick methods record a punishment, notify the player if online, then broadcast it;
 * cycle moves a record from active to inactive. The static loadData methods rebuild instances from
 * files into Main.players, saveData writes one back, and both reach the file through getData.
 */
package lorrotra.banx.logging;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import lorrotra.banx.Main;
import lorrotra.banx.Utils;
import lorrotra.banx.command.CommandUtils;
import lorrotra.banx.punishment.Punishment;
import lorrotra.banx.punishment.Type;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PlayerData
{
    // basic player data
    private UUID uuid;
    private String username;
    private String ip;
    /**
     * Holds at most one active punishment per type; a second put for the same type replaces the
     * first.
     */
    private HashMap<Type, Punishment> active_punishments;
    /**
     * ArrayListMultimap keeps every record under its type in insertion order, duplicates included,
     * so a type's history only grows.
     */
    private Multimap<Type, Punishment> inactive_punishments;
    private ArrayList<Punishment> active_warnings;
    /**
     * Stays 0 until setLastseen is called; loadData sets it from the file's "lastseen" value.
     */
    private long lastseen;

    private boolean locked = false;

    public PlayerData(UUID uuid, String username, String ip)
    {
        active_punishments = new HashMap<>();
        inactive_punishments = ArrayListMultimap.create();

        // has its own list because there can be multiple warnings
        active_warnings = new ArrayList<>();

        this.uuid = uuid;
        this.username = username;
        this.ip = ip;
    }

    /**
     * Returns the live map, so changes made by callers show up in saveData and hasPunishment.
     */
    public HashMap<Type, Punishment> getActivePunishments()
    {
        return active_punishments;
    }
    public Multimap<Type, Punishment> getInActivePunishments()
    {
        return inactive_punishments;
    }

    public ArrayList<Punishment> getActiveWarnings()
    {
        return active_warnings;
    }

    /**
     * Unlike ban and mute, this does not check for an existing entry, so an active punishment of
     * the same type is replaced and does not move into the history.
     */
    public void active_punish(Punishment punishment)
    {
        active_punishments.put(punishment.getType(), punishment);
    }

    public void inactive_punish(Punishment punishment)
    {
        inactive_punishments.put(punishment.getType(), punishment);
    }

    public UUID getUuid()
    {
        return uuid;
    }

    public String getUsername()
    {
        return username;
    }

    public String getIp()
    {
        return ip;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public void setLocked(boolean lock)
    {
        locked = lock;
    }

    /**
     * An expiration of 0 makes the ban permanent.
     */
    public void ban(String source, String reason, int silenceLevel, boolean anonymous)
    {
        ban(source, reason, silenceLevel, anonymous, 0);
    }

    public void ban(String source, String reason, int silenceLevel, boolean anonymous, long expiration)
    {
        // A player who already has an active ban is left untouched: no new record, no kick and no
        // broadcast.
        if (!this.active_punishments.containsKey(Type.BAN))
        {
            Punishment punishment = new Punishment(Type.BAN, source, reason, silenceLevel, anonymous, System.currentTimeMillis(), expiration, 0);
            active_punish(punishment);

            // getPlayer gives null for an offline player, who is then only recorded and announced.
            Player player = Main.getInstance().getServer().getPlayer(uuid);
            // Any nonzero expiration selects the "tempban" message template instead of "ban".
            if (player != null)
                player.kickPlayer(punishment.getUserMessage(expiration == 0 ? "ban" : "tempban"));

            CommandUtils.broadcast(source, punishment.getPunishMessage(), uuid, silenceLevel, anonymous);
        }
    }

    /**
     * A kick is stored straight away as an inactive punishment
     */
    public void kick(String source, String reason, int silenceLevel, boolean anonymous)
    {
        // no expiration nor lifted -- 0
        Punishment punishment = new Punishment(Type.KICK, source, reason, silenceLevel, anonymous);
        // Stored directly as history, so kicks made here never enter active_punishments and
        // hasPunishment(Type.KICK) stays false for them.
        inactive_punishments.put(Type.KICK, punishment);

        Player player = Main.getInstance().getServer().getPlayer(uuid);
        if (player != null)
        {
            player.kickPlayer(punishment.getUserMessage("kick"));
        }

        CommandUtils.broadcast(source, punishment.getPunishMessage(), uuid, silenceLevel, anonymous);
    }

    public void mute(String source, String reason, int silenceLevel, boolean anonymous)
    {
        mute(source, reason, silenceLevel, anonymous, 0);
    }

    public void mute(String source, String reason, int silenceLevel, boolean anonymous, long expiration)
    {
        // Same guard as ban: while a mute is active, a new mute is ignored.
        if (!this.active_punishments.containsKey(Type.MUTE))
        {
            Punishment punishment = new Punishment(Type.MUTE, source, reason, silenceLevel, anonymous, System.currentTimeMillis(), expiration, 0);
            active_punish(punishment);

            Player player = Main.getInstance().getServer().getPlayer(uuid);
            // A muted player stays online and is only told, with "tempmute" chosen when expiration
            // is nonzero.
            if (player != null)
                player.sendMessage(punishment.getUserMessage(expiration == 0 ? "mute" : "tempmute"));

            CommandUtils.broadcast(source, punishment.getPunishMessage(), uuid, silenceLevel, anonymous);
        }
    }

    public void warn(String source, String reason, int silenceLevel, boolean anonymous)
    {
        warn(source, reason, silenceLevel, anonymous, 0);
    }

    public void warn(String source, String reason, int silenceLevel, boolean anonymous, long expiration)
    {
        // issued now, lifted time -- 0
        Punishment punishment = new Punishment(Type.WARN, source, reason, silenceLevel, anonymous, System.currentTimeMillis(), expiration, 0);
        // Warnings have no guard, so repeated warns add repeated entries; cycle later takes them
        // off the end of this list.
        active_warnings.add(punishment);

        Player player = Main.getInstance().getServer().getPlayer(uuid);
        if (player != null)
        {
            player.sendMessage(punishment.getUserMessage(expiration == 0 ? "warn" : "tempwarn"));
        }

        CommandUtils.broadcast(source, punishment.getPunishMessage(), uuid, silenceLevel, anonymous);
    }

    public boolean hasPunishment(Type type)
    {
        Main.Print("Size of active_punishments: " + active_punishments.size());
        // Only the map is checked, so WARN gives false here even when active_warnings is not
        // empty.
        return active_punishments.containsKey(type);
    }

    public long getLastseen()
    {
        return lastseen;
    }

    public void setLastseen(long lastseen)
    {
        this.lastseen = lastseen;
    }

    /**
     * Fully cycles a punishment from active to inactive despite its expiration
     */
    public void cycle(Type type)
    {
        // Non-warn types hold one active record each, so that record moves into the history and
        // leaves the map.
        if (type != Type.WARN)
        {
            // cycle out the old punishment
            this.inactive_punishments.put(type, active_punishments.get(type));
            active_punishments.remove(type);
        }
        // it is a warn
        else
        {
            // An empty list leaves both collections unchanged; otherwise the newest warning moves,
            // e.g. with three warnings index 2 moves and two remain.
            if (active_warnings.size() > 0)
            {
                this.inactive_punishments.put(type, active_warnings.get(active_warnings.size()-1));
                active_warnings.remove(active_warnings.size()-1);
            }
        }
    }


    public static void loadData()
    {
        // load up the user files
        File folder = new File(Main.getInstance().getDataFolder() + "/players");
        // listFiles returns null when the folder is missing or unreadable, and the check below
        // then loads nothing.
        File[] listOfFiles = folder.listFiles();

        if (listOfFiles != null)
        {
        for (int i = 0; i < listOfFiles.length; i++)
        {
            // A file qualifies when its name contains ".yml" and the name minus its last four
            // characters passes Utils.isUUID; the parse below reuses that substring.
            if (listOfFiles[i].getName().contains(".yml") &&
                    Utils.isUUID(listOfFiles[i].getName().substring(0, listOfFiles[i].getName().length() - 4)))
            {
                // create an uuid out of the file name -- 4 chars for '.yml'
                UUID uuid = UUID.fromString(
                        listOfFiles[i].getName().substring(0, listOfFiles[i].getName().length()-4)
                );
                Main.Print("Found PlayerData file : " + listOfFiles[i].getName());
                loadData(uuid);
            }
        }
        }
    }

    public static void loadData(UUID uuid)
    {
        // Reads the file for the given UUID but builds the instance from the "uuid" value stored
        // inside it, and registers it under that stored value.
        FileConfiguration playerLog = getData(uuid);

        PlayerData playerData = new PlayerData(UUID.fromString(playerLog.getString("uuid")), playerLog.getString("username"), playerLog.getString("ip"));
        playerData.setLastseen(playerLog.getLong("lastseen"));

        Type type;
        String source;
        String reason;
        long issued;
        long expiration;
        Punishment punishment;

        String base;

        // Keys are the typeN and warnN names saveData writes; the stored type field, not the key,
        // decides where each record goes.
        if (playerLog.isSet("active-punishments"))
        {
            // load active punishments
            for (String key : playerLog.getConfigurationSection("active-punishments").getKeys(false))
            {
                base = "active-punishments."+key+".";
                type = Type.valueOf(playerLog.getString(base+"type"));
                source = playerLog.getString(base+"source");
                reason = playerLog.getString(base+"reason");

                issued = playerLog.getLong(base+"issued");
                expiration = playerLog.getLong(base+"expiration");

                // Silence level is not stored, so every loaded record gets 2, and a source saved
                // as the literal "anonymous" marks it anonymous; active records load with lifted
                // 0.
                punishment = new Punishment(type, source, reason, 2, source.equals("anonymous"), issued, expiration, 0);

                Main.Print("Punishment found : " + type.toString());

                // Warnings go to the list because active_punish keys by type and would keep only
                // one of them.
                if (type == Type.WARN)
                    playerData.active_warnings.add(punishment);
                else
                    playerData.active_punish(punishment);

                Main.Print("Post size : " + playerData.getInActivePunishments().size());
            }
        }

        if (playerLog.isSet("inactive-punishments"))
        {
            // load inactive punishments
            for (String key : playerLog.getConfigurationSection("inactive-punishments").getKeys(false))
            {
                base = "inactive-punishments."+key+".";
                type = Type.valueOf(playerLog.getString(base+"type"));
                source = playerLog.getString(base+"source");
                reason = playerLog.getString(base+"reason");

                issued = playerLog.getLong(base+"issued");
                expiration = playerLog.getLong(base+"expiration");
                // Only inactive records read a lifted time; a missing value reads as 0.
                long lifted = playerLog.getLong(base+"lifted");

                punishment = new Punishment(type, source, reason, 2, source.equals("anonymous"), issued, expiration, lifted);
                playerData.inactive_punish(punishment);
            }
        }

        Main.players.put(playerData.getUuid(), playerData);
    }

    public void saveData()
    {
        // getData returns a YamlConfiguration, so the cast holds; reloading the file shows which
        // keys it already has.
        YamlConfiguration logFile = (YamlConfiguration)getData(uuid);

        // Every top-level key is cleared first because record keys are positional (type0, type1,
        // warn0), and a shorter list would otherwise leave records from the previous save.
        Map<String, Object> configValues = logFile.getValues(false);
        for (Map.Entry<String, Object> entry : configValues.entrySet())
            logFile.set(entry.getKey(), null);
        logFile.set("uuid", uuid.toString());
        logFile.set("username", username);
        logFile.set("ip", ip);
        logFile.set("lastseen", lastseen);

        Punishment punishment;

        ArrayList<Punishment> active;
        ArrayList<Punishment> inactive;

        String base;

        if (!active_punishments.isEmpty())
        {
            // Indexes follow the map's value order, so a record's key can change between saves;
            // e.g. an active ban and mute become type0 and type1 in whatever order values()
            // yields.
            active = new ArrayList<>(active_punishments.values());
            for (int i = 0; i < active.size(); i++)
            {
                punishment = active.get(i);
                base = "active-punishments.type"+i+".";
                logFile.set(base+"type", punishment.getType().toString());
                // Anonymous records store "anonymous" as their source, which loadData reads back
                // as the anonymous flag.
                logFile.set(base+"source", punishment.isAnonymous() ? "anonymous" : punishment.getSource());
                logFile.set(base+"reason", punishment.getReason());
                logFile.set(base+"issued", punishment.getIssued());
                logFile.set(base+"expiration", punishment.getExpiration());
            }
        }

        if (!inactive_punishments.isEmpty())
        {
            // values() flattens all types into one list, so inactive keys run from type0 upward
            // across kinds.
            inactive = new ArrayList<>(inactive_punishments.values());
            for (int i = 0; i < inactive.size(); i++)
            {
                punishment = inactive.get(i);
                base = "inactive-punishments.type"+i+".";

                logFile.set(base+"type", punishment.getType().toString());
                logFile.set(base+"source", punishment.isAnonymous() ? "anonymous" : punishment.getSource());
                logFile.set(base+"reason", punishment.getReason());
                logFile.set(base+"issued", punishment.getIssued());
                logFile.set(base+"expiration", punishment.getExpiration());
                logFile.set(base+"lifted", punishment.getLifted());
            }
        }

        // Warnings share the active-punishments section with bans and mutes, which is why loadData
        // sorts records by their type field.
        for (int i = 0; i < active_warnings.size(); i++)
        {
            punishment = active_warnings.get(i);
            // warn0, warn1, ... beside the typeN keys of the ban and mute
            base = "active-punishments.warn"+i+".";

            logFile.set(base+"type", punishment.getType().toString());
            logFile.set(base+"source", punishment.isAnonymous() ? "anonymous" : punishment.getSource());
            logFile.set(base+"reason", punishment.getReason());
            logFile.set(base+"issued", punishment.getIssued());
            logFile.set(base+"expiration", punishment.getExpiration());
            logFile.set(base+"lifted", punishment.getLifted());
        }

        // Same path getData builds, so the next load reads this file.
        File file = new File(Main.getInstance().getDataFolder() + "/players", this.uuid + ".yml");

        try
        {
            logFile.options().indent(2);
            logFile.save(file);
        }
        catch (Exception e)
        {
            // A failed save is only logged; the in-memory data is kept and no exception reaches
            // the caller.
            Main.getInstance().getLogger().severe("Error while saving " + file.getName());
        }
    }

    public static FileConfiguration getData(UUID uuid)
    {
        File file = new File(Main.getInstance().getDataFolder() + "/players", uuid+".yml");
        // create folders directories if they do not exist
        if (!file.exists()) file.getParentFile().mkdirs();

        YamlConfiguration config = new YamlConfiguration();
        try
        {
            // A missing or unreadable file throws here; the exception is dropped and the empty
            // configuration is returned, so a new player starts with no stored keys.
            config.load(file);
        }
        catch (Exception e) {}

        return config;
    }
}
