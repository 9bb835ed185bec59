// Host stand-in (stubs/): the server class; its package names the server version that the plug-in reads.
package org.bukkit.craftbukkit.v1_16_R3;

import org.bukkit.Server;

public class CraftServer extends Server {
}
