// Host stand-in (stubs/): a sign's state with its four lines.
package org.bukkit.block;

public class Sign extends BlockState {
    private final String[] lines = new String[4];

    public Sign(Block block) {
        super(block);
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }
}
