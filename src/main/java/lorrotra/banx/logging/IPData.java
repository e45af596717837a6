/*
 * Holds one IP address's punishments and stores them in a YAML file named after the IP in the
 * plugin's ips folder. ban and mute keep at most one active entry per Type, warn appends to a
 * separate list, and kick goes straight to the inactive history; each of them acts on every online
 * player at that address. cycle lifts a punishment by moving an active entry into the history.
 * loadData builds an instance from a file into Main.ips, and saveData rewrites the file.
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

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class IPData
{
    //SOLUTION : NEED TO USE A HASHMAP TO KEEP TRACK OF PUNISHMENTS AND A MULTI-MAP TO KEEP TRACK OF EXPIRED PUNISHMENTS
    private String ip;
    /**
     * Holds one active punishment per Type. ban and mute change nothing if their Type is already
     * present, and warnings are not kept here.
     */
    private HashMap<Type,Punishment> active_punishments;
    private Multimap<Type,Punishment> inactive_punishments;
    /**
     * This list is filled by warn and from the saved file, and cycle(Type.WARN) takes from its end.
     */
    private ArrayList<Punishment> active_warnings;
    private long lastseen;
    /**
     * Starts false and is neither loaded by loadData nor written by saveData, so it is false again
     * whenever an instance is rebuilt from file.
     */
    private boolean locked = false;

    public IPData(String ip)
    {
        this.active_punishments = new HashMap<>();
        this.inactive_punishments = ArrayListMultimap.create();
        this.active_warnings = new ArrayList<>();
        this.ip = ip;
    }

    /**
     * Returns the live map, not a copy, so callers such as the unpunish commands read and change
     * this object's state directly.
     */
    public HashMap<Type,Punishment> getActivePunishments()
    {
        return this.active_punishments;
    }

    public Multimap<Type,Punishment> getInActivePunishments()
    {
        return this.inactive_punishments;
    }

    public ArrayList<Punishment> getActiveWarnings() { return active_warnings; }

    public String getIp()
    {
        return this.ip;
    }

    public boolean isLocked() { return this.locked; }

    public void setLocked(boolean lock) { this.locked = lock; }

    public void ban(String source,String reason,int silenceLevel,boolean anonymous) { this.ban(source,reason,silenceLevel,anonymous,0L); }
    public void ban(String source,String reason,int silenceLevel,boolean anonymous,long expiration)
    {
        // An IP that is already banned is left alone: no new record, no kick and no broadcast.
        if(!this.active_punishments.containsKey(Type.BAN))
        {
            // Issued is the current time in milliseconds. The last argument is the lifted time,
            // which loadData also fills from the "lifted" key.
            Punishment punishment = new Punishment(Type.BAN,source,reason,silenceLevel,anonymous,System.currentTimeMillis(),expiration,0L);
            this.active_punishments.put(Type.BAN, punishment);
            for(Player player : Main.getInstance().getServer().getOnlinePlayers())
            {
                // Players are matched by comparing their address's IP to the stored IP as
                // text. Every online player on this address is kicked and announced separately.
                if(player.getAddress().getAddress().getHostAddress().equals(this.ip))
                {
                    // An expiration of 0L picks the "ipban" message key; any other value picks
                    // "iptempban".
                    player.kickPlayer(punishment.getUserMessage((expiration == 0L? "ipban" : "iptempban")));
                    // The broadcast names each kicked player's UUID, while the unipban command
                    // later broadcasts the lift under the IP string.
                    CommandUtils.broadcast(source,punishment.getPunishMessage(),player.getUniqueId() ,silenceLevel,anonymous);
                }
            }
        }
    }

    public void kick(String source,String reason,int silenceLevel,boolean anonymous)
    {
        Punishment punishment = new Punishment(Type.KICK,source,reason,silenceLevel,anonymous);
        // Kicks never become active, so cycle never moves them. The record is stored even when no
        // player on the IP is online.
        this.inactive_punishments.put(Type.KICK, punishment );
        for(Player player : Main.getInstance().getServer().getOnlinePlayers())
        {
            if(player.getAddress().getAddress().getHostAddress().equals(this.ip))
            {
                player.kickPlayer(punishment.getUserMessage("ipkick"));
                CommandUtils.broadcast(source,punishment.getPunishMessage(),player.getUniqueId(),silenceLevel,anonymous);
            }
        }
    }

    public void mute(String source,String reason,int silenceLevel,boolean anonymous) { this.mute(source,reason,silenceLevel,anonymous,0L); }
    public void mute(String source,String reason,int silenceLevel,boolean anonymous,long expiration)
    {
        // As with ban, an existing mute blocks a second one entirely.
        if(!this.active_punishments.containsKey(Type.MUTE))
        {
            Punishment punishment = new Punishment(Type.MUTE,source,reason,silenceLevel,anonymous,System.currentTimeMillis(),expiration,0L);
            this.active_punishments.put(Type.MUTE, punishment);
            for(Player player : Main.getInstance().getServer().getOnlinePlayers())
            {
                if(player.getAddress().getAddress().getHostAddress().equals(this.ip))
                {
                    // Matching players stay online and only receive the mute message: "ipmute" for
                    // an expiration of 0L and "iptempmute" otherwise.
                    player.sendMessage(punishment.getUserMessage((expiration == 0L? "ipmute" : "iptempmute")));
                    CommandUtils.broadcast(source,punishment.getPunishMessage(),player.getUniqueId(),silenceLevel,anonymous);
                }
            }
        }
    }

    public void warn(String source,String reason,int silenceLevel,boolean anonymous) { this.warn(source,reason,silenceLevel,anonymous,0L); }
    public void warn(String source,String reason,int silenceLevel,boolean anonymous,long expiration)
    {
        // There is no existing-check here: every warning is added to the list.
        Punishment punishment = new Punishment(Type.WARN,source,reason,silenceLevel,anonymous,System.currentTimeMillis(),expiration,0L);
        this.active_warnings.add(punishment);
        for(Player player : Main.getInstance().getServer().getOnlinePlayers())
        {
            if(player.getAddress().getAddress().getHostAddress().equals(this.ip))
            {
                // The message key is "ipwarn" for an expiration of 0L and "iptempwarn" otherwise.
                player.sendMessage(punishment.getUserMessage((expiration == 0L? "ipwarn" : "iptempwarn")));
                CommandUtils.broadcast(source,punishment.getPunishMessage(),player.getUniqueId() ,silenceLevel,anonymous);
            }
        }
    }

    /**
     * Looks only at active_punishments, so for warnings it returns false even when active_warnings
     * holds some. The warn commands check the list size instead.
     */
    public boolean hasPunishment(Type type)
    {
        return this.active_punishments.containsKey(type);
    }

    public long getLastseen() { return this.lastseen; }

    public void setLastseen(long lastseen) { this.lastseen = lastseen; }

    /**
     * Lifts a punishment by moving it. For BAN or MUTE the map entry goes to the inactive history;
     * for WARN the newest warning does.
     */
    public void cycle(Type type)
    {
        if(type != Type.WARN)
        {
            this.inactive_punishments.put(type,this.active_punishments.get(type));
            this.active_punishments.remove(type);
        }
        else
        {
            // An empty list makes WARN a no-op. For example, warnings [w1, w2, w3] become [w1,
            // w2], and w3 is added to the history.
            if(this.active_warnings.size() > 0)
            {
                this.inactive_punishments.put(type,this.active_warnings.get(this.active_warnings.size() - 1));
                this.active_warnings.remove(this.active_warnings.size() - 1);
            }
        }
    }

    /**
     * Loads every IP file in the ips directory of the plugin's data folder. If that folder is
     * missing, listFiles returns null and nothing is loaded.
     */
    public static void loadData()
    {
        File folder = new File(Main.getInstance().getDataFolder() + "/ips");
        File[] listOfFiles = folder.listFiles();

        if(listOfFiles != null)
        {
            for (int i = 0; i < listOfFiles.length; i++)
            {
                if(listOfFiles[i].getName().contains(".yml"))
                {
                    if(Utils.isIP(listOfFiles[i].getName().substring(0,listOfFiles[i].getName().length() - 4)))
                    {
                        String ip = listOfFiles[i].getName().substring(0,listOfFiles[i].getName().length() - 4);
                        Main.Print("Found IP file : " + listOfFiles[i].getName());
                        loadData(ip);
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh instance from this IP's file and registers it in Main.ips under the same
     * string. A missing or unreadable file yields lastseen 0 and no punishments.
     */
    public static void loadData(String ip)
    {
        FileConfiguration ipLog = getData(ip);
        IPData ipData = new IPData(ip);
        ipData.setLastseen(ipLog.getLong("lastseen"));

        if(ipLog.isSet("active-punishments"))
        {
            // Each child key is only a label written by saveData (type0, warn0, ...); the real
            // Type comes from the entry's type value.
            for(String key : ipLog.getConfigurationSection("active-punishments").getKeys(false))
            {
                String base = "active-punishments." + key + ".";
                // A type value that is missing or is not a Type constant makes valueOf throw, so
                // the rest of this file is not loaded.
                Type type = Type.valueOf(ipLog.getString(base + "type"));
                String source = ipLog.getString(base + "source");
                String reason = ipLog.getString(base + "reason");
                long issued = ipLog.getLong(base + "issued");
                long expiration = ipLog.getLong(base + "expiration");

                // silenceLevel is fixed at 2, and anonymous is inferred from the source text
                // "anonymous", because saveData writes that word in place of an anonymous
                // punishment's source.
                Punishment punishment = new Punishment(type,source,reason,2,source.equals("anonymous"),issued,expiration,0L);
                Main.Print("Punishment found : " + type.toString());
                // WARN entries go back to the warnings list and all others to the active map,
                // where a second entry of the same Type replaces the first.
                if(type == Type.WARN)
                    ipData.active_warnings.add(punishment);
                else
                    ipData.getActivePunishments().put(type, punishment);
                Main.Print("Post size : " + ipData.getInActivePunishments().size());
            }
        }

        if(ipLog.isSet("inactive-punishments"))
        {
            for(String key : ipLog.getConfigurationSection("inactive-punishments").getKeys(false))
            {
                String base = "inactive-punishments." + key + ".";
                Type type = Type.valueOf(ipLog.getString(base + "type"));
                String source = ipLog.getString(base + "source");
                String reason = ipLog.getString(base + "reason");
                long issued = ipLog.getLong(base + "issued");
                long expiration = ipLog.getLong(base + "expiration");
                long lifted = ipLog.getLong(base + "lifted");

                Punishment punishment = new Punishment(type,source,reason,2,source.equals("anonymous"),issued,expiration,lifted);
                ipData.getInActivePunishments().put(type, punishment);
            }
        }

        Main.ips.put(ip,ipData);
    }

    /**
     * Rewrites this IP's file from memory: the existing file is loaded, every top-level key is
     * cleared, and the current state is written back.
     */
    public void saveData()
    {
        YamlConfiguration logFile = (YamlConfiguration) getData(this.ip);

        Map<String, Object> configValues = logFile.getValues(false);
        for (Map.Entry<String, Object> entry : configValues.entrySet())
        {
            // Setting a key to null removes it, so entries that were lifted or dropped since the
            // last save do not linger in the file.
            logFile.set(entry.getKey(), null);
        }

        logFile.set("ip", ip);
        logFile.set("lastseen", lastseen);

        if(!this.active_punishments.isEmpty())
        {
            // HashMap order decides the labels type0, type1 and so on, which may differ between
            // saves; loadData ignores them and reads each entry's type value.
            ArrayList<Punishment> active = new ArrayList<>(this.active_punishments.values());
            for(int i = 0; i < active.size(); i++)
            {
                Punishment punishment = active.get(i);
                String base = "active-punishments.type" + i + ".";
                logFile.set(base + "type",punishment.getType().toString());
                logFile.set(base + "source",(punishment.isAnonymous() ? "anonymous" : punishment.getSource()));
                logFile.set(base + "reason",punishment.getReason());
                logFile.set(base + "issued",punishment.getIssued());
                logFile.set(base + "expiration",punishment.getExpiration());
            }
        }

        if(!this.inactive_punishments.isEmpty())
        {
            // All Types in the history are flattened into one numbered list, so two kicks and a
            // lifted ban are written as type0 to type2.
            ArrayList<Punishment> inactive = new ArrayList<>(this.inactive_punishments.values());
            for(int i = 0; i < inactive.size(); i++)
            {
                Punishment punishment = inactive.get(i);
                String base = "inactive-punishments.type" + i + ".";
                logFile.set(base + "type",punishment.getType().toString());
                logFile.set(base + "source",(punishment.isAnonymous() ? "anonymous" : punishment.getSource()));
                logFile.set(base + "reason",punishment.getReason());
                logFile.set(base + "issued",punishment.getIssued());
                logFile.set(base + "expiration",punishment.getExpiration());
                logFile.set(base + "lifted",punishment.getLifted());
            }
        }

        // Warnings are written under active-punishments, as warn0, warn1, ..., so that loadData
        // sends them back to active_warnings by their WARN type.
        for(int i = 0; i < this.active_warnings.size(); i++)
        {
            Punishment punishment = this.active_warnings.get(i);
            String base = "active-punishments.warn" + i + ".";
            logFile.set(base + "type",punishment.getType().toString());
            logFile.set(base + "source",(punishment.isAnonymous() ? "anonymous" : punishment.getSource()));
            logFile.set(base + "reason",punishment.getReason());
            logFile.set(base + "issued",punishment.getIssued());
            logFile.set(base + "expiration",punishment.getExpiration());
            logFile.set(base + "lifted",punishment.getLifted());
        }

        File file = new File(Main.getInstance().getDataFolder() + "/ips" ,this.ip + ".yml");
        try
        {
            logFile.options().indent(2);
            logFile.save(file);
        }
        catch(Exception e)
        {
            // A failed save is only logged. The in-memory state is kept, and the exception is not
            // passed on.
            Main.getInstance().getLogger().severe("Error while saving " + file.getName());
        }
    }

    public static FileConfiguration getData(String ip)
    {
        File file = new File(Main.getInstance().getDataFolder() + "/ips", ip + ".yml");
        if(!file.exists())
            file.getParentFile().mkdirs();

        YamlConfiguration config = new YamlConfiguration();
        try
        {
            // Any load failure, such as a missing file or invalid YAML, is swallowed and leaves
            // the configuration empty.
            config.load(file);
        }
        catch(Exception ignored) {}

        return config;
    }
}
