// Stand-in for Forge's net.minecraftforge.event.entity.EntityJoinLevelEvent: posted when an entity is added to a level; cancelling keeps it out.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class EntityJoinLevelEvent extends EntityEvent {
    private final Level level;

    public EntityJoinLevelEvent(Entity entity, Level level) {
        super(entity);
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    /** Whether the entity comes from a saved chunk; the stand-in loads no chunks, so every entity joins fresh. */
    public boolean loadedFromDisk() {
        return false;
    }
}
