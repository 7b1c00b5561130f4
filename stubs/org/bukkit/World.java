// Stand-in for the Paper API: a world of blocks and entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public class World {

    private final Environment environment;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<ItemStack> droppedItems = new ArrayList<>();

    public World(Environment environment) {
        this.environment = environment;
    }

    public Environment getEnvironment() {
        return environment;
    }

    /**
     * Creates and keeps an air block on first lookup of any position, so reads also grow the map.
     */
    public Block getBlockAt(Location location) {
        List<Integer> position = List.of(
                (int) Math.floor(location.getX()),
                (int) Math.floor(location.getY()),
                (int) Math.floor(location.getZ()));
        return blocks.computeIfAbsent(position, key -> new Block());
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public List<Entity> getNearbyEntities(Location location, double dx, double dy, double dz) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            Location at = entity.getLocation();
            // Treats every entity as a box 0.6 wide and 1.8 tall, whatever its type, where Bukkit
            // uses each entity's own bounding box.
            if (Math.abs(at.getX() - location.getX()) <= dx + 0.3
                    && Math.abs(at.getZ() - location.getZ()) <= dz + 0.3
                    && at.getY() <= location.getY() + dy
                    && at.getY() + 1.8 >= location.getY() - dy) {
                found.add(entity);
            }
        }
        return found;
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        try {
            T entity = type.getDeclaredConstructor().newInstance();
            entity.teleport(location);
            entities.add(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz, double speed) {
    }

    /**
     * Only records a copy of the stack, spawning no item entity, while Bukkit spawns one and
     * returns it.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        droppedItems.add(item.clone());
    }

    public enum Environment {
        NORMAL,
        NETHER,
        THE_END
    }
}
