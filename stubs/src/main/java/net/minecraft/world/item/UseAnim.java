// Stand-in for Minecraft's net.minecraft.world.item.UseAnim: how an item is held while used.
package net.minecraft.world.item;

public enum UseAnim {
    NONE, EAT, DRINK, BLOCK, BOW
}
