/*
 * Tests the strims command as run by the console and by a player, and what enabling leaves behind:
 * the config copied into the plugin's data folder and the enable log line. Each check compares the
 * exact plain-text last message the sender got, using command from HostedPluginTest. Give is
 * checked for the sword shard and a trim shard, for its refusals, and for permission that follows
 * op status. The license subcommand is checked for status, recheck and reload, with one scheduler
 * tick letting the async recheck run.
 */
package com.example.breezy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class StrimsCommandTest extends HostedPluginTest {

    @Test
    void enablingCopiesTheConfigAndLogs() throws Exception {
        // Enabling copies config.yml under plugins/SwordTrims, with the 60-second check interval.
        String config = Files.readString(plugins.resolve("SwordTrims/config.yml"));
        assertTrue(config.contains("check-interval-seconds: 60"));
        assertTrue(logged.contains("Sword Trims enabled."));
    }

    @Test
    void strimsAloneAnswersWithHelp() {
        assertEquals("Sword Trims loaded. Use /strims give <player> <sword_shard|trim> or /strims license",
                command(server.getConsoleSender(), "strims"));
    }

    @Test
    void giveSwordShardAndTrimShard() {
        ItemStack shard = give("sword_shard");
        assertEquals(Material.ECHO_SHARD, shard.getType());
        assertEquals("Sword Shard", plain(shard.getItemMeta().displayName()));
        assertEquals(NamedTextColor.AQUA, shard.getItemMeta().displayName().color());
        assertEquals("Forged from 5 Echo Shards", lore(shard).get(0));
        assertEquals("sword_shard", stored(shard, "item_type"));

        // Trim names are matched regardless of case: TIDE gives the tide shard, and its stored
        // trim_key is lowercase.
        ItemStack tide = give("TIDE");
        assertEquals(Material.PRISMARINE_SHARD, tide.getType());
        assertEquals("Tide Shard", plain(tide.getItemMeta().displayName()));
        assertTrue(lore(tide).contains("Passive: Water Breathing I while holding."));
        assertEquals("trim_shard", stored(tide, "item_type"));
        assertEquals("tide", stored(tide, "trim_key"));
    }

    @Test
    void giveRefusesBadRequests() {
        CommandSender console = server.getConsoleSender();
        // A bad trim, an unknown player, a non-op sender and a missing item argument each get
        // their own message.
        assertEquals("Unknown trim. Example: silence, tide, flow.", command(console, "strims give Steve nothing"));
        assertEquals("Player not found.", command(console, "strims give Alex sword_shard"));
        assertEquals("You do not have permission.", command(steve, "strims give Steve sword_shard"));
        assertEquals("Usage: /strims give <player> <sword_shard|trim> | /strims license ...", command(console, "strims give Steve"));
        // None of the refused requests puts an item in Steve's hand.
        assertTrue(steve.getInventory().getItemInMainHand().getType().isAir());

        // Once op, the same player command succeeds, so give permission here follows op status.
        steve.op = true;
        assertEquals("Given item to Steve", command(steve, "strims give Steve sword_shard"));
    }

    @Test
    void licenseSubcommands() {
        CommandSender console = server.getConsoleSender();
        assertEquals("License: ACTIVE (DISABLED)", command(console, "strims license"));
        assertEquals("License: ACTIVE (DISABLED)", command(console, "strims license status"));
        // An unknown license action answers with usage rather than a status.
        assertEquals("Usage: /strims license [status|recheck|reload]", command(console, "strims license renew"));
        assertEquals("You do not have permission.", command(steve, "strims license recheck"));
        assertEquals("You do not have permission.", command(steve, "strims license reload"));

        // Recheck only schedules the check. After one tick runs it, status changes from DISABLED
        // to DISABLED_BY_CONFIG.
        assertEquals("Triggered async license check.", command(console, "strims license recheck"));
        ticks(1);
        assertEquals("License: ACTIVE (DISABLED_BY_CONFIG)", command(console, "strims license status"));
        // Reload also triggers a check, and the status after it stays DISABLED_BY_CONFIG.
        assertEquals("Config reloaded and license check triggered.", command(console, "strims license reload"));
        assertEquals("License: ACTIVE (DISABLED_BY_CONFIG)", command(console, "strims license"));
    }
}
