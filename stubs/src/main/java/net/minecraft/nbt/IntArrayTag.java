// Stand-in for Minecraft's net.minecraft.nbt.IntArrayTag: an NBT int array.
package net.minecraft.nbt;

public record IntArrayTag(int[] value) implements Tag {
    public byte getId() { return 11; }
}
