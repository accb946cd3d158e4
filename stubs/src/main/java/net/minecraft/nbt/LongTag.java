// Stand-in for Minecraft's net.minecraft.nbt.LongTag: an NBT long value.
package net.minecraft.nbt;

public record LongTag(long value) implements NumericTag {
    public byte getId() { return 4; }
    public Number getAsNumber() { return value; }
}
