// Stand-in for the Paper API: the cause of some damage.
package org.bukkit.damage;

import org.bukkit.entity.Entity;

/**
 * Keeps the type and both entities but offers no getters for them, unlike Paper's DamageSource,
 * which exposes each.
 */
public class DamageSource {

    private final DamageType type;
    private final Entity causingEntity;
    private final Entity directEntity;

    private DamageSource(DamageType type, Entity causingEntity, Entity directEntity) {
        this.type = type;
        this.causingEntity = causingEntity;
        this.directEntity = directEntity;
    }

    public static Builder builder(DamageType type) {
        return new Builder(type);
    }

    public static class Builder {

        private final DamageType type;
        private Entity causingEntity;
        private Entity directEntity;

        private Builder(DamageType type) {
            this.type = type;
        }

        public Builder withCausingEntity(Entity entity) {
            causingEntity = entity;
            return this;
        }

        public Builder withDirectEntity(Entity entity) {
            directEntity = entity;
            return this;
        }

        public DamageSource build() {
            return new DamageSource(type, causingEntity, directEntity);
        }
    }
}
