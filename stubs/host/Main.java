// Stand-in for the Paper server's start: one world, the named players, console commands from standard input.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        Bukkit.setServer(server);
        World world = new World(World.Environment.NORMAL);
        for (String name : args.length == 0 ? new String[]{"Steve"} : args) {
            server.addPlayer(name, new Location(world, 0.0, 64.0, 0.0));
        }
        server.loadPlugin(new File("target/plugins"));

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            server.dispatchCommand(server.getConsoleSender(), line);
            for (int i = 0; i < 20; i++) {
                server.getScheduler().tick();
            }
            printMessages(server.getConsoleSender());
            server.getOnlinePlayers().forEach(Main::printMessages);
        }
        server.disablePlugin();
    }

    private static void printMessages(CommandSender sender) {
        for (var message : sender.messages) {
            System.out.println("[to " + sender.getName() + "] " + PlainTextComponentSerializer.plainText().serialize(message));
        }
        sender.messages.clear();
    }
}
