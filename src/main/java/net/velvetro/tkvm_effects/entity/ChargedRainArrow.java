/*
 * Declares an Arrow subclass that only passes its entity type and level to Arrow, so it acts
 * exactly like a plain arrow under its own type.
 */
package net.velvetro.tkvm_effects.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

/**
 * A plain Arrow registered under its own entity type; it adds no logic.
 */
public class ChargedRainArrow extends Arrow {

    public ChargedRainArrow(EntityType<? extends ChargedRainArrow> type, Level level) {
        super(type, level);
    }
}
