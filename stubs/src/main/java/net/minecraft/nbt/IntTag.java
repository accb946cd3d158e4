// Stand-in for Minecraft's net.minecraft.nbt.IntTag: an NBT int value.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    public byte getId() { return 3; }
    public Number getAsNumber() { return value; }
}
