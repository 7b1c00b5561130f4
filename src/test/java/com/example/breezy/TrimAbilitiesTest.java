/*
 * Tests each trim's effects on a forged diamond sword held in the main hand. It fires damage,
 * targeting, arm swing, held-item, hand swap and quit events, and ticks the scheduler. Damage
 * checks start every hit at 5.0 and read the event's damage after the plugin's listeners.
 * Chance-based effects are retried by hitUntil. Health, potion effects, positions and the action
 * bar of players and mobs show what each ability did.
 */
package com.example.breezy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Pillager;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import io.papermc.paper.event.player.PlayerArmSwingEvent;
import org.junit.jupiter.api.Test;

class TrimAbilitiesTest extends HostedPluginTest {

    private void hold(Player player, String trim) {
        // A null trim empties the hand instead of forging.
        player.getInventory().setItemInMainHand(trim == null ? null : forge(Material.DIAMOND_SWORD, trim));
    }

    private LivingEntity mob(double x, double z) {
        // Spawns at y 64, the same height as Steve, in the test's normal world.
        return world.spawn(new Location(world, x, 64.0, z), LivingEntity.class);
    }

    private double hit(Entity damager, Entity target) {
        return fire(new EntityDamageByEntityEvent(damager, target, 5.0)).getDamage();
    }

