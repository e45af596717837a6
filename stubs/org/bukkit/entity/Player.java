// Stand-in for the Bukkit server: an online player.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * Bukkit's Player declares far more methods than these.
 */
public interface Player extends CommandSender, OfflinePlayer {
    UUID getUniqueId();

    String getDisplayName();

    InetSocketAddress getAddress();

    void kickPlayer(String message);

    boolean hasPermission(String permission);

    World getWorld();

    boolean teleport(Location location);
}
