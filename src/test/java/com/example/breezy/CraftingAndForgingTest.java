/*
 * Tests, through the hosted plugin, the echo-shard recipe, the crafting grid that turns sword
 * shards and a silence template into a trim shard, the click and drag handling of that grid's
 * result, and the anvil forging of trim shards onto swords. Each test builds inventories and fires
 * events through fire from HostedPluginTest. It then checks the result item's name, lore, stored
 * keys and attribute modifiers. Items come from give, which runs the strims give command, so these
 * tests also depend on that command working.
 */
package com.example.breezy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.Test;

class CraftingAndForgingTest extends HostedPluginTest {

    /**
     * Builds a plus-shaped 3x3 matrix with the edge item in slots 1, 3, 5 and 7 around the
     * template in centre slot 4, leaving the corners null. It then fires a prepare event so the
     * plugin can set the result. Each edge slot gets its own clone, so setting one slot's amount
     * leaves the others alone.
     */
    private CraftingInventory grid(ItemStack edge, int edgeAmount, int templateAmount) {
        ItemStack template = new ItemStack(Material.SILENCE_ARMOR_TRIM_SMITHING_TEMPLATE, templateAmount);
        ItemStack[] matrix = new ItemStack[9];
        matrix[4] = template;
        for (int slot : new int[]{1, 3, 5, 7}) {
            matrix[slot] = edge.clone();
            matrix[slot].setAmount(edgeAmount);
        }
        CraftingInventory inventory = new CraftingInventory(matrix);
        fire(new PrepareItemCraftEvent(inventory));
        return inventory;
    }

    /**
     * Flattens the matrix into nine counts in slot order, with null slots as 0, so a whole grid
     * can be checked with one array assertion.
     */
    private static int[] amounts(CraftingInventory inventory) {
        return Arrays.stream(inventory.getMatrix()).mapToInt(item -> item == null ? 0 : item.getAmount()).toArray();
    }

    @Test
    void enablingRegistersTheSwordShardRecipe() {
        ShapedRecipe recipe = server.getRecipe(NamespacedKey.fromString("swordtrims:recipe_sword_shard"));
        assertArrayEquals(new String[]{" E ", "EEE", " E "}, recipe.getShape());
        // The ingredient must be a bare echo shard with no meta, so any echo shard fits the
        // five-shard plus shape.
        ItemStack ingredient = ((RecipeChoice.ExactChoice) recipe.getChoiceMap().get('E')).getItemStack();
        assertEquals(Material.ECHO_SHARD, ingredient.getType());
        assertFalse(ingredient.hasItemMeta());
        assertEquals("Sword Shard", plain(recipe.getResult().getItemMeta().displayName()));
        assertEquals("sword_shard", stored(recipe.getResult(), "item_type"));
    }

    @Test
    void trimShardGridShowsResultOnlyForTheExactFootprint() {
        ItemStack result = grid(give("sword_shard"), 1, 1).getResult();
        assertEquals("Silence Shard", plain(result.getItemMeta().displayName()));
        assertTrue(lore(result).containsAll(List.of("Aggressive: Crits deal +1.5 hearts.",
                "Active: Sneak-swing sonic boom every 2 minutes.")));

        // Plain echo shards on the edges give no result, so the grid checks the stored item type
        // and not only the material.
        assertNull(grid(new ItemStack(Material.ECHO_SHARD), 1, 1).getResult());
        CraftingInventory cornered = grid(give("sword_shard"), 1, 1);
        ItemStack[] matrix = cornered.getMatrix();
        // A stray item in corner slot 8 breaks the exact footprint, so re-preparing the grid
        // clears the result.
        matrix[8] = new ItemStack(Material.ECHO_SHARD);
        cornered.setMatrix(matrix);
        fire(new PrepareItemCraftEvent(cornered));
        assertNull(cornered.getResult());
    }

