// Stand-in for the Paper API: the value of one attribute of an entity.
package org.bukkit.attribute;

public class AttributeInstance {

    private final double value;

    public AttributeInstance(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
