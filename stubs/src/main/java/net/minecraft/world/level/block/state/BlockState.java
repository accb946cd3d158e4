// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: a block as placed (all full cubes here).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block block, boolean air) {
        super(block, air);
    }
}
