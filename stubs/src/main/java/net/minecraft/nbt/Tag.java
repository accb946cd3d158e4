// Stand-in for Minecraft's net.minecraft.nbt.Tag: a stored NBT value with a type id.
package net.minecraft.nbt;

public interface Tag {
    byte getId();
}
