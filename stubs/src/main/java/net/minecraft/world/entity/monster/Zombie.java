// Stand-in for Minecraft's net.minecraft.world.entity.monster.Zombie: a plain hostile mob for the example world.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

public class Zombie extends Mob {
    public static final EntityType<Zombie> TYPE = EntityType.Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER)
            .m_20699_(0.6F, 1.95F).m_20712_("minecraft:zombie");

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }
}
