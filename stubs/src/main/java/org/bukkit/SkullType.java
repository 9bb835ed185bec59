// Host stand-in (stubs/): skull kinds.
package org.bukkit;

public enum SkullType {
    SKELETON, PLAYER
}
