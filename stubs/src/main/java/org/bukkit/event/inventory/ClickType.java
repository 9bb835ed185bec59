// Host stand-in (stubs/): how a slot was clicked.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, RIGHT, SHIFT_LEFT, NUMBER_KEY
}
