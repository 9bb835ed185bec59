// Host stand-in (stubs/): a skull's state.
package org.bukkit.block;

import org.bukkit.SkullType;

public class Skull extends BlockState {
    private BlockFace rotation = BlockFace.NORTH;
    private SkullType skullType = SkullType.SKELETON;
    private String owner;

    public Skull(Block block) {
        super(block);
    }

    public BlockFace getRotation() {
        return rotation;
    }

    public void setRotation(BlockFace rotation) {
        this.rotation = rotation;
    }

    public void setSkullType(SkullType skullType) {
        this.skullType = skullType;
    }

    /**
     * Accepts any name here; Bukkit returns false for null or overlong names.
     */
    public boolean setOwner(String owner) {
        this.owner = owner;
        return true;
    }
}
