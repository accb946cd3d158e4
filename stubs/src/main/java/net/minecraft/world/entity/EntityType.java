// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: makes entities of one kind and holds their size.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final boolean serialize;
    private final String id;

    EntityType(Builder<T> b, String id) {
        this.factory = b.factory;
        this.width = b.width;
        this.height = b.height;
        this.serialize = b.serialize;
        this.id = id;
    }

    public T m_20615_(Level level) {
        return factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean canSerialize() {
        return serialize;
    }

    @Override
    public String toString() {
        Object key = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return key != null ? key.toString() : id;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;
        private boolean serialize = true;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            // The category is dropped here, unlike Minecraft, where the built type keeps it.
            return new Builder<>(factory);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** Not summonable: this stand-in has no /summon. */
        public Builder<T> m_20698_() {
            return this;
        }

        public Builder<T> m_20716_() {
            this.serialize = false;
            return this;
        }

        /** Fire-immune: this stand-in has no fire. */
        public Builder<T> m_20719_() {
            return this;
        }

        /** Tracking range: the stand-in's client sees every entity. */
        public Builder<T> m_20702_(int chunks) {
            return this;
        }

        /** Update interval: the stand-in's client copies follow every tick. */
        public Builder<T> m_20717_(int ticks) {
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(this, id);
        }
    }
}
