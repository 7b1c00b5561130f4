// Stand-in for the Paper API: potion effect types.
package org.bukkit.potion;

/**
 * Unlike Bukkit, an enum of ten types.
 */
public enum PotionEffectType {
    RESISTANCE,
    DOLPHINS_GRACE,
    WATER_BREATHING,
    NIGHT_VISION,
    SPEED,
    REGENERATION,
    STRENGTH,
    POISON,
    WEAKNESS,
    BLINDNESS
}
