// Stand-in for Forge's net.minecraftforge.event.entity.EntityLeaveLevelEvent: posted when an entity is removed from a level.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

public class EntityLeaveLevelEvent extends EntityEvent {
    public EntityLeaveLevelEvent(Entity entity) {
        super(entity);
    }
}
