// Stand-in for the Bukkit server: a player known to the server, online or not.
package org.bukkit;

public interface OfflinePlayer {
}
