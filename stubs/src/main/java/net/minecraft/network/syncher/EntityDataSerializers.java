// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializers: the value kinds that can be synched.
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {
        @Override
        public void write(FriendlyByteBuf buf, Integer value) {
            buf.m_130130_(value);
        }

        @Override
        public Integer read(FriendlyByteBuf buf) {
            return buf.m_130242_();
        }
    };
}
