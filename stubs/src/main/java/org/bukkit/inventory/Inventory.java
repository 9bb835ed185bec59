// Host stand-in (stubs/): slots that keep the item stacks set in them, with a title.
package org.bukkit.inventory;

import java.util.Arrays;

public class Inventory {
    private final Object holder;
    private final String title;
    private final ItemStack[] contents;

    public Inventory(Object holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.contents = new ItemStack[size];
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return contents.length;
    }

    public ItemStack getItem(int slot) {
        return contents[slot];
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item;
    }

    /** Puts each stack in the first empty slot. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            for (int slot = 0; slot < contents.length; slot++) {
                if (contents[slot] == null) {
                    contents[slot] = item;
                    break;
                }
            }
        }
    }

    /** Empties each slot that holds an equal stack. */
    public void remove(ItemStack item) {
        for (int slot = 0; slot < contents.length; slot++) {
            if (item.isSimilar(contents[slot]) && item.getAmount() == contents[slot].getAmount()) {
                contents[slot] = null;
            }
        }
    }

    public void clear() {
        Arrays.fill(contents, null);
    }
}
