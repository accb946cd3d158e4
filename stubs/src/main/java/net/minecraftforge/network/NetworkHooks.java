// Stand-in for Forge's net.minecraftforge.network.NetworkHooks: the spawn packet that carries a modded entity's extra data.
package net.minecraftforge.network;

import java.util.UUID;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

public class NetworkHooks {
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        FriendlyByteBuf extra = new FriendlyByteBuf(Unpooled.buffer());
        if (entity instanceof IEntityAdditionalSpawnData data) data.writeSpawnData(extra);
        return new SpawnEntity(entity.m_6095_(), entity.m_19879_(), entity.m_20148_(), entity.m_20182_(),
                entity.m_146908_(), entity.m_146909_(), entity.m_20184_(), extra);
    }

    /** Everything a client needs to make its copy of a server entity. */
    public record SpawnEntity(EntityType<?> type, int id, UUID uuid, Vec3 pos, float yRot, float xRot, Vec3 motion,
                              FriendlyByteBuf extra) implements Packet<ClientGamePacketListener> {
        /** Makes the client copy through the type's factory, then reads the extra spawn data into it. */
        public Entity spawn(Level level) {
            Entity copy = type.m_20615_(level);
            if (copy == null) return null;
            copy.setId(id);
            copy.setUUID(uuid);
            copy.m_146922_(yRot);
            copy.m_146926_(xRot);
            copy.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            copy.setOldPosAndRot();
            copy.m_20256_(motion);
            if (copy instanceof IEntityAdditionalSpawnData data) data.readSpawnData(extra);
            return copy;
        }
    }
}
