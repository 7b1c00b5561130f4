// Stand-in for the Paper API: a pillager.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;

public class Pillager extends LivingEntity {

    private Component customName;
    private boolean customNameVisible;

    public Component customName() {
        return customName;
    }

    public void customName(Component customName) {
        this.customName = customName;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }
}
