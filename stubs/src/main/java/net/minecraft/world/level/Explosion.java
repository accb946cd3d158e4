// Stand-in for Minecraft's net.minecraft.world.level.Explosion: an explosion and who caused it.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

public class Explosion {
    private final Entity source;

    public Explosion(Entity source) {
        this.source = source;
    }

    public Entity m_253049_() {
        return source;
    }
}
