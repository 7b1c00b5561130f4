// Stand-in for the Paper API: the server, which loads the plugin from plugin.yml and routes its commands.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<NamespacedKey, ShapedRecipe> recipes = new HashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final CommandSender console = new CommandSender();
    private PluginDescriptionFile description;
    private JavaPlugin plugin;

    public Server() {
        console.name = "CONSOLE";
        console.op = true;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public void addRecipe(ShapedRecipe recipe) {
        recipes.put(recipe.getKey(), recipe);
    }

    public ShapedRecipe getRecipe(NamespacedKey key) {
        return recipes.get(key);
    }

    public List<Player> getOnlinePlayers() {
        return players;
    }

    public Player getPlayerExact(String name) {
        for (Player player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public Player addPlayer(String name, Location location) {
        Player player = location.getWorld().spawn(location, Player.class);
        player.name = name;
        players.add(player);
        return player;
    }

    public JavaPlugin loadPlugin(File pluginsFolder) throws Exception {
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(new Yaml().load(in));
        }
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        String name = description.getName();
        plugin.init(this, description, new File(pluginsFolder, name), Logger.getLogger(name));
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugin() {
        plugin.onDisable();
    }

    /**
     * Only names that are keys of the plugin.yml commands map are matched, with no aliases, and
     * the result of onCommand is ignored, so a false return sends no usage message as Bukkit does.
     */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        if (!description.getCommands().containsKey(words[0])) {
            sender.sendMessage(Component.text("Unknown command: " + words[0]));
            return false;
        }
        plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }
}
