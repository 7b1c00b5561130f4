// Stand-in for the Paper API: item and block types.
package org.bukkit;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.EquipmentSlotGroup;

public enum Material {
    AIR,
    WOODEN_SWORD,
    STONE_SWORD,
    IRON_SWORD,
    GOLDEN_SWORD,
    DIAMOND_SWORD,
    NETHERITE_SWORD,
    ECHO_SHARD,
    PRISMARINE_SHARD,
    CHEST,
    TRAPPED_CHEST,
    BARREL,
    FLOW_ARMOR_TRIM_SMITHING_TEMPLATE,
    BOLT_ARMOR_TRIM_SMITHING_TEMPLATE,
    SENTRY_ARMOR_TRIM_SMITHING_TEMPLATE,
    DUNE_ARMOR_TRIM_SMITHING_TEMPLATE,
    COAST_ARMOR_TRIM_SMITHING_TEMPLATE,
    WILD_ARMOR_TRIM_SMITHING_TEMPLATE,
    TIDE_ARMOR_TRIM_SMITHING_TEMPLATE,
    WARD_ARMOR_TRIM_SMITHING_TEMPLATE,
    VEX_ARMOR_TRIM_SMITHING_TEMPLATE,
    RIB_ARMOR_TRIM_SMITHING_TEMPLATE,
    SNOUT_ARMOR_TRIM_SMITHING_TEMPLATE,
    EYE_ARMOR_TRIM_SMITHING_TEMPLATE,
    SPIRE_ARMOR_TRIM_SMITHING_TEMPLATE,
    SILENCE_ARMOR_TRIM_SMITHING_TEMPLATE,
    WAYFINDER_ARMOR_TRIM_SMITHING_TEMPLATE,
    RAISER_ARMOR_TRIM_SMITHING_TEMPLATE,
    SHAPER_ARMOR_TRIM_SMITHING_TEMPLATE,
    HOST_ARMOR_TRIM_SMITHING_TEMPLATE;

    public boolean isAir() {
        return this == AIR;
    }

    public int getMaxStackSize() {
        return name().endsWith("_SWORD") ? 1 : 64;
    }

    /**
     * The slot is ignored, so sword modifiers come back for any slot, whereas Paper returns them
     * only for the hand.
     */
    public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) {
        Multimap<Attribute, AttributeModifier> modifiers = ArrayListMultimap.create();
        double damage = switch (this) {
            case WOODEN_SWORD, GOLDEN_SWORD -> 3.0;
            case STONE_SWORD -> 4.0;
            case IRON_SWORD -> 5.0;
            case DIAMOND_SWORD -> 6.0;
            case NETHERITE_SWORD -> 7.0;
            default -> 0.0;
        };
        if (damage == 0.0) {
            return modifiers;
        }
        modifiers.put(Attribute.ATTACK_DAMAGE, new AttributeModifier(NamespacedKey.fromString("base_attack_damage"),
                damage, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.MAINHAND));
        modifiers.put(Attribute.ATTACK_SPEED, new AttributeModifier(NamespacedKey.fromString("base_attack_speed"),
                -2.4, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.MAINHAND));
        return modifiers;
    }
}
