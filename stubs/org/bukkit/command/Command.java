// Stand-in for the Bukkit server: a command listed in plugin.yml.
package org.bukkit.command;

public class Command {
    private final String name;

    public Command(String name) { this.name = name; }

    public String getName() { return name; }
}
