// Stand-in for Minecraft's net.minecraft.nbt.NumericTag: a number tag, read as any numeric type.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number getAsNumber();
}
