// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.EpicFightCapabilities: finds an entity's patch.
package yesman.epicfight.world.capabilities;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class EpicFightCapabilities {
    private static final Map<LivingEntity, LivingEntityPatch<?>> PATCHES = new WeakHashMap<>();

    /** The living entity's patch (made on first use: ServerPlayerPatch for server players), or null when it is not of the type. */
    public static <T> T getEntityPatch(Entity entity, Class<T> type) {
        if (!(entity instanceof LivingEntity living)) return null;
        Object patch = PATCHES.computeIfAbsent(living, e -> e instanceof ServerPlayer p ? new ServerPlayerPatch(p) : new LivingEntityPatch<>(e));
        return type.isInstance(patch) ? type.cast(patch) : null;
    }
}
