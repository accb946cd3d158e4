// Stand-in for Minecraft's net.minecraft.nbt.StringTag: an NBT string value.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public byte getId() { return 8; }
}
