// Stand-in for Minecraft's net.minecraft.world.entity.Mob: a living entity the game controls.
package net.minecraft.world.entity;

import java.util.Collection;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    protected Collection<Attribute> defaultAttributes() {
        Collection<Attribute> list = super.defaultAttributes();
        list.add(Attributes.f_22281_);
        return list;
    }
}
