// Stand-in for the Paper API: a projectile such as an arrow.
package org.bukkit.entity;

public class Projectile extends Entity {

    public LivingEntity shooter;

    public LivingEntity getShooter() {
        return shooter;
    }
}
