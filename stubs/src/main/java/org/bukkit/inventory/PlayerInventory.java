// Host stand-in (stubs/): a player's 36 slots and four armour slots.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
    private ItemStack[] armor = new ItemStack[4];

    public PlayerInventory(Object holder) {
        super(holder, 36, "Inventory");
    }

    public ItemStack getBoots() {
        return armor[0];
    }

    public void setBoots(ItemStack item) {
        armor[0] = item;
    }

    public ItemStack getLeggings() {
        return armor[1];
    }

    public void setLeggings(ItemStack item) {
        armor[1] = item;
    }

    public ItemStack getChestplate() {
        return armor[2];
    }

    public void setChestplate(ItemStack item) {
        armor[2] = item;
    }

    public ItemStack getHelmet() {
        return armor[3];
    }

    public void setHelmet(ItemStack item) {
        armor[3] = item;
    }

    /** Boots first, helmet last; null empties all four. */
    public void setArmorContents(ItemStack[] items) {
        // Kept at any length; Bukkit rejects more than four, and a shorter array here makes some
        // getters throw.
        armor = items == null ? new ItemStack[4] : items.clone();
    }
}
