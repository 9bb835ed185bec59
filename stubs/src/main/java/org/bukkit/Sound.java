// Host stand-in (stubs/): sounds; the plug-in names none directly, so none are listed.
package org.bukkit;

public enum Sound {
}
