// Stand-in for the Bukkit server: loads the plug-in named by plugin.yml and takes, from standard input,
// what players and the operator do. Everything a player gets is printed after the player's name.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

/**
 * Runs the plug-in named by plugin.yml against input lines, which a daemon thread queues and the
 * main loop polls every 10 ms: join, chat, quit and as act for players, and any other line runs as
 * a console command. After each poll, scheduled tasks due by the elapsed 50 ms tick are run; a
 * stop line or the end of input calls onDisable and exits.
 */
public class Console implements Server {
    private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
    private final Map<UUID, StandInPlayer> known = new LinkedHashMap<>();
    private final CommandSender console = System.out::println;
    private final World world = new World() {
        public String getName() { return "world"; }

        public Location getSpawnLocation() { return new Location(this, 0, 64, 0); }
    };
    private Map<String, Map<String, Object>> commands;
    private JavaPlugin plugin;

    private class StandInPlayer implements Player {
        private final String name;
        private final InetSocketAddress address;
        private final List<String> permissions;

        StandInPlayer(String name, String ip, List<String> permissions) throws UnknownHostException {
            this.name = name;
            // as a server holds a connection's address: the IP, with no host name looked up yet
            this.address = new InetSocketAddress(InetAddress.getByName(ip), 25565);
            this.permissions = permissions;
        }

        /**
         * Always the UUID an offline-mode server derives from the name; an online-mode server uses
         * the account's own UUID instead.
         */
        public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()); }

        public String getDisplayName() { return name; }

        public InetSocketAddress getAddress() { return address; }

        public void sendMessage(String message) { System.out.println("[" + name + "] " + message); }

        public void kickPlayer(String message) {
            if (online.get(name) == this) {
                System.out.println("[" + name + "] kicked: " + message);
                leave(this);
            }
        }

        public boolean hasPermission(String permission) { return permissions.contains(permission); }

        public World getWorld() { return world; }

        /**
         * Only prints the location: the player's world and position never change, and it always
         * reports success.
         */
        public boolean teleport(Location location) {
            System.out.println("[" + name + "] teleported to " + location);
            return true;
        }
    }

    public Player getPlayer(String name) { return online.get(name); }

    public Player getPlayer(UUID uuid) {
        for (Player player : online.values())
            if (player.getUniqueId().equals(uuid))
                return player;
        return null;
    }

    public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(online.values()); }

    public OfflinePlayer[] getOfflinePlayers() { return known.values().toArray(new OfflinePlayer[0]); }

    private void leave(StandInPlayer player) {
        call(new PlayerQuitEvent(player));
        online.remove(player.name);
    }

    private void call(Object event) {
        try {
            Bukkit.getPluginManager().callEvent(event);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    private void handle(String line) throws UnknownHostException {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty())
            return;
        if (words[0].equals("join") && words.length >= 3) {
            StandInPlayer player = new StandInPlayer(words[1], words[2], Arrays.asList(words).subList(3, words.length));
            online.put(player.name, player);
            known.put(player.getUniqueId(), player);
            call(new PlayerJoinEvent(player));
            return;
        }
        if (words[0].equals("chat") || words[0].equals("quit") || words[0].equals("as")) {
            StandInPlayer player = words.length > 1 ? online.get(words[1]) : null;
            if (player == null)
                System.out.println("No such player online");
            else if (words[0].equals("quit"))
                leave(player);
            else if (words[0].equals("as") && words.length > 2)
                command(player, words[2], Arrays.copyOfRange(words, 3, words.length));
            else if (words[0].equals("chat")) {
                // Unlike a real server, the message is not set on the event and the event is
                // raised on the main thread, so changes a listener makes to the message, format or
                // recipients have no effect; only cancelling does.
                AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player);
                call(event);
                if (!event.isCancelled()) {
                    String text = "<" + player.name + "> " + String.join(" ", Arrays.copyOfRange(words, 2, words.length));
                    for (Player other : getOnlinePlayers())
                        other.sendMessage(text);
                    System.out.println(text);
                }
            }
            return;
        }
        command(console, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private void command(CommandSender sender, String name, String[] args) {
        Map<String, Object> command = commands.get(name.toLowerCase());
        if (command == null)
            sender.sendMessage("Unknown command: " + name);
        else if (!plugin.onCommand(sender, new Command(name), name, args))
            sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", name));
    }

    public static void main(String[] args) throws Exception {
        Map<String, Object> description = new Yaml().load(Console.class.getResourceAsStream("/plugin.yml"));
        Console server = new Console();
        server.commands = (Map<String, Map<String, Object>>) description.get("commands");
        server.plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        server.plugin.init(server, (String) description.get("name"));
        server.plugin.onEnable();

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; )
                    lines.add(line);
            } catch (IOException ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();

        long start = System.nanoTime();
        while (true) {
            String line = lines.poll(10, TimeUnit.MILLISECONDS);
            if (line != null && line.trim().equals("stop"))
                break;
            try {
                if (line != null)
                    server.handle(line);
                BukkitRunnable.runDue((System.nanoTime() - start) / 50_000_000);
            } catch (Exception e) {
                System.out.println("Error: " + e);
                e.printStackTrace();
            }
        }
        server.plugin.onDisable();
        System.exit(0);
    }
}
