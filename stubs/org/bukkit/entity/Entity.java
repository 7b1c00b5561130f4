// Stand-in for the Paper API: an entity in a world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Entity extends CommandSender {

    private final UUID uniqueId = UUID.randomUUID();
    private Location location;

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Returns nothing, unlike Bukkit's teleport, which reports success as a boolean.
     */
    public void teleport(Location location) {
        this.location = location.clone();
    }

    public void remove() {
        getWorld().getEntities().remove(this);
    }
}
