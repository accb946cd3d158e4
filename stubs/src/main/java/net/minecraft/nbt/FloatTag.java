// Stand-in for Minecraft's net.minecraft.nbt.FloatTag: an NBT float value.
package net.minecraft.nbt;

public record FloatTag(float value) implements NumericTag {
    public byte getId() { return 5; }
    public Number getAsNumber() { return value; }
}
