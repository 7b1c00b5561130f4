/*
 * Base for the plugin tests. Before each test it installs a fresh server as the Bukkit server, a
 * normal world and the player Steve at 0, 64, 0. It then loads the plugin with the JUnit temporary
 * directory as its plugins folder, and disables the plugin after the test. Messages from the
 * SwordTrims logger are collected in logged while a test runs. Helpers run commands, fetch items
 * through the give command, forge swords on an anvil, fire events, advance the scheduler, and read
 * names, lore and stored data as plain strings.
 */
package com.example.breezy;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

abstract class HostedPluginTest {

    private final Logger pluginLogger = Logger.getLogger("SwordTrims");
    final List<String> logged = new ArrayList<>();
    private final Handler logHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            // Only the message text is kept, without level or parameters, so tests match exact
            // strings.
            logged.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @TempDir
    Path plugins;
    Server server;
    World world;
    Player steve;

    @BeforeEach
    void startHost() throws Exception {
        // The handler is attached before the plugin loads so that enable-time messages are
        // captured. It is removed afterwards because the named logger is shared between tests.
        pluginLogger.addHandler(logHandler);
        server = new Server();
        // Plugin code reaches the server through static Bukkit, so the server must be set before
        // loadPlugin.
        Bukkit.setServer(server);
        world = new World(World.Environment.NORMAL);
        steve = server.addPlayer("Steve", new Location(world, 0.0, 64.0, 0.0));
        server.loadPlugin(plugins.toFile());
    }

    @AfterEach
    void stopHost() {
        server.disablePlugin();
        pluginLogger.removeHandler(logHandler);
    }

    String command(CommandSender sender, String line) {
        server.dispatchCommand(sender, line);
        // Returns the last message the sender received, as plain text. A command that sends
        // nothing makes the get fail with an index error.
        return plain(sender.messages.get(sender.messages.size() - 1));
    }

    ItemStack give(String what) {
        // Empties the main hand so the given item lands there, then puts the earlier item back so
        // the test's held item is unchanged.
        ItemStack held = steve.getInventory().getItemInMainHand();
        steve.getInventory().setItemInMainHand(null);
        command(server.getConsoleSender(), "strims give Steve " + what);
        ItemStack item = steve.getInventory().getItemInMainHand();
        steve.getInventory().setItemInMainHand(held);
        return item;
    }

    ItemStack forge(Material sword, String trim) {
        // A bare sword on the left and the trim shard on the right. The result is whatever the
        // plugin set on prepare, and may be null.
        return fire(new PrepareAnvilEvent(new AnvilInventory(new ItemStack(sword), give(trim)))).getResult();
    }

    <T> T fire(T event) {
        // Tests read cancellation, results and damage from the returned event.
        return server.getPluginManager().callEvent(event);
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.getScheduler().tick();
        }
    }

    static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    static List<String> lore(ItemStack item) {
        return item.getItemMeta().lore().stream().map(HostedPluginTest::plain).toList();
    }

    static String stored(ItemStack item, String key) {
        // Keys are read under the swordtrims namespace as strings, so a key the item lacks gives
        // null.
        return item.getItemMeta().getPersistentDataContainer()
                .get(NamespacedKey.fromString("swordtrims:" + key), PersistentDataType.STRING);
    }
}
