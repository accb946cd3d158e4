// Stand-in for Minecraft's net.minecraft.network.protocol.Packet: a message to a packet listener.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
