// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour: shared block state behaviour.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public abstract class BlockBehaviour {
    public abstract static class BlockStateBase {
        private final Block block;
        private final boolean air;

        /**
         * Here the caller sets air; Minecraft takes it from block properties.
         */
        protected BlockStateBase(Block block, boolean air) {
            this.block = block;
            this.air = air;
        }

        public Block getBlock() {
            return block;
        }

        public boolean m_60795_() {
            return air;
        }

        @Override
        public String toString() {
            return block.toString();
        }
    }
}
