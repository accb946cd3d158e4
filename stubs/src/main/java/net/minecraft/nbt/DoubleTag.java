// Stand-in for Minecraft's net.minecraft.nbt.DoubleTag: an NBT double value.
package net.minecraft.nbt;

public record DoubleTag(double value) implements NumericTag {
    public byte getId() { return 6; }
    public Number getAsNumber() { return value; }
}
