// Stand-in for the Paper API: a player, whose scene state the host and tests set.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity {

    private final PlayerInventory inventory = new PlayerInventory();
    public GameMode gameMode = GameMode.SURVIVAL;
    public boolean sneaking;
    public boolean sprinting;
    public boolean onGround = true;
    public float fallDistance;
    public Entity vehicle;
    public Component actionBar;

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void sendActionBar(Component message) {
        actionBar = message;
    }

    /**
     * Uses the standing eye height of 1.62 even while sneaking, where Bukkit lowers it.
     */
    public Location getEyeLocation() {
        return getLocation().add(0.0, 1.62, 0.0);
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public boolean isOnGround() {
        return onGround;
    }

    public float getFallDistance() {
        return fallDistance;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public boolean isOnline() {
        return Bukkit.getOnlinePlayers().contains(this);
    }

    /**
     * Plays nothing, where Bukkit sends the sound to the player's client.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public void updateInventory() {
    }
}
