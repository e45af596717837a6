/*
 * Fetches a player's username history from the web API whose base URL is the "mojang-api" setting,
 * and sends each name with its date to the sender. A UUID argument starts a repeating task that
 * polls the history request directly. A username first starts a task that polls a name-to-UUID
 * request and, once a UUID arrives, starts the history task. Each task checks for a response every
 * 10 ticks and cancels itself on an answer or a timeout.
 */
package lorrotra.banx.command.commands.general;

import lorrotra.banx.Config;
import lorrotra.banx.HTTPRequest;
import lorrotra.banx.JsonParser;
import lorrotra.banx.Main;
import lorrotra.banx.Utils;
import lorrotra.banx.command.BanXCommand;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitRunnable;

public class CommandNameHistory extends BanXCommand {
    public CommandNameHistory() {
        super("namehistory");
    }

    @Override
    public boolean run(CommandSender sender, ArrayList<String> args) {
        if (args.size() == 0)
            return false;
        Main.Print("running get namehistory");
        sendGetNameHistory(sender, args.get(0));
        return true;
    }

    private void sendGetNameHistory(CommandSender sender, UUID uuid) {
        new BukkitRunnable() {
            // Field initializers run when the task object is built, so the request goes out once,
            // before scheduling, with the UUID's dashes removed to form the 32-character path
            // segment.
            int request_HISTORY = HTTPRequest.request(Config.settings.get("mojang-api") + "/user/profiles/" + uuid.toString().replaceAll("-", "") + "/names");
            int time = 0;

            @Override
            public void run() {
                String data = HTTPRequest.getRequest(request_HISTORY);

                Main.Print("here1");

                // time counts runs and reaches 6 on the seventh run, which comes at tick 61: the
                // one-tick delay plus six 10-tick periods, about three seconds at 20 ticks per
                // second.
                if (time >= 6) {
                    time = 0;
                    sender.sendMessage("Request took too long to retrieve.");
                    cancel();
                }
                // A null from getRequest means no response yet, so the task polls again on its
                // next run.
                if (data != null) {
                    ArrayList<HashMap<String, Date>> history = JsonParser.getNameHistory(data);
                    // Each list entry maps a name to a Date and is printed as "name - date" in
                    // list order; a null or empty list is reported as an unknown player.
                    if (history != null && history.size() > 0)
                        for (HashMap<String, Date> change : history)
                            for (String name : change.keySet())
                                sender.sendMessage(name + " - " + change.get(name));
                    else
                        sender.sendMessage("That player doesn't exist");
                    cancel();
                }
                time++;
            }
        }.runTaskTimer(Main.getInstance(), 1, 10);
    }


    /**
     * An argument in neither UUID nor username form starts no task and sends nothing.
     */
    private void sendGetNameHistory(CommandSender sender, String s) {

        if (Utils.isUUID(s)) {
            UUID uuid = UUID.fromString(s);
            sendGetNameHistory(sender, uuid);

        } else if (Utils.isUsername(s)) {

            new BukkitRunnable() {
                int request_UUID = HTTPRequest.request(Config.settings.get("mojang-api") + "/users/profiles/minecraft/" + s);
                int time = 0;
                @Override
                public void run() {
                    Main.Print("RUNNING!!!");
                    String data = HTTPRequest.getRequest(request_UUID);

                    if (time >= 6) {
                        time = 0;
                        sender.sendMessage("Server took too long to respond, or that is not a valid identifier.");
                        cancel();
                    }

                    if (data != null) {
                        UUID uuid = JsonParser.extractUUID(data);
                        // A response without a UUID ends the task with a message instead of
                        // starting the history lookup.
                        if (uuid == null) {
                            Utils.issueSender(sender, "That player doesn't exist in Mojangs database");
                            cancel();
                            return;
                        }

                        sendGetNameHistory(sender, uuid);
                        cancel();
                    }
                    time++;
                }
            }.runTaskTimer(Main.getInstance(), 1, 10);
        }
    }
}
