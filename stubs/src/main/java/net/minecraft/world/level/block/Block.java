// Stand-in for Minecraft's net.minecraft.world.level.block.Block: a kind of block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final BlockState defaultState;

    public Block(String name, boolean air) {
        this.name = name;
        // Each block has a single state here; Minecraft builds one state per combination of the
        // block's property values.
        this.defaultState = new BlockState(this, air);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + name + "}";
    }
}
