// Stand-in for the Paper API: kinds of damage.
package org.bukkit.damage;

public enum DamageType {
    SONIC_BOOM
}
