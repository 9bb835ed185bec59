// Host stand-in (stubs/): the old name of the fishing hook.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

public class Fish extends FishHook {
    public Fish(Location location, ProjectileSource shooter) {
        super(location, shooter);
    }
}
