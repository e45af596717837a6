// Stand-in for the Bukkit server: the base of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
    private Server server;
    private String name;
    private YamlConfiguration config;

    /** Set by the server that loads the plug-in, before onEnable. */
    public void init(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public void onEnable() {}

    public void onDisable() {}

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    public Logger getLogger() { return Logger.getLogger(name); }

    public Server getServer() { return server; }

    /** plugins/<name> under the server's working folder. */
    public File getDataFolder() { return new File("plugins", name); }

    /** Copies the config.yml resource into the data folder when no file is there yet. */
    public void saveDefaultConfig() {
        File file = new File(getDataFolder(), "config.yml");
        if (file.exists())
            return;
        getDataFolder().mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            config = new YamlConfiguration();
            try {
                config.load(new File(getDataFolder(), "config.yml"));
            } catch (IOException e) {
                getLogger().severe("Cannot load config.yml: " + e);
            }
        }
        return config;
    }
}