    /**
     * Hits up to 500 times, stopping once the condition holds, then asserts it. A chance effect
     * that never fires therefore fails instead of looping forever.
     */
    private void hitUntil(BooleanSupplier done, Entity damager, Entity target) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            hit(damager, target);
        }
        assertTrue(done.getAsBoolean());
    }

    private void fallForCritical(Player player) {
        // The falling, off-ground state that the tests below expect to count as a critical hit.
        player.fallDistance = 1.0f;
        player.onGround = false;
    }

    @Test
    void dimensionAndCriticalDamageBonuses() {
        LivingEntity zombie = mob(1.0, 0.0);
        hold(steve, "rib");
        // Rib adds nothing in the overworld. Held in the Nether it adds 4, giving 5 + 4 = 9.
        assertEquals(5.0, hit(steve, zombie));
        Player alex = server.addPlayer("Alex", new Location(new World(World.Environment.NETHER), 0.0, 64.0, 0.0));
        hold(alex, "rib");
        assertEquals(9.0, hit(alex, zombie));
        Projectile arrow = world.spawn(new Location(world, 0.0, 64.0, 1.0), Projectile.class);
        arrow.shooter = alex;
        // An arrow shot by Alex gets Alex's Nether bonus, so a projectile's shooter and its held
        // trim count as the attacker.
        assertEquals(9.0, hit(arrow, zombie));
        // Spire gives no bonus in the Nether; only a holder in the End gets 9.
        hold(alex, "spire");
        assertEquals(5.0, hit(alex, zombie));
        Player end = server.addPlayer("Ender", new Location(new World(World.Environment.THE_END), 0.0, 64.0, 0.0));
        hold(end, "spire");
        assertEquals(9.0, hit(end, zombie));
        hold(end, null);
        assertEquals(5.0, hit(end, zombie));

        hold(steve, "silence");
        assertEquals(5.0, hit(steve, zombie));
        fallForCritical(steve);
        // A silence critical adds 1.5 hearts, which is 3 health: 5 + 3 = 8.
        assertEquals(8.0, hit(steve, zombie));
        // Sprinting, riding a vehicle and blindness each remove the silence bonus even while
        // falling.
        steve.sprinting = true;
        assertEquals(5.0, hit(steve, zombie));
        steve.sprinting = false;
        steve.vehicle = zombie;
        assertEquals(5.0, hit(steve, zombie));
        steve.vehicle = null;
        steve.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 100, 0, false, true));
        assertEquals(5.0, hit(steve, zombie));
    }

    @Test
    void chanceEffectsOnHit() {
        LivingEntity zombie = mob(1.0, 0.0);
        hold(steve, "bolt");
        steve.setHealth(18.0);
        // Bolt heals on hit. From 18 the heal is capped at 20, while from 10 it gives 15, a
        // 5-point heal.
        hitUntil(() -> steve.getHealth() > 18.0, steve, zombie);
        assertEquals(20.0, steve.getHealth());
        steve.setHealth(10.0);
        hitUntil(() -> steve.getHealth() > 10.0, steve, zombie);
        assertEquals(15.0, steve.getHealth());

        hold(steve, "dune");
        // A hundred non-critical hits never give strength; only a critical hit can trigger dune.
        for (int i = 0; i < 100; i++) {
            hit(steve, zombie);
        }
        assertFalse(steve.hasPotionEffect(PotionEffectType.STRENGTH));
        fallForCritical(steve);
        hitUntil(() -> steve.hasPotionEffect(PotionEffectType.STRENGTH), steve, zombie);

        hold(steve, "wild");
        hitUntil(() -> zombie.hasPotionEffect(PotionEffectType.POISON), steve, zombie);
        // The first wild poison lasts 600 ticks. A later proc sets it to 1200 ticks and raises the
        // amplifier by one.
        int firstAmplifier = zombie.getPotionEffect(PotionEffectType.POISON).getAmplifier();
        assertEquals(600, zombie.getPotionEffect(PotionEffectType.POISON).getDuration());
        hitUntil(() -> zombie.getPotionEffect(PotionEffectType.POISON).getDuration() == 1200, steve, zombie);
        assertEquals(firstAmplifier + 1, zombie.getPotionEffect(PotionEffectType.POISON).getAmplifier());

        hold(steve, "eye");
        hitUntil(() -> zombie.hasPotionEffect(PotionEffectType.WEAKNESS), steve, zombie);
    }

    @Test
    void sentrySummonsAPillagerForThirtySeconds() {
        hold(steve, "sentry");
        LivingEntity zombie = mob(1.0, 0.0);
        // A sentry proc spawns a pillager named after its owner that targets the mob just hit.
        hitUntil(() -> world.getEntities().stream().anyMatch(Pillager.class::isInstance), steve, zombie);
        Pillager sentry = (Pillager) world.getEntities().stream().filter(Pillager.class::isInstance).findFirst().get();
        assertEquals("Steve's Sentry", plain(sentry.customName()));
        assertEquals(zombie, sentry.getTarget());
        // The sentry's targeting of its owner is cancelled, while targeting the hit mob is
        // allowed.
        assertTrue(fire(new EntityTargetLivingEntityEvent(sentry, steve)).isCancelled());
        assertFalse(fire(new EntityTargetLivingEntityEvent(sentry, zombie)).isCancelled());
        // The pillager stays for 599 ticks and is gone at tick 600, which is 30 seconds at 20
        // ticks per second.
        ticks(599);
        assertTrue(world.getEntities().contains(sentry));
        ticks(1);
        assertFalse(world.getEntities().contains(sentry));
    }

    @Test
    void snoutAndRaiserStrikeBackAtAttackers() {
        LivingEntity zombie = mob(1.0, 0.0);
        hold(steve, "snout");
        // Snout strikes back at whoever hits its holder, mob or player, for 2 health: 20 becomes
        // 18.
        hit(zombie, steve);
        assertEquals(18.0, zombie.getHealth());
        Player alex = server.addPlayer("Alex", new Location(world, 10.0, 64.0, 10.0));
        hold(alex, "snout");
        hit(alex, steve);
        assertEquals(18.0, alex.getHealth());

        zombie.setHealth(20.0);
        hold(steve, "raiser");
        LivingEntity near = mob(2.0, 2.0);
        LivingEntity far = mob(5.0, 0.0);
        // Retries until the raiser proc fires, ticking 5 between hits. The expected result is that
        // the near mob, about 2.8 blocks from Steve, and the attacking zombie each lose 10. The
        // mob 5 blocks away is untouched, and Steve's health stays at 20.
        for (int i = 0; i < 500 && near.getHealth() == 20.0; i++) {
            hit(zombie, steve);
            ticks(5);
        }
        assertEquals(10.0, near.getHealth());
        assertEquals(10.0, zombie.getHealth());
        assertEquals(20.0, far.getHealth());
        assertEquals(20.0, steve.getHealth());
    }

    @Test
    void silenceSneakSwingLaunchesOneSonicBoom() {
        hold(steve, "silence");
        // Steve's location has yaw 0 and pitch 0, so getDirection gives (0, 0, 1). The mobs at z 6
        // and z 12 lie on that line, while the one at x 6 does not.
        LivingEntity first = mob(0.0, 6.0);
        LivingEntity second = mob(0.0, 12.0);
        LivingEntity aside = mob(6.0, 6.0);
        // A swing without sneaking triggers nothing.
        fire(new PlayerArmSwingEvent(steve));
        assertEquals(20.0, first.getHealth());

        steve.sneaking = true;
        fire(new PlayerArmSwingEvent(steve));
        // The sneak swing takes 6 health from every mob on the line. An immediate second swing
        // does nothing, because of the cooldown.
        assertEquals(14.0, first.getHealth());
        assertEquals(14.0, second.getHealth());
        assertEquals(20.0, aside.getHealth());
        fire(new PlayerArmSwingEvent(steve));
        assertEquals(14.0, first.getHealth());
    }

    @Test
    void heldPassives() {
        hold(steve, "flow");
        // Flow's resistance appears within 20 ticks of taking the sword up and goes within 20
        // ticks of putting it down.
        ticks(20);
        assertTrue(steve.hasPotionEffect(PotionEffectType.RESISTANCE));
        hold(steve, null);
        ticks(20);
        assertFalse(steve.hasPotionEffect(PotionEffectType.RESISTANCE));
        hold(steve, "flow");
        // Hand-swap and held-item events apply or remove the effect at once, without waiting for a
        // tick.
        fire(new PlayerSwapHandItemsEvent(steve));
        assertTrue(steve.hasPotionEffect(PotionEffectType.RESISTANCE));
        hold(steve, null);
        fire(new PlayerItemHeldEvent(steve));
        assertFalse(steve.hasPotionEffect(PotionEffectType.RESISTANCE));
        hold(steve, "flow");
        fire(new PlayerSwapHandItemsEvent(steve));
        // Quitting removes the resistance the sword gave.
        fire(new PlayerQuitEvent(steve));
        assertFalse(steve.hasPotionEffect(PotionEffectType.RESISTANCE));
        hold(steve, null);
        // A resistance the player had without holding a trim survives both ticks and quit.
        steve.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 6000, 0, false, true));
        ticks(20);
        fire(new PlayerQuitEvent(steve));
        assertTrue(steve.hasPotionEffect(PotionEffectType.RESISTANCE));

        Map<String, PotionEffectType> effects = Map.of("coast", PotionEffectType.DOLPHINS_GRACE,
                "tide", PotionEffectType.WATER_BREATHING, "ward", PotionEffectType.NIGHT_VISION, "vex", PotionEffectType.SPEED);
        // Each of these trims gives its effect within 20 ticks of being held.
        effects.forEach((trim, effect) -> {
            hold(steve, trim);
            ticks(20);
            assertTrue(steve.hasPotionEffect(effect), trim);
        });

        hold(steve, "host");
        ticks(20);
        // Host gives nothing until its holder lands a hit. After that, regeneration appears at
        // amplifier 2, which is Regeneration III.
        assertFalse(steve.hasPotionEffect(PotionEffectType.REGENERATION));
        hit(steve, mob(1.0, 0.0));
        ticks(20);
        assertEquals(2, steve.getPotionEffect(PotionEffectType.REGENERATION).getAmplifier());
    }

    @Test
    void wayfinderCountsContainersWithinThirtyBlocks() {
        // Five containers are placed around Steve at 0, 64, 0, some near and some at or past 30
        // blocks on an axis. The final assertion expects three of them counted.
        world.getBlockAt(new Location(world, 30.0, 56.0, -30.0)).setType(Material.CHEST);
        world.getBlockAt(new Location(world, 0.0, 64.0, 5.0)).setType(Material.TRAPPED_CHEST);
        world.getBlockAt(new Location(world, -3.0, 70.0, 0.0)).setType(Material.BARREL);
        world.getBlockAt(new Location(world, 31.0, 64.0, 0.0)).setType(Material.CHEST);
        world.getBlockAt(new Location(world, 0.0, 73.0, 0.0)).setType(Material.CHEST);
        ticks(60);
        // Without the wayfinder sword, no action bar is sent even after 60 ticks.
        assertNull(steve.actionBar);

        hold(steve, "wayfinder");
        ticks(99);
        assertNull(steve.actionBar);
        ticks(1);
        // The report first appears on the hundredth tick after the sword is taken up, not on the
        // 99th.
        assertEquals("Wayfinder: 3 containers within 30 blocks", plain(steve.actionBar));
    }
}
