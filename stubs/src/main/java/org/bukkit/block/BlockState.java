// Host stand-in (stubs/): a snapshot of a block.
package org.bukkit.block;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public boolean update() {
        return true;
    }
}
