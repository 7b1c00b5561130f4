/*
 * Adds a plugin layer of sword trims: a plus-shaped echo shard recipe makes Sword Shards, and a
 * smithing template ringed by four Sword Shards in a crafting table makes a Trim Shard. A Trim
 * Shard combined with any sword in an anvil makes a trimmed sword. Items are identified only by
 * string tags in their persistent data container, not by name or lore. The held sword's trim key
 * then selects behaviour in the damage, arm-swing, held-item and targeting listeners and in two
 * repeating scheduler tasks. Shared state is a set of per-player timestamp maps, a sentry-owner
 * map and a reentrancy flag, all touched on the main thread, plus volatile license fields that an
 * async check may write.
 */
package com.example.breezy;

import io.papermc.paper.event.player.PlayerArmSwingEvent;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.damage.DamageSource;
import org.bukkit.damage.DamageType;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Pillager;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class BreezyPlugin extends JavaPlugin implements Listener {

    /**
     * Only these materials count as swords. They are the accepted left input of the anvil, and
     * isTrimmedSword requires one of them as well as the tag, so a trimmed_sword tag on any other
     * item is ignored.
     */
    private static final Set<Material> SWORD_TYPES = EnumSet.of(
            Material.WOODEN_SWORD,
            Material.STONE_SWORD,
            Material.IRON_SWORD,
            Material.GOLDEN_SWORD,
            Material.DIAMOND_SWORD,
            Material.NETHERITE_SWORD
    );

    /**
     * Trims that tickPassives handles once per second; any other trim is skipped before its
     * switch. Flow is handled separately by enforceFlowHoldOnly, and wayfinder falls to the empty
     * default case because tickWayfinder does its work.
     */
    private static final Set<String> PASSIVE_TRIMS = Set.of(
            "coast", "tide", "ward", "vex", "wayfinder", "host"
    );

    // Canonical trim names used by this plugin.
    private static final Set<String> KNOWN_TRIMS = Set.of(
            "flow", "bolt", "sentry", "dune", "coast", "wild", "tide", "ward",
            "vex", "rib", "snout", "eye", "spire", "silence", "wayfinder",
            "raiser", "shaper", "host"
    );

    /**
     * Each chance is compared with ThreadLocalRandom.nextDouble() in roll, so 0.10 succeeds on
     * about one qualifying hit in ten and 0.30 on about three in ten.
     */
    private static final double CHANCE_BOLT_HEAL = 0.10;
    private static final double CHANCE_SENTRY_SUMMON = 0.10;
    private static final double CHANCE_DUNE_STRENGTH = 0.10;
    private static final double CHANCE_WILD_POISON = 0.30;
    private static final double CHANCE_EYE_WEAKNESS = 0.10;
    private static final double CHANCE_RAISER_SHOCKWAVE = 0.10;
    /**
     * Stored as the next allowed time rather than the last use; 120000 ms is two minutes between
     * sonic booms.
     */
    private static final long SILENCE_BOOM_COOLDOWN_MS = 120_000L;
    /**
     * Health points, so 6.0 is three hearts per target hit by the boom.
     */
    private static final double SILENCE_BOOM_TRUE_DAMAGE = 6.0;
    /**
     * Added on top of the event damage for a critical hit; 3.0 health points is the 1.5 hearts
     * promised in the lore.
     */
    private static final double SILENCE_CRIT_BONUS_DAMAGE = 3.0;
    /**
     * Resistance lasts 40 ticks (two seconds) but is re-applied every 20 ticks by tickPassives, so
     * it never lapses while the sword stays in the main hand.
     */
    private static final int FLOW_DURATION_TICKS = 40;

    /**
     * Wall-clock time of the last hit a player dealt, or took as a player, against a living
     * entity; the host passive grants regeneration within 8000 ms of it.
     */
    private final Map<UUID, Long> lastCombatMillis = new HashMap<>();
    /**
     * Per-player earliest time, in epoch milliseconds, at which the next silence sonic boom may
     * fire; absent means allowed now.
     */
    private final Map<UUID, Long> silenceBoomCooldownMillis = new HashMap<>();
    /**
     * Maps each spawned sentry pillager to the player who summoned it, so onSentryTarget can stop
     * it turning on its owner; the entry is removed when the pillager is despawned.
     */
    private final Map<UUID, UUID> sentryOwners = new HashMap<>();
    /**
     * Last time the inactive-license action bar was shown to each player, used to send it at most
     * once per 2.5 seconds.
     */
    private final Map<UUID, Long> licenseWarnThrottle = new HashMap<>();

    private NamespacedKey keyType;
    private NamespacedKey keyTrim;
    private NamespacedKey keyRecipeSwordShard;
    private NamespacedKey legacyKeyType;
    private NamespacedKey legacyKeyTrim;
    /**
     * Set only while snout reflects damage, because that reflection fires a nested damage event
     * that would otherwise reflect back again.
     */
    private boolean snoutStriking;

    /**
     * When false, isLicenseActive returns true whatever licenseActive holds, so every gated
     * feature runs.
     */
    private boolean licenseEnforced;
    private String licenseEndpoint;
    private String licenseKey;
    private String licenseServerId;
    private int licenseTimeoutMs;
    private int licenseFailTolerance;
    /**
     * Counts consecutive exceptions from checkLicenseNow; any HTTP response, valid or not, resets
     * it to zero.
     */
    private int licenseFailures;
    private long licenseCheckIntervalTicks;
    /**
     * Volatile because checkLicenseNow runs on an async scheduler thread while listeners and tasks
     * read these on the main thread.
     */
    private volatile boolean licenseActive;
    private volatile String licenseStatus;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only if none exists yet, then reloads so getConfig
        // reflects the file on disk.
        saveDefaultConfig();
        reloadConfig();

        // Keys must exist before registerRecipes and before any listener runs, since item creation
        // and every type check read or write them.
        keyType = new NamespacedKey(this, "item_type");
        keyTrim = new NamespacedKey(this, "trim_key");
        keyRecipeSwordShard = new NamespacedKey(this, "recipe_sword_shard");
        // Fallback keys under a fixed namespace, read when the current keys hold no value.
        legacyKeyType = NamespacedKey.fromString("breezy-paper-plugin:item_type");
        legacyKeyTrim = NamespacedKey.fromString("breezy-paper-plugin:trim_key");
        // The plugin starts in the unenforced state with features available, and no license check
        // is run during enable.
        licenseEnforced = false;
        licenseActive = true;
        licenseStatus = "DISABLED";

        // The recipe result is built with keyType, so this must follow key creation; registering
        // listeners after it means no event sees a half-initialised plugin.
        registerRecipes();
        getServer().getPluginManager().registerEvents(this, this);

        // Passives run every 20 ticks (one second) after a one-second delay; the wayfinder scan
        // runs every 100 ticks (five seconds) after a three-second delay.
        Bukkit.getScheduler().runTaskTimer(this, this::tickPassives, 20L, 20L);
        Bukkit.getScheduler().runTaskTimer(this, this::tickWayfinder, 60L, 100L);

        getLogger().info("Sword Trims enabled.");
    }

    @Override
    public void onDisable() {
        getLogger().info("Sword Trims disabled.");
    }

    /**
     * Reads the license settings into fields and clamps them: a timeout below 500 ms becomes 500,
     * a negative tolerance becomes 0, and the interval is at least 15 seconds and converted to
     * ticks, so 60 seconds gives 1200. Because licenseEnforced is set to false first, the method
     * reaches the first return with status DISABLED_BY_CONFIG.
     */
    private void loadLicenseConfig() {
        licenseEnforced = false;
        licenseEndpoint = getConfig().getString("license.endpoint", "").trim();
        licenseKey = getConfig().getString("license.key", "").trim();
        licenseServerId = getConfig().getString("license.server-id", "").trim();
        licenseTimeoutMs = Math.max(500, getConfig().getInt("license.timeout-ms", 4000));
        licenseFailTolerance = Math.max(0, getConfig().getInt("license.fail-tolerance", 2));
        long seconds = Math.max(15, getConfig().getLong("license.check-interval-seconds", 60));
        licenseCheckIntervalTicks = seconds * 20L;
        licenseFailures = 0;

        if (!licenseEnforced) {
            licenseActive = true;
            licenseStatus = "DISABLED_BY_CONFIG";
            return;
        }

        // All three values are needed to build a request; with any one blank the plugin stays
        // inactive without contacting the endpoint.
        if (licenseEndpoint.isEmpty() || licenseKey.isEmpty() || licenseServerId.isEmpty()) {
            licenseActive = false;
            licenseStatus = "CONFIG_INCOMPLETE";
            return;
        }

        // A complete config only marks the license pending; features stay off until
        // checkLicenseNow sees a valid response.
        licenseActive = false;
        licenseStatus = "PENDING_CHECK";
    }

    /**
     * Performs one blocking HTTP GET, so it is only scheduled asynchronously from the license
     * commands. A valid reply activates features, a rejected reply disables them at once, and
     * thrown exceptions disable them only after more than licenseFailTolerance consecutive
     * failures.
     */
    private void checkLicenseNow() {
        if (!licenseEnforced) {
            licenseActive = true;
            licenseStatus = "DISABLED_BY_CONFIG";
            return;
        }

        if (licenseEndpoint.isEmpty() || licenseKey.isEmpty() || licenseServerId.isEmpty()) {
            licenseActive = false;
            licenseStatus = "CONFIG_INCOMPLETE";
            return;
        }

        try {
            // Each value is URL-encoded in UTF-8 so spaces or symbols in the key or server id
            // cannot break the query string.
            String query = "key=" + urlEncode(licenseKey)
                    + "&server=" + urlEncode(licenseServerId)
                    + "&plugin=" + urlEncode(getDescription().getName())
                    + "&version=" + urlEncode(getDescription().getVersion());

            // Appends with '&' when the configured endpoint already contains a query string,
            // otherwise starts one with '?'.
            URI uri = URI.create(licenseEndpoint + (licenseEndpoint.contains("?") ? "&" : "?") + query);
            HttpRequest request = HttpRequest.newBuilder(uri)
                    .GET()
                    .timeout(Duration.ofMillis(licenseTimeoutMs))
                    .header("Accept", "application/json")
                    .build();

            // A fresh client is built for each check; send blocks this async thread until a
            // response arrives or the request timeout elapses.
            HttpResponse<String> response = HttpClient.newHttpClient()
                    .send(request, HttpResponse.BodyHandlers.ofString());
            String body = response.body() == null ? "" : response.body().trim();
            String bodyLower = body.toLowerCase(Locale.ROOT);
            // Valid means a 2xx status and a trimmed, lower-cased body that contains the exact
            // text "valid":true or is exactly "valid" or "ok". The match is literal, so a body
            // whose JSON has a space after the colon does not contain the substring.
            boolean valid = response.statusCode() >= 200
                    && response.statusCode() < 300
                    && (bodyLower.contains("\"valid\":true") || bodyLower.equals("valid") || bodyLower.equals("ok"));

            if (valid) {
                licenseFailures = 0;
                // Logs only on the transition from inactive to active, so repeated successful
                // checks stay quiet.
                if (!licenseActive) {
                    getLogger().info("License verified, features enabled.");
                }
                licenseActive = true;
                licenseStatus = "VALID";
                return;
            }

            // A definite rejection clears the failure count and disables immediately; the
            // tolerance applies only to exceptions such as timeouts.
            licenseFailures = 0;
            licenseActive = false;
            licenseStatus = "REVOKED_OR_INVALID";
            getLogger().warning("License check rejected (" + response.statusCode() + "). Disabling features.");
        } catch (Exception ex) {
            // With the default tolerance of 2, the first two consecutive failures keep the
            // previous state and the third sets CHECK_FAILED.
            licenseFailures++;
            if (licenseFailures > licenseFailTolerance) {
                licenseActive = false;
                licenseStatus = "CHECK_FAILED";
            }
            getLogger().warning("License check failed (" + ex.getClass().getSimpleName() + "): " + ex.getMessage());
        }
    }

    private String urlEncode(String input) {
        return URLEncoder.encode(input, StandardCharsets.UTF_8);
    }

    /**
     * Active whenever enforcement is off; otherwise it reflects the last result of
     * checkLicenseNow.
     */
    private boolean isLicenseActive() {
        return !licenseEnforced || licenseActive;
    }

    /**
     * Shows the current license status in the action bar, but skips it if the same player was
     * warned less than 2500 ms ago.
     */
    private void warnLicenseInactive(Player player) {
        long now = System.currentTimeMillis();
        long last = licenseWarnThrottle.getOrDefault(player.getUniqueId(), 0L);
        if (now - last < 2500L) {
            return;
        }
        licenseWarnThrottle.put(player.getUniqueId(), now);
        player.sendActionBar(Component.text("Plugin license inactive: " + licenseStatus, NamedTextColor.RED));
    }

    /**
     * Five echo shards in a plus shape give one Sword Shard. ExactChoice matches against a plain
     * echo shard stack, so shards that carry extra meta, including Sword Shards themselves, do not
     * fit this recipe.
     */
    private void registerRecipes() {
        ItemStack swordShard = createSwordShardItem(1);
        ShapedRecipe recipe = new ShapedRecipe(keyRecipeSwordShard, swordShard);
        recipe.shape(" E ", "EEE", " E ");
        recipe.setIngredient('E', new RecipeChoice.ExactChoice(new ItemStack(Material.ECHO_SHARD)));
        Bukkit.addRecipe(recipe);
    }

    /**
     * A Sword Shard is an echo shard renamed and tagged item_type=sword_shard; that tag, not the
     * name, is what isSwordShard checks.
     */
    private ItemStack createSwordShardItem(int amount) {
        ItemStack item = new ItemStack(Material.ECHO_SHARD, amount);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text("Sword Shard", NamedTextColor.AQUA));
        meta.lore(List.of(Component.text("Forged from 5 Echo Shards", NamedTextColor.GRAY)));
        meta.getPersistentDataContainer().set(keyType, PersistentDataType.STRING, "sword_shard");
        item.setItemMeta(meta);
        return item;
    }

    /**
     * A Trim Shard is a prismarine shard tagged trim_shard with the trim key stored alongside. Its
     * lore lines come from getTrimAbilityLines, so an unrecognised key shows the default ability
     * text.
     */
    private ItemStack createTrimShardItem(String trimKey, int amount) {
        String display = capitalize(trimKey) + " Shard";
        ItemStack item = new ItemStack(Material.PRISMARINE_SHARD, amount);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text(display, NamedTextColor.GOLD));

        List<Component> lore = new ArrayList<>();
        lore.add(Component.text("Use in an Anvil with a sword", NamedTextColor.GRAY));
        lore.add(Component.text("Trim: " + capitalize(trimKey), NamedTextColor.DARK_GRAY));
        lore.add(Component.text("Ability:", NamedTextColor.YELLOW));

        for (String line : getTrimAbilityLines(trimKey)) {
            lore.add(Component.text(line, NamedTextColor.GRAY));
        }
        meta.lore(lore);

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        pdc.set(keyType, PersistentDataType.STRING, "trim_shard");
        pdc.set(keyTrim, PersistentDataType.STRING, trimKey);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Null, air or meta-less stacks are rejected before reading meta; a match needs the item_type
     * tag to equal sword_shard under the current or fallback key.
     */
    private boolean isSwordShard(ItemStack item) {
        if (item == null || item.getType().isAir() || !item.hasItemMeta()) {
            return false;
        }
        String type = readItemType(item.getItemMeta());
        return "sword_shard".equals(type);
    }

    private boolean isTrimShard(ItemStack item) {
        if (item == null || item.getType().isAir() || !item.hasItemMeta()) {
            return false;
        }
        String type = readItemType(item.getItemMeta());
        return "trim_shard".equals(type);
    }

    /**
     * Reads the trim under the current key first and falls back to the fixed-namespace key;
     * returns null when the item has no meta or neither key holds a value.
     */
    private String getTrimKey(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return null;
        }
        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        String trim = pdc.get(keyTrim, PersistentDataType.STRING);
        if (trim != null) {
            return trim;
        }
        if (legacyKeyTrim != null) {
            return pdc.get(legacyKeyTrim, PersistentDataType.STRING);
        }
        return null;
    }

    /**
     * Works on a clone, so the input sword is left untouched. The clone keeps its enchantments and
     * other meta, but its name, lore and type tag are replaced and the trim key is overwritten, so
     * re-forging a trimmed sword swaps its trim.
     */
    private ItemStack forgeTrimmedSword(ItemStack originalSword, String trimKey) {
        ItemStack result = originalSword.clone();
        ItemMeta meta = result.getItemMeta();
        meta.displayName(Component.text(capitalize(trimKey) + " Sword", NamedTextColor.LIGHT_PURPLE));

        List<Component> lore = new ArrayList<>();
        lore.add(Component.text("Echo Shard Imbued", NamedTextColor.DARK_AQUA));
        lore.add(Component.text("Trim: " + capitalize(trimKey), NamedTextColor.GRAY));
        lore.add(Component.text("Ability:", NamedTextColor.YELLOW));
        for (String line : getTrimAbilityLines(trimKey)) {
            lore.add(Component.text(line, NamedTextColor.GRAY));
        }
        meta.lore(lore);

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        pdc.set(keyType, PersistentDataType.STRING, "trimmed_sword");
        pdc.set(keyTrim, PersistentDataType.STRING, trimKey);

        if ("shaper".equals(trimKey)) {
            NamespacedKey modifierKey = new NamespacedKey(this, "shaper_attack_speed");
            // ADD_SCALAR adds 0.10 times the base attack speed, giving the +10% in the lore, and
            // it applies only while held in a hand.
            AttributeModifier modifier = new AttributeModifier(
                    modifierKey,
                    0.10D,
                    AttributeModifier.Operation.ADD_SCALAR,
                    EquipmentSlotGroup.HAND
            );
            // Once meta carries any attribute modifier, the material's defaults no longer apply,
            // so they are copied in first; otherwise the sword would lose its normal attack damage
            // and speed.
            if (!meta.hasAttributeModifiers()) {
                meta.setAttributeModifiers(result.getType().getDefaultAttributeModifiers(EquipmentSlot.HAND));
            }
            // Removing before adding means re-forging a shaper sword leaves exactly one copy of
            // this keyed modifier instead of stacking another.
            meta.removeAttributeModifier(Attribute.ATTACK_SPEED, modifier);
            meta.addAttributeModifier(Attribute.ATTACK_SPEED, modifier);
        }
        result.setItemMeta(meta);
        return result;
    }

    private boolean isTrimmedSword(ItemStack item) {
        if (item == null || item.getType().isAir() || !item.hasItemMeta()) {
            return false;
        }
        if (!SWORD_TYPES.contains(item.getType())) {
            return false;
        }
        String type = readItemType(item.getItemMeta());
        return "trimmed_sword".equals(type);
    }

    /**
     * Returns the item_type tag under the current key, else under the fixed-namespace key, else
     * null.
     */
    private String readItemType(ItemMeta meta) {
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        String type = pdc.get(keyType, PersistentDataType.STRING);
        if (type != null) {
            return type;
        }
        if (legacyKeyType != null) {
            return pdc.get(legacyKeyType, PersistentDataType.STRING);
        }
        return null;
    }

    @EventHandler
    public void onPrepareItemCraft(PrepareItemCraftEvent event) {
        CraftingInventory inv = event.getInventory();
        // While inactive every crafting preview is cleared, not just this plugin's, because the
        // check runs before the grid is inspected.
        if (!isLicenseActive()) {
            inv.setResult(null);
            return;
        }
        ItemStack[] matrix = inv.getMatrix();
        if (matrix.length != 9) {
            return;
        }

        ItemStack center = matrix[4];
        if (center == null || center.getType().isAir()) {
            return;
        }
        // Any material ending in the armor trim template suffix yields a key; for example
        // SILENCE_ARMOR_TRIM_SMITHING_TEMPLATE gives "silence". The key is not checked against
        // KNOWN_TRIMS.
        String trimKey = trimKeyFromTemplate(center.getType());
        if (trimKey == null) {
            return;
        }

        int[] required = {1, 3, 5, 7};
        for (int slot : required) {
            if (!isSwordShard(matrix[slot])) {
                inv.setResult(null);
                return;
            }
        }

        // Enforce exact custom-recipe footprint when grid is 3x3.
        int[] corners = {0, 2, 6, 8};
        for (int slot : corners) {
            ItemStack item = matrix[slot];
            if (item != null && !item.getType().isAir()) {
                inv.setResult(null);
                return;
            }
        }

        // Only the preview is set here; taking it is handled in onCraftResultClick because no
        // registered recipe backs this result.
        inv.setResult(createTrimShardItem(trimKey, 1));
    }

    @EventHandler
    public void onCraftItem(CraftItemEvent event) {
    }

    @EventHandler
    public void onCraftResultClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        if (!(event.getInventory() instanceof CraftingInventory inv)) {
            return;
        }
        if (event.getRawSlot() != 0) {
            return;
        }

        ItemStack result = inv.getResult();
        if (!isTrimShard(result)) {
            return;
        }
        if (!isLicenseActive()) {
            event.setCancelled(true);
            inv.setResult(null);
            warnLicenseInactive(player);
            return;
        }

        // Cancelled before any further check, so every early return below leaves the grid and
        // cursor unchanged.
        event.setCancelled(true);

        ItemStack[] matrix = inv.getMatrix();
        // The smallest stack among the centre template and the four Sword Shards; for example
        // templates 3 and shards 5, 2, 4, 6 allow 2 crafts.
        int maxCrafts = getMaxCraftsTrimShard(matrix);
        if (maxCrafts <= 0) {
            player.updateInventory();
            return;
        }

        // A shift-click crafts the whole maximum at once; a normal click crafts one.
        int crafts = event.isShiftClick() ? maxCrafts : 1;
        ItemStack out = result.clone();
        out.setAmount(1);

        // A plain click needs an empty cursor or one holding the same shard with room below its
        // max stack size; otherwise nothing is crafted.
        if (!event.isShiftClick()) {
            ItemStack cursor = event.getCursor();
            if (cursor != null && !cursor.getType().isAir()) {
                if (!cursor.isSimilar(out)) {
                    return;
                }
                if (cursor.getAmount() >= cursor.getMaxStackSize()) {
                    return;
                }
            }
        }

        // Consumption is computed on copies and returns null on any shortfall, so the grid is
        // written only when every input could be taken.
        ItemStack[] updated = consumeCustomRecipeInputs(matrix, crafts);
        if (updated == null) {
            player.updateInventory();
            return;
        }

        inv.setMatrix(updated);
        inv.setResult(null);

        if (event.isShiftClick()) {
            // A shift-click puts all crafted shards into the inventory, dropping whatever does not
            // fit at the player's feet.
            giveStackedResult(player, out, crafts);
        } else {
            ItemStack cursor = event.getCursor();
            if (cursor == null || cursor.getType().isAir()) {
                event.setCursor(out);
            } else {
                // The cursor already holds a matching stack with room, so one more shard is added
                // to it.
                cursor.setAmount(cursor.getAmount() + 1);
                event.setCursor(cursor);
            }
        }
        // The client predicted the vanilla result of the cancelled click, so a resync shows the
        // real grid, cursor and inventory.
        player.updateInventory();
    }

    /**
     * Repeats the layout check from onPrepareItemCraft and returns 0 for any deviation, else the
     * minimum amount over the five filled slots.
     */
    private int getMaxCraftsTrimShard(ItemStack[] matrix) {
        if (matrix.length != 9) {
            return 0;
        }
        ItemStack center = matrix[4];
        if (center == null || center.getType().isAir() || trimKeyFromTemplate(center.getType()) == null) {
            return 0;
        }
        int max = center.getAmount();
        int[] required = {1, 3, 5, 7};
        for (int slot : required) {
            ItemStack item = matrix[slot];
            if (!isSwordShard(item)) {
                return 0;
            }
            max = Math.min(max, item.getAmount());
        }

        int[] corners = {0, 2, 6, 8};
        for (int slot : corners) {
            ItemStack item = matrix[slot];
            if (item != null && !item.getType().isAir()) {
                return 0;
            }
        }
        return Math.max(max, 0);
    }

    /**
     * Takes crafts items from each of the five recipe slots, the template included. For example,
     * with crafts 2, a slot of 5 becomes 3 and a slot of 2 becomes empty. Returns null if a slot
     * is empty or would go negative.
     */
    private ItemStack[] consumeCustomRecipeInputs(ItemStack[] matrix, int crafts) {
        // Clones each stack so a partial failure cannot change the live matrix items.
        ItemStack[] updated = new ItemStack[matrix.length];
        for (int i = 0; i < matrix.length; i++) {
            ItemStack source = matrix[i];
            updated[i] = source == null ? null : source.clone();
        }

        int[] consumedSlots = {1, 3, 4, 5, 7};

        for (int slot : consumedSlots) {
            ItemStack item = updated[slot];
            if (item == null || item.getType().isAir()) {
                return null;
            }
            int next = item.getAmount() - crafts;
            if (next < 0) {
                return null;
            }
            if (next == 0) {
                updated[slot] = null;
            } else {
                item.setAmount(next);
            }
        }
        return updated;
    }

    @EventHandler
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        if (!isLicenseActive()) {
            event.setResult(null);
            return;
        }
        AnvilInventory inv = event.getInventory();
        ItemStack left = inv.getFirstItem();
        ItemStack right = inv.getSecondItem();
        if (left == null || right == null || left.getType().isAir() || right.getType().isAir()) {
            event.setResult(null);
            return;
        }

        if (!SWORD_TYPES.contains(left.getType()) || !isTrimShard(right)) {
            event.setResult(null);
            return;
        }

        String trim = getTrimKey(right);
        if (trim == null) {
            event.setResult(null);
            return;
        }

        // Only one sword is forged even if the left slot holds a stack.
        ItemStack baseSword = left.clone();
        baseSword.setAmount(1);
        event.setResult(forgeTrimmedSword(baseSword, trim));
        // The forge costs one experience level; the maximum repair cost of 40 is the limit above
        // which an anvil refuses the operation.
        inv.setRepairCost(1);
        inv.setMaximumRepairCost(40);
    }

    /**
     * Splits the total into stacks no larger than the item's max stack size; for example 70 with a
     * max of 64 gives 64, then 6. Whatever addItem cannot place is dropped naturally at the
     * player's location.
     */
    private void giveStackedResult(Player player, ItemStack item, int totalAmount) {
        int maxStack = Math.max(1, item.getMaxStackSize());
        int remaining = totalAmount;
        while (remaining > 0) {
            int giveNow = Math.min(maxStack, remaining);
            ItemStack stack = item.clone();
            stack.setAmount(giveNow);
            Map<Integer, ItemStack> overflow = player.getInventory().addItem(stack);
            for (ItemStack extra : overflow.values()) {
                if (extra != null && !extra.getType().isAir() && extra.getAmount() > 0) {
                    player.getWorld().dropItemNaturally(player.getLocation(), extra);
                }
            }
            remaining -= giveNow;
        }
    }

    @EventHandler
    public void onCraftDrag(InventoryDragEvent event) {
        if (!(event.getInventory() instanceof CraftingInventory inv)) {
            return;
        }
        ItemStack result = inv.getResult();
        if (result == null || result.getType().isAir()) {
            return;
        }
        if (isTrimShard(result) || isTrimmedSword(result)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onCombatDamage(EntityDamageByEntityEvent event) {
        if (!isLicenseActive()) {
            return;
        }
        handleSnoutAndRaiserOnDefender(event);
        Player attacker = extractAttackerPlayer(event.getDamager());
        if (attacker == null) {
            return;
        }

        if (event.getEntity() instanceof LivingEntity) {
            // Times are recorded only for hits on living entities; the victim's time is stored
            // only when the victim is a player.
            long now = System.currentTimeMillis();
            lastCombatMillis.put(attacker.getUniqueId(), now);
            if (event.getEntity() instanceof Player victimPlayer) {
                lastCombatMillis.put(victimPlayer.getUniqueId(), now);
            }
        }

        ItemStack weapon = attacker.getInventory().getItemInMainHand();
        if (!isTrimmedSword(weapon)) {
            return;
        }
        String trim = getTrimKey(weapon);
        if (trim == null) {
            return;
        }

        switch (trim) {
            case "bolt" -> handleBolt(attacker);
            case "sentry" -> handleSentry(attacker, event.getEntity());
            case "dune" -> {
                // Strength gains 200 ticks per proc up to 1200 (one minute) and stays at amplifier
                // 0, because stacking is off and the cap is 0.
                if (isCritical(attacker) && roll(CHANCE_DUNE_STRENGTH)) {
                    applyStackingEffect(attacker, PotionEffectType.STRENGTH, 200, 1200, 0, false);
                }
            }
            case "wild" -> {
                if (isCritical(attacker) && event.getEntity() instanceof LivingEntity target && roll(CHANCE_WILD_POISON)) {
                    // With stacking on, the amplifier starts at current + 1. A first proc on an
                    // unpoisoned target gives Poison II for 600 ticks, a second raises it to
                    // Poison III for 1200 ticks, and the amplifier stops at 4.
                    applyStackingEffect(target, PotionEffectType.POISON, 600, 1200, 4, true);
                }
            }
            case "eye" -> {
                if (isCritical(attacker) && event.getEntity() instanceof LivingEntity target && roll(CHANCE_EYE_WEAKNESS)) {
                    // Weakness stacks the same way: 200 ticks per proc up to 1200, with the
                    // amplifier rising by one per proc up to 3.
                    applyStackingEffect(target, PotionEffectType.WEAKNESS, 200, 1200, 3, true);
                }
            }
            case "silence" -> {
                if (isCritical(attacker)) {
                    event.setDamage(event.getDamage() + SILENCE_CRIT_BONUS_DAMAGE);
                }
            }
            case "rib" -> {
                // Adds 4.0 health points (two hearts) in the Nether; the self check keeps damage
                // the attacker deals to itself from gaining the bonus.
                if (attacker.getWorld().getEnvironment() == World.Environment.NETHER
                        && event.getEntity() instanceof LivingEntity target
                        && target != attacker) {
                    event.setDamage(event.getDamage() + 4.0);
                }
            }
            case "spire" -> {
                if (attacker.getWorld().getEnvironment() == World.Environment.THE_END
                        && event.getEntity() instanceof LivingEntity target
                        && target != attacker) {
                    event.setDamage(event.getDamage() + 4.0);
                }
            }
            default -> {
            }
        }
    }

    @EventHandler
    public void onArmSwing(PlayerArmSwingEvent event) {
        if (!isLicenseActive()) {
            return;
        }
        Player player = event.getPlayer();
        ItemStack weapon = player.getInventory().getItemInMainHand();
        if (!isTrimmedSword(weapon)) {
            return;
        }

        String trim = getTrimKey(weapon);
        if (!"silence".equals(trim)) {
            return;
        }

        long now = System.currentTimeMillis();
        long nextAllowed = silenceBoomCooldownMillis.getOrDefault(player.getUniqueId(), 0L);
        if (now < nextAllowed) {
            return;
        }

        if (player.isSneaking()) {
            silenceBoomCooldownMillis.put(player.getUniqueId(), now + SILENCE_BOOM_COOLDOWN_MS);
            launchSonicBoom(player);
        }
    }

    /**
     * Steps 24 times, 1.2 blocks each, from the eyes along the initial look direction, a
     * 28.8-block line, with a particle at each point. It damages living entities within 1.2 blocks
     * of a point, except the caster, and the hit set stops an entity being damaged at more than
     * one step.
     */
    private void launchSonicBoom(Player player) {
        Location start = player.getEyeLocation();
        Location point = start.clone();
        Set<UUID> hit = new HashSet<>();

        for (int i = 0; i < 24; i++) {
            // start is never moved, so its direction stays fixed even if the player turns during
            // the loop.
            point.add(start.getDirection().multiply(1.2));
            player.getWorld().spawnParticle(Particle.SONIC_BOOM, point, 1, 0.0, 0.0, 0.0, 0.0);

            for (Entity e : point.getWorld().getNearbyEntities(point, 1.2, 1.2, 1.2)) {
                if (!(e instanceof LivingEntity target)) {
                    continue;
                }
                if (target == player) {
                    continue;
                }
                if (!hit.add(target.getUniqueId())) {
                    continue;
                }
                applySonicBoomDamage(target, player);
            }
        }
        player.playSound(player.getLocation(), Sound.ENTITY_WARDEN_SONIC_BOOM, 1.0f, 1.0f);
    }

    /**
     * Tries damage with a sonic-boom damage source; any Throwable is swallowed. If health did not
     * drop, it retries as plain damage from the attacker. If a survival or adventure player still
     * lost nothing, their health is set directly, for example 20 to 14, floored at 0.
     */
    private void applySonicBoomDamage(LivingEntity target, Player attacker) {
        double before = target.getHealth();
        try {
            DamageSource source = DamageSource.builder(DamageType.SONIC_BOOM)
                    .withCausingEntity(attacker)
                    .withDirectEntity(attacker)
                    .build();
            target.damage(SILENCE_BOOM_TRUE_DAMAGE, source);
        } catch (Throwable ignored) {
        }

        if (target.getHealth() >= before) {
            target.damage(SILENCE_BOOM_TRUE_DAMAGE, attacker);
        }
        if (target.getHealth() >= before && target instanceof Player p) {
            if (p.getGameMode() == GameMode.SURVIVAL || p.getGameMode() == GameMode.ADVENTURE) {
                p.setHealth(Math.max(0.0, before - SILENCE_BOOM_TRUE_DAMAGE));
            }
        }
    }

    /**
     * Reacts to damage taken by a player whose main-hand trimmed sword is snout or raiser. Snout
     * hits back only at living damagers, so projectile hits are not reflected, while raiser can
     * trigger on any damager.
     */
    private void handleSnoutAndRaiserOnDefender(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player defender)) {
            return;
        }
        ItemStack held = defender.getInventory().getItemInMainHand();
        if (!isTrimmedSword(held)) {
            return;
        }
        String trim = getTrimKey(held);
        if (trim == null) {
            return;
        }

        if ("snout".equals(trim) && event.getDamager() instanceof LivingEntity attacker && !snoutStriking) {
            // The reflected hit fires a new damage event with roles swapped; if the attacker also
            // holds a snout sword, the flag stops the two from reflecting back and forth. finally
            // clears it even if damage throws.
            snoutStriking = true;
            try {
                attacker.damage(2.0, defender);
            } finally {
                snoutStriking = false;
            }
        }

        if ("raiser".equals(trim) && roll(CHANCE_RAISER_SHOCKWAVE)) {
            runRaiserShockwave(defender);
        }
    }

    /**
     * Runs every tick starting immediately and cancels itself after five pulses. Each pulse deals
     * 2.0 to every other living entity within 3 blocks horizontally and 1.5 vertically of the
     * defender's current position. The one-element array lets the lambda keep a mutable counter,
     * and the task also stops if the defender leaves or dies.
     */
    private void runRaiserShockwave(Player defender) {
        int[] pulses = {0};
        Bukkit.getScheduler().runTaskTimer(this, task -> {
            if (!defender.isOnline() || defender.isDead()) {
                task.cancel();
                return;
            }

            Location center = defender.getLocation();
            center.getWorld().spawnParticle(Particle.SONIC_BOOM, center, 1, 0.1, 0.0, 0.1, 0.0);

            for (Entity entity : center.getWorld().getNearbyEntities(center, 3.0, 1.5, 3.0)) {
                if (entity instanceof LivingEntity living && living != defender) {
                    living.damage(2.0, defender);
                }
            }

            pulses[0]++;
            if (pulses[0] >= 5) {
                task.cancel();
            }
        }, 0L, 1L);
    }

    /**
     * On a 10% roll, heals 5.0 health points (2.5 hearts), capped at the player's max health
     * attribute so it never exceeds the maximum.
     */
    private void handleBolt(Player attacker) {
        if (!roll(CHANCE_BOLT_HEAL)) {
            return;
        }
        double newHealth = Math.min(attacker.getHealth() + 5.0, attacker.getAttribute(Attribute.MAX_HEALTH).getValue());
        attacker.setHealth(newHealth);
    }

    /**
     * On a 10% roll, spawns a pillager at the attacker, records its owner and aims it at the
     * victim if that is living. After 600 ticks (30 seconds) the owner entry is dropped and the
     * pillager removed, whether or not it died first.
     */
    private void handleSentry(Player attacker, Entity victim) {
        if (!roll(CHANCE_SENTRY_SUMMON)) {
            return;
        }
        Pillager pillager = attacker.getWorld().spawn(attacker.getLocation(), Pillager.class);
        pillager.customName(Component.text(attacker.getName() + "'s Sentry", NamedTextColor.GRAY));
        pillager.setCustomNameVisible(true);
        pillager.setCanPickupItems(false);
        sentryOwners.put(pillager.getUniqueId(), attacker.getUniqueId());
        if (victim instanceof LivingEntity target) {
            pillager.setTarget(target);
        }

        Bukkit.getScheduler().runTaskLater(this, () -> {
            sentryOwners.remove(pillager.getUniqueId());
            pillager.remove();
        }, 20L * 30L);
    }

    @EventHandler
    public void onSentryTarget(EntityTargetLivingEntityEvent event) {
        LivingEntity target = event.getTarget();
        if (target != null && target.getUniqueId().equals(sentryOwners.get(event.getEntity().getUniqueId()))) {
            event.setCancelled(true);
        }
    }

    /**
     * Adds duration to any existing effect and caps it at maxDurationTicks. The amplifier rises by
     * one up to maxAmp when stackAmp is set, otherwise it is held at the lower of current and
     * maxAmp. An absent effect counts as duration 0, amplifier 0.
     */
    private void applyStackingEffect(LivingEntity target,
                                     PotionEffectType type,
                                     int addedDurationTicks,
                                     int maxDurationTicks,
                                     int maxAmp,
                                     boolean stackAmp) {
        PotionEffect current = target.getPotionEffect(type);
        int currentDuration = current == null ? 0 : current.getDuration();
        int currentAmp = current == null ? 0 : current.getAmplifier();

        int newDuration = Math.min(maxDurationTicks, currentDuration + addedDurationTicks);
        int newAmp = stackAmp ? Math.min(maxAmp, currentAmp + 1) : Math.min(currentAmp, maxAmp);

        target.addPotionEffect(new PotionEffect(type, newDuration, newAmp, true, true));
    }

    /**
     * Returns the player behind a hit, directly or as the shooter of a projectile, and null for
     * all other damagers such as mobs or explosions.
     */
    private Player extractAttackerPlayer(Entity damager) {
        if (damager instanceof Player p) {
            return p;
        }
        if (damager instanceof Projectile projectile && projectile.getShooter() instanceof Player shooter) {
            return shooter;
        }
        return null;
    }

    /**
     * Runs each second. The first loop applies or clears flow for every online player. The second
     * grants 320-tick effects for held passive trims, so they persist while held and wear off
     * within 16 seconds of switching away. Host gives Regeneration III only within 8 seconds of
     * the last recorded combat.
     */
    private void tickPassives() {
        if (!isLicenseActive()) {
            return;
        }
        for (Player player : Bukkit.getOnlinePlayers()) {
            enforceFlowHoldOnly(player);
        }

        long now = System.currentTimeMillis();
        for (Player player : Bukkit.getOnlinePlayers()) {
            ItemStack held = player.getInventory().getItemInMainHand();
            if (!isTrimmedSword(held)) {
                continue;
            }
            String trim = getTrimKey(held);
            if (trim == null || !PASSIVE_TRIMS.contains(trim)) {
                continue;
            }

            switch (trim) {
                case "coast" -> player.addPotionEffect(new PotionEffect(PotionEffectType.DOLPHINS_GRACE, 320, 0, true, false));
                case "tide" -> player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, 320, 0, true, false));
                case "ward" -> player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 320, 0, true, false));
                case "vex" -> player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 320, 0, true, false));
                case "host" -> {
                    long last = lastCombatMillis.getOrDefault(player.getUniqueId(), 0L);
                    if (now - last < 8000L) {
                        player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 80, 2, true, false));
                    }
                }
                default -> {
                }
            }
        }
    }

    /**
     * Updates flow on a hotbar change instead of waiting for the next tick. The main hand is read
     * as it stands when the event fires, and tickPassives re-evaluates it within a second.
     */
    @EventHandler
    public void onItemHeld(PlayerItemHeldEvent event) {
        enforceFlowHoldOnly(event.getPlayer());
    }

    @EventHandler
    public void onSwapHands(PlayerSwapHandItemsEvent event) {
        enforceFlowHoldOnly(event.getPlayer());
    }

    /**
     * Strips the flow Resistance on logout so it is not carried over to the next join.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        removeFlowResistance(event.getPlayer());
    }

    private void enforceFlowHoldOnly(Player player) {
        ItemStack held = player.getInventory().getItemInMainHand();
        boolean flowActive = isTrimmedSword(held) && "flow".equals(getTrimKey(held));
        if (flowActive) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, FLOW_DURATION_TICKS, 0, true, false));
        } else {
            removeFlowResistance(player);
        }
    }

    /**
     * Removes Resistance only when it is ambient with particles hidden, the flags flow uses, so
     * Resistance from sources with other flags is left in place.
     */
    private void removeFlowResistance(Player player) {
        PotionEffect current = player.getPotionEffect(PotionEffectType.RESISTANCE);
        if (current != null && current.isAmbient() && !current.hasParticles()) {
            player.removePotionEffect(PotionEffectType.RESISTANCE);
        }
    }

    /**
     * For each player holding a wayfinder sword, scans a box 61 blocks wide and long and 17 high,
     * 63,257 blocks, every five seconds. It counts chests, trapped chests and barrels, marks the
     * first 24 with particles and reports the total in the action bar.
     */
    private void tickWayfinder() {
        if (!isLicenseActive()) {
            return;
        }
        for (Player player : Bukkit.getOnlinePlayers()) {
            ItemStack held = player.getInventory().getItemInMainHand();
            if (!isTrimmedSword(held) || !"wayfinder".equals(getTrimKey(held))) {
                continue;
            }

            int chests = 0;
            Location base = player.getLocation();
            World world = player.getWorld();
            int radius = 30;
            int limit = 24;
            int shown = 0;

            for (int x = -radius; x <= radius; x++) {
                for (int y = -8; y <= 8; y++) {
                    for (int z = -radius; z <= radius; z++) {
                        Location l = base.clone().add(x, y, z);
                        Material material = world.getBlockAt(l).getType();
                        if (material == Material.CHEST
                                || material == Material.TRAPPED_CHEST
                                || material == Material.BARREL) {
                            chests++;
                            if (shown < limit) {
                                world.spawnParticle(Particle.END_ROD, l.clone().add(0.5, 1.1, 0.5), 4, 0.2, 0.1, 0.2, 0.0);
                                shown++;
                            }
                        }
                    }
                }
            }

            player.sendActionBar(Component.text("Wayfinder: " + chests + " containers within " + radius + " blocks", NamedTextColor.YELLOW));
        }
    }

    /**
     * Approximates a critical hit: the player is falling and airborne, is not sprinting or blind,
     * and is not riding anything.
     */
    private boolean isCritical(Player player) {
        return player.getFallDistance() > 0.0f
                && !player.isOnGround()
                && !player.isSprinting()
                && !player.hasPotionEffect(PotionEffectType.BLINDNESS)
                && player.getVehicle() == null;
    }

    /**
     * nextDouble is uniform in [0, 1), so a chance of 0 never succeeds and 1 always does.
     */
    private boolean roll(double chance) {
        return ThreadLocalRandom.current().nextDouble() < chance;
    }

    /**
     * Strips the armor trim template suffix and lower-cases the rest, for example
     * WILD_ARMOR_TRIM_SMITHING_TEMPLATE gives "wild"; any other material gives null.
     */
    private String trimKeyFromTemplate(Material material) {
        String name = material.name();
        if (!name.endsWith("_ARMOR_TRIM_SMITHING_TEMPLATE")) {
            return null;
        }
        name = name.substring(0, name.length() - "_ARMOR_TRIM_SMITHING_TEMPLATE".length());
        return name.toLowerCase(Locale.ROOT);
    }

    /**
     * Upper-cases only the first character, so "wayfinder" becomes "Wayfinder"; null and empty
     * strings are returned unchanged.
     */
    private String capitalize(String input) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        return input.substring(0, 1).toUpperCase(Locale.ROOT) + input.substring(1);
    }

    /**
     * Lore text for shards and swords; the default line covers keys outside this list, which
     * crafting can produce from any template name.
     */
    private List<String> getTrimAbilityLines(String trimKey) {
        return switch (trimKey) {
            case "flow" -> List.of("Passive: Resistance I for 15s while holding.");
            case "bolt" -> List.of("Passive: 10% hit chance to heal 2.5 hearts.");
            case "sentry" -> List.of("Aggressive: 10% hit chance to summon", "a temporary Pillager ally for 30s.");
            case "dune" -> List.of("Aggressive: 10% crit chance for", "Strength I for 10s.");
            case "coast" -> List.of("Passive: Dolphin's Grace I while holding.");
            case "wild" -> List.of("Aggressive: 30% crit chance to poison", "target for 30s (stacks).");
            case "tide" -> List.of("Passive: Water Breathing I while holding.");
            case "ward" -> List.of("Passive: Night Vision I while holding.");
            case "vex" -> List.of("Passive: Speed I while holding.");
            case "rib" -> List.of("Aggressive: +2 hearts damage in the Nether.");
            case "snout" -> List.of("Passive: Damages attackers while holding.");
            case "eye" -> List.of("Aggressive: 10% crit chance to apply", "Weakness for 10s (stacks).");
            case "spire" -> List.of("Aggressive: +2 hearts damage in the End.");
            case "silence" -> List.of("Aggressive: Crits deal +1.5 hearts.", "Active: Sneak-swing sonic boom every 2 minutes.");
            case "wayfinder" -> List.of("Passive: Reveals nearby chests/structures", "within 30 blocks while holding.");
            case "raiser" -> List.of("Aggressive: 10% chance to launch a", "5-tick shockwave when attacked.");
            case "shaper" -> List.of("Passive: +10% attack speed.");
            case "host" -> List.of("Passive: Regeneration III while fighting.");
            default -> List.of("Unknown trim ability.");
        };
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!command.getName().equalsIgnoreCase("strims")) {
            return false;
        }
        if (args.length == 0) {
            sender.sendMessage(Component.text("Sword Trims loaded. Use /strims give <player> <sword_shard|trim> or /strims license", NamedTextColor.AQUA));
            return true;
        }

        if (args.length >= 1 && args[0].equalsIgnoreCase("license")) {
            if (args.length == 1 || args[1].equalsIgnoreCase("status")) {
                sender.sendMessage(Component.text(
                        "License: " + (isLicenseActive() ? "ACTIVE" : "INACTIVE") + " (" + licenseStatus + ")",
                        isLicenseActive() ? NamedTextColor.GREEN : NamedTextColor.RED
                ));
                return true;
            }
            if (args[1].equalsIgnoreCase("recheck")) {
                if (!sender.hasPermission("strims.admin")) {
                    sender.sendMessage(Component.text("You do not have permission.", NamedTextColor.RED));
                    return true;
                }
                // Runs off the main thread because checkLicenseNow blocks on network I/O.
                Bukkit.getScheduler().runTaskAsynchronously(this, this::checkLicenseNow);
                sender.sendMessage(Component.text("Triggered async license check.", NamedTextColor.YELLOW));
                return true;
            }
            if (args[1].equalsIgnoreCase("reload")) {
                if (!sender.hasPermission("strims.admin")) {
                    sender.sendMessage(Component.text("You do not have permission.", NamedTextColor.RED));
                    return true;
                }
                // The file is reloaded before loadLicenseConfig reads it, and the check is queued
                // only after the fields are reset.
                reloadConfig();
                loadLicenseConfig();
                Bukkit.getScheduler().runTaskAsynchronously(this, this::checkLicenseNow);
                sender.sendMessage(Component.text("Config reloaded and license check triggered.", NamedTextColor.YELLOW));
                return true;
            }
            sender.sendMessage(Component.text("Usage: /strims license [status|recheck|reload]", NamedTextColor.YELLOW));
            return true;
        }

        if (!isLicenseActive()) {
            sender.sendMessage(Component.text("Plugin license is inactive (" + licenseStatus + ").", NamedTextColor.RED));
            return true;
        }

        if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
            if (!sender.hasPermission("strims.admin")) {
                sender.sendMessage(Component.text("You do not have permission.", NamedTextColor.RED));
                return true;
            }
            Player target = Bukkit.getPlayerExact(args[1]);
            if (target == null) {
                sender.sendMessage(Component.text("Player not found.", NamedTextColor.RED));
                return true;
            }

            ItemStack item;
            if (args[2].equalsIgnoreCase("sword_shard")) {
                item = createSwordShardItem(1);
            } else {
                // Trim names are case-insensitive here and must be one of KNOWN_TRIMS, unlike
                // crafting, which accepts any template.
                String trim = args[2].toLowerCase(Locale.ROOT);
                if (!KNOWN_TRIMS.contains(trim)) {
                    sender.sendMessage(Component.text("Unknown trim. Example: silence, tide, flow.", NamedTextColor.RED));
                    return true;
                }
                item = createTrimShardItem(trim, 1);
            }

            target.getInventory().addItem(item);
            sender.sendMessage(Component.text("Given item to " + target.getName(), NamedTextColor.GREEN));
            return true;
        }

        sender.sendMessage(Component.text("Usage: /strims give <player> <sword_shard|trim> | /strims license ...", NamedTextColor.YELLOW));
        return true;
    }
}
