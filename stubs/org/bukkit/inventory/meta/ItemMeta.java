// Stand-in for the Paper API: an item's name, lore, stored data and attribute modifiers.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Objects;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimap;

import net.kyori.adventure.text.Component;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {

    private final PersistentDataContainer container = new PersistentDataContainer();
    private final ListMultimap<Attribute, AttributeModifier> modifiers = ArrayListMultimap.create();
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

    public boolean hasAttributeModifiers() {
        return !modifiers.isEmpty();
    }

    public void setAttributeModifiers(Multimap<Attribute, AttributeModifier> attributeModifiers) {
        modifiers.clear();
        modifiers.putAll(attributeModifiers);
    }

    /**
     * Adds duplicates and returns nothing, while Bukkit rejects an already applied modifier with
     * IllegalArgumentException and returns a boolean.
     */
    public void addAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        modifiers.put(attribute, modifier);
    }

    public void removeAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        modifiers.get(attribute).removeIf(existing -> existing.key().equals(modifier.key()));
    }

    public List<AttributeModifier> getAttributeModifiers(Attribute attribute) {
        return List.copyOf(modifiers.get(attribute));
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        container.copyTo(copy.container, true);
        copy.modifiers.putAll(modifiers);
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
