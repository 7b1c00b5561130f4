// Stand-in for the Paper API: a pillager.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;

public class Pillager extends LivingEntity {

    private Component customName;
    private boolean customNameVisible;
    private LivingEntity target;

    public Component customName() {
        return customName;
    }

    public void customName(Component customName) {
        this.customName = customName;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }
}
