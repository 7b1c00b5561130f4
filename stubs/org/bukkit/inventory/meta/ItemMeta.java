// Stand-in for the Paper API: an item's name, lore, stored data and attribute modifiers.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.kyori.adventure.text.Component;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {

    private final PersistentDataContainer container = new PersistentDataContainer();
    private final Map<Attribute, List<AttributeModifier>> modifiers = new EnumMap<>(Attribute.class);
    private Component displayName;
    private List<Component> lore;

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public List<Component> lore() {
        return lore;
    }

    public void lore(List<Component> lore) {
        this.lore = lore == null ? null : List.copyOf(lore);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    public void addAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        modifiers.computeIfAbsent(attribute, key -> new ArrayList<>()).add(modifier);
    }

    public void removeAttributeModifier(Attribute attribute) {
        modifiers.remove(attribute);
    }

    public List<AttributeModifier> getAttributeModifiers(Attribute attribute) {
        return modifiers.getOrDefault(attribute, List.of());
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        container.copyTo(copy.container, true);
        modifiers.forEach((attribute, list) -> copy.modifiers.put(attribute, new ArrayList<>(list)));
        copy.displayName = displayName;
        copy.lore = lore;
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemMeta meta
                && container.equals(meta.container)
                && modifiers.equals(meta.modifiers)
                && Objects.equals(displayName, meta.displayName)
                && Objects.equals(lore, meta.lore);
    }

    @Override
    public int hashCode() {
        return Objects.hash(container, modifiers, displayName, lore);
    }
}