    @Test
    void clickingTheResultTakesOneAndShiftClickTakesAll() {
        ItemStack swordShard = give("sword_shard");
        CraftingInventory inventory = grid(swordShard, 3, 2);
        // Slot 0 is the result slot, and the cursor starts empty. The click is cancelled and the
        // plugin itself puts the crafted shard on the cursor.
        InventoryClickEvent click = fire(new InventoryClickEvent(steve, inventory, 0, false, null));
        assertTrue(click.isCancelled());
        assertEquals("Silence Shard", plain(click.getCursor().getItemMeta().displayName()));
        assertEquals(1, click.getCursor().getAmount());
        // One craft takes one from each edge and one template: edges go from 3 to 2 and the
        // template from 2 to 1.
        assertArrayEquals(new int[]{0, 2, 0, 2, 1, 2, 0, 2, 0}, amounts(inventory));
        assertNull(inventory.getResult());

        // The take clears the result, so the grid must be prepared again before the next click can
        // craft.
        fire(new PrepareItemCraftEvent(inventory));
        // With a matching trim shard already on the cursor, the next craft stacks onto it: the
        // cursor goes to 2, the edges to 1 and the template to 0.
        click = fire(new InventoryClickEvent(steve, inventory, 0, false, click.getCursor()));
        assertEquals(2, click.getCursor().getAmount());
        assertArrayEquals(new int[]{0, 1, 0, 1, 0, 1, 0, 1, 0}, amounts(inventory));
        ItemStack fullCursor = click.getCursor();
        // A cursor at 64, the shard stack limit, cannot take another, so the fresh 3-and-2 grid
        // below is left untouched.
        fullCursor.setAmount(64);
        inventory = grid(swordShard, 3, 2);
        fire(new InventoryClickEvent(steve, inventory, 0, false, fullCursor));
        assertArrayEquals(new int[]{0, 3, 0, 3, 2, 3, 0, 3, 0}, amounts(inventory));

        // Shift-click crafts as many as the scarcest ingredient allows. With edges at 3 and the
        // template at 5, that is 3 shards into the empty main hand, leaving 2 templates and no
        // edges.
        inventory = grid(swordShard, 3, 5);
        assertTrue(fire(new InventoryClickEvent(steve, inventory, 0, true, null)).isCancelled());
        assertEquals(3, steve.getInventory().getItemInMainHand().getAmount());
        assertEquals("silence", stored(steve.getInventory().getItemInMainHand(), "trim_key"));
        assertArrayEquals(new int[]{0, 0, 0, 0, 2, 0, 0, 0, 0}, amounts(inventory));

        // A drag over a grid holding the trim footprint is cancelled, while a grid of plain echo
        // shards lets the drag through.
        assertTrue(fire(new InventoryDragEvent(grid(swordShard, 1, 1))).isCancelled());
        assertFalse(fire(new InventoryDragEvent(grid(new ItemStack(Material.ECHO_SHARD), 1, 1))).isCancelled());
    }

    @Test
    void anvilForgesAnySwordWithATrimShard() {
        // Every sword tier must forge the same way, keeping its own material.
        for (Material type : List.of(Material.WOODEN_SWORD, Material.STONE_SWORD, Material.IRON_SWORD,
                Material.GOLDEN_SWORD, Material.DIAMOND_SWORD, Material.NETHERITE_SWORD)) {
            ItemStack left = new ItemStack(type);
            AnvilInventory anvil = new AnvilInventory(left, give("tide"));
            ItemStack sword = fire(new PrepareAnvilEvent(anvil)).getResult();
            assertEquals(type, sword.getType());
            assertEquals("Tide Sword", plain(sword.getItemMeta().displayName()));
            assertEquals(NamedTextColor.LIGHT_PURPLE, sword.getItemMeta().displayName().color());
            assertEquals(List.of("Echo Shard Imbued", "Trim: Tide", "Ability:", "Passive: Water Breathing I while holding."), lore(sword));
            assertEquals("trimmed_sword", stored(sword, "item_type"));
            assertEquals("tide", stored(sword, "trim_key"));
            // The anvil must set a repair cost above zero and below its maximum.
            assertTrue(0 < anvil.getRepairCost() && anvil.getRepairCost() < anvil.getMaximumRepairCost());
            // The input sword stays without meta, so forging writes to a separate result stack.
            assertFalse(left.hasItemMeta());
        }

        // The expected shaper bonus is +10% attack speed, applied as ADD_SCALAR to the hand slot
        // group under the swordtrims namespace.
        AttributeModifier haste = new AttributeModifier(NamespacedKey.fromString("swordtrims:shaper_attack_speed"),
                0.10, AttributeModifier.Operation.ADD_SCALAR, EquipmentSlotGroup.HAND);
        ItemStack shaper = forge(Material.IRON_SWORD, "shaper");
        // A shaper sword carries the iron sword's default 5.0 damage and -2.4 speed as explicit
        // modifiers, with the haste modifier second in the speed list.
        assertEquals(5.0, shaper.getItemMeta().getAttributeModifiers(Attribute.ATTACK_DAMAGE).get(0).amount());
        assertEquals(List.of(-2.4, 0.10), shaper.getItemMeta().getAttributeModifiers(Attribute.ATTACK_SPEED).stream().map(AttributeModifier::amount).toList());
        assertEquals(haste, shaper.getItemMeta().getAttributeModifiers(Attribute.ATTACK_SPEED).get(1));
        // Reforging a shaper sword with another shaper shard gives the same speed modifiers, so
        // the haste bonus does not stack.
        ItemStack reforged = fire(new PrepareAnvilEvent(new AnvilInventory(shaper, give("shaper")))).getResult();
        assertEquals(shaper.getItemMeta().getAttributeModifiers(Attribute.ATTACK_SPEED), reforged.getItemMeta().getAttributeModifiers(Attribute.ATTACK_SPEED));
        // A tide sword gets no attack speed modifiers in its meta, not even the -2.4 default, so
        // only shaper writes them.
        assertTrue(forge(Material.IRON_SWORD, "tide").getItemMeta().getAttributeModifiers(Attribute.ATTACK_SPEED).isEmpty());

        // A non-sword in the left slot, or a right item without trim data, gives no result.
        assertNull(fire(new PrepareAnvilEvent(new AnvilInventory(new ItemStack(Material.ECHO_SHARD), give("tide")))).getResult());
        ItemStack plainShard = new ItemStack(Material.PRISMARINE_SHARD);
        assertNull(fire(new PrepareAnvilEvent(new AnvilInventory(new ItemStack(Material.IRON_SWORD), plainShard))).getResult());
    }
}
