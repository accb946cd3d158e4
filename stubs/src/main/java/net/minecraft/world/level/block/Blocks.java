// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: the vanilla blocks used.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block("air", true);
    public static final Block STONE = new Block("stone", false);
    public static final Block f_50075_ = new Block("iron_block", false);
    public static final Block f_50330_ = new Block("redstone_block", false);
}
