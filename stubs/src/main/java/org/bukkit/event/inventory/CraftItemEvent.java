// Host stand-in (stubs/): a click that takes a crafted item.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

public class CraftItemEvent extends InventoryClickEvent {
    public CraftItemEvent(InventoryView view, int rawSlot, ClickType click) {
        super(view, rawSlot, click);
    }
}
