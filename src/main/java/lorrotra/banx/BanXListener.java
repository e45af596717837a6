/*
 * Enforces stored punishments when players chat and join, and records last-seen times when they
 * leave. Each handler looks up the player record in Main.players by UUID and the address record in
 * Main.ips by host address text. Only the join handler creates missing records, so chat and quit
 * expect the records a join made. Player-level punishments are checked before address-level ones,
 * and an expired player punishment, or an expired address ban, is cycled off its record before the
 * event is handled again by recursion.
 */
package lorrotra.banx;

import lorrotra.banx.logging.IPData;
import lorrotra.banx.logging.PlayerData;
import lorrotra.banx.punishment.Punishment;
import lorrotra.banx.punishment.Type;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Constructing an instance is all that is needed to activate it, and Main keeps that instance as
 * the monitor it locks for commands and saving.
 */
public class BanXListener implements Listener {

    public BanXListener(Main plugin) {
        // Registration happens in the constructor, so a second instance would receive every event
        // twice.
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Runs at HIGHEST priority, so the cancel below is set after lower-priority listeners have
     * handled the message. Chat comes off the main thread, so it holds this listener's lock, which
     * joins and commands hold too.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public synchronized void onPlayerChat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        PlayerData playerData = Main.players.get(p.getUniqueId());
        // Only a player-level mute is checked here; an address-level mute is looked at only when
        // the player has none.
        if (playerData.hasPunishment(Type.MUTE)) {
            Punishment punishment = playerData.getActivePunishments().get(Type.MUTE);
            // An expired mute is cycled out and the message is checked again, now against the
            // address mute.
            if (punishment.isExpired()) {
                // After the cycle, the recursive call takes the address branch only if the record
                // no longer reports a mute.
                playerData.cycle(Type.MUTE); onPlayerChat(e); return; } else {
                // The notice goes to the server log, not to the player, and nothing is logged when
                // the key is absent from the config.
                if (Config.settings.get("mute-notice") != null)
                    Main.getInstance().getLogger().info((String) Config.settings.get("mute-notice"));
                // Cancelling stops the message from being delivered to other players.
                e.setCancelled(true);
                // An expiration of 0 marks a permanent mute and selects the "mute" message; any
                // other value, such as a stored end time, selects "tempmute".
                p.sendMessage(punishment.getUserMessage((punishment.getExpiration() == 0) ? "mute" : "tempmute")); }
        } else {
            // Address records are keyed by the IP text of the player's connection.
            IPData ipData = Main.ips.get(p.getAddress().getAddress().getHostAddress());
            if (ipData.hasPunishment(Type.MUTE)) {
                Punishment punishment = ipData.getActivePunishments().get(Type.MUTE);
                if (punishment.isExpired()) {
                    // Unlike the player branch, an expired address mute is not re-checked, and the
                    // message goes through uncancelled.
                    ipData.cycle(Type.MUTE); return; } else {
                    if (Config.settings.get("mute-notice") != null)
                        Main.getInstance().getLogger().info((String) Config.settings.get("mute-notice"));
                    e.setCancelled(true);
                    // The same rule picks "ipmute" for an expiration of 0 and "iptempmute"
                    // otherwise.
                    p.sendMessage(punishment.getUserMessage((punishment.getExpiration() == 0) ? "ipmute" : "iptempmute")); }
            }
        }
    }

    @EventHandler(priority=EventPriority.HIGHEST)
    public synchronized void onPlayerJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // A first join stores a record with the UUID, current display name and address; later
        // joins keep the existing record.
        if (!Main.players.containsKey(p.getUniqueId()))
            Main.players.put(p.getUniqueId(), new PlayerData(p.getUniqueId(),p.getDisplayName(),p.getAddress().getAddress().getHostAddress()));
        // Several players on one address share a single address record.
        if (!Main.ips.containsKey(p.getAddress().getAddress().getHostAddress())) {
            Main.Print("Put new ip in ips");
            Main.ips.put(p.getAddress().getAddress().getHostAddress(), new IPData(p.getAddress().getAddress().getHostAddress())); }

        // Both records are read after the creation steps, so neither lookup comes back null here.
        PlayerData playerData = Main.players.get(p.getUniqueId());
        IPData ipData = Main.ips.get(p.getAddress().getAddress().getHostAddress());

        // Precedence is player ban, then address ban, then lockdown. An expired ban is cycled
        // and the join is checked again, so the next of these still applies.
        if (playerData.hasPunishment(Type.BAN)) {
            Punishment punishment = playerData.getActivePunishments().get(Type.BAN);
            if (punishment.isExpired()) {
                // The recursive call finds both records already present and goes on to the address
                // ban and lockdown checks.
                playerData.cycle(Type.BAN); onPlayerJoin(e); return; } else {
                if (Config.settings.get("ban-notice") != null)
                    Main.getInstance().getLogger().info((String) Config.settings.get("ban-notice"));
                p.kickPlayer(punishment.getUserMessage((punishment.getExpiration() == 0) ? "ban" : "tempban"));
                // Print logs at warning level.
                Main.Print("was re-kicked."); }
        } else if (ipData.hasPunishment(Type.BAN)) {
            Punishment punishment = ipData.getActivePunishments().get(Type.BAN);
            if (punishment.isExpired()) {
                ipData.cycle(Type.BAN); onPlayerJoin(e); return; } else {
                if (Config.settings.get("ban-notice") != null)
                    Main.getInstance().getLogger().info((String) Config.settings.get("ban-notice"));
                p.kickPlayer(punishment.getUserMessage((punishment.getExpiration() == 0) ? "ipban" : "iptempban")); }
        } else {
            // Lockdown kicks only records flagged as locked, and only while Main.isLockedDown is
            // set.
            if (playerData.isLocked() && Main.isLockedDown)
                p.kickPlayer("Server is locked down!\n\nThis message will allow config text soon.");
            if (ipData.isLocked() && Main.isLockedDown)
                p.kickPlayer("Server is locked down!\n\nThis message will allow config text soon.");
        }

    }

    @EventHandler(priority=EventPriority.HIGHEST)
    public void onPlayerQuit(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        // Both records get the same quit time in milliseconds, and Main.onDisable saves it with
        // the rest of the record.
        Main.players.get(p.getUniqueId()).setLastseen(System.currentTimeMillis());
        Main.ips.get(p.getAddress().getAddress().getHostAddress()).setLastseen(System.currentTimeMillis());
    }
}
