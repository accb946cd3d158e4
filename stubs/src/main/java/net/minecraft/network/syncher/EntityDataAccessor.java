// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataAccessor: a synched slot's id and kind.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
