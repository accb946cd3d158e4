// Stand-in for Minecraft's net.minecraft.world.item.BowItem: drawn for up to 72000 ticks, shoots on release.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;

public class BowItem extends Item {
    /** Ticks of draw for full power. */
    public static final int FULL_DRAW_TICKS = 20;
    /** Arrow speed at full power, in blocks a tick. */
    public static final float FULL_POWER_SPEED = 3.0F;

    public BowItem() {
        super("bow", UseAnim.BOW, 72000);
    }

    /**
     * A player's release posts ArrowLooseEvent with the ticks drawn (on either side); unless it is
     * cancelled, the server shoots an arrow along the look at the draw's power, too weak a draw shoots nothing.
     */
    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int timeLeft) {
        if (!(user instanceof Player player)) return;
        int charge = getUseDuration(stack) - timeLeft;
        if (MinecraftForge.EVENT_BUS.post(new ArrowLooseEvent(player, charge)) || level.m_5776_()) return;
        float power = Math.min(1.0F, charge / (float) FULL_DRAW_TICKS);
        if (power < 0.1F) return;
        Arrow arrow = new Arrow(level, player);
        Vec3 look = player.m_20154_();
        arrow.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, power * FULL_POWER_SPEED, 1.0F);
        level.m_7967_(arrow);
    }
}
