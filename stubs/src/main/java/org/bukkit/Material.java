// Host stand-in (stubs/): the materials that the plug-in names, and the legacy names that old servers take for the perks.
package org.bukkit;

public enum Material {
    AIR, SANDSTONE, RED_SANDSTONE, SLIME_BLOCK, FISHING_ROD, BOW, ARROW, ENDER_PEARL, STICK, BLAZE_ROD,
    NETHER_STAR, CHEST, ENDER_CHEST, BANNER, CARROT_ITEM, STAINED_CLAY
}
