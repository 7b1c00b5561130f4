// Stand-in for the Paper API: an entity with health and potion effects.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.damage.DamageSource;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {

    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private final AttributeInstance maxHealth = new AttributeInstance(20.0);
    private double health = 20.0;
    private boolean canPickupItems = true;

    public double getHealth() {
        return health;
    }

    /**
     * Stores any value, while Bukkit throws IllegalArgumentException for health below zero or
     * above the maximum.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    public boolean isDead() {
        return health <= 0.0;
    }

    public void damage(double amount, Entity source) {
        health = Math.max(0.0, health - Bukkit.getPluginManager().callEvent(new EntityDamageByEntityEvent(source, this, amount)).getDamage());
    }

    /**
     * Fires no damage event, unlike Paper.
     */
    public void damage(double amount, DamageSource source) {
        health = Math.max(0.0, health - amount);
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attribute == Attribute.MAX_HEALTH ? maxHealth : null;
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public void addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public void setCanPickupItems(boolean canPickupItems) {
        this.canPickupItems = canPickupItems;
    }
}
