// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources: makes the level's damage sources.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;

public class DamageSources {
    /**
     * These types are constants with hard-coded tags, whereas Minecraft looks damage types up in
     * the level's registry, loaded from data.
     */
    public static final DamageType GENERIC = new DamageType("generic", Set.of());
    public static final DamageType PLAYER_ATTACK = new DamageType("player", Set.of());
    public static final DamageType MOB_ATTACK = new DamageType("mob", Set.of());
    public static final DamageType ARROW = new DamageType("arrow", Set.of(DamageTypeTags.f_268524_));

    public DamageSource m_269264_() {
        return new DamageSource(GENERIC, null, null);
    }

    public DamageSource m_269075_(Player player) {
        return new DamageSource(PLAYER_ATTACK, player, player);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(MOB_ATTACK, mob, mob);
    }

    public DamageSource m_269418_(AbstractArrow arrow, Entity owner) {
        return new DamageSource(ARROW, arrow, owner);
    }
}
