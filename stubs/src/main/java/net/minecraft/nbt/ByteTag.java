// Stand-in for Minecraft's net.minecraft.nbt.ByteTag: an NBT byte value.
package net.minecraft.nbt;

public record ByteTag(byte value) implements NumericTag {
    public byte getId() { return 1; }
    public Number getAsNumber() { return value; }
}
