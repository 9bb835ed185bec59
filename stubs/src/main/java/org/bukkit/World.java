// Host stand-in (stubs/): a world that keeps the blocks set in it and its weather; no simulation.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private boolean thundering;
    private boolean storm;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /**
     * Only stores the flag here; in Bukkit the world's weather changes.
     */
    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
    }
}
