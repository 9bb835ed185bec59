// Host stand-in (stubs/): a fishing hook.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

public class FishHook extends Projectile {
    public FishHook(Location location, ProjectileSource shooter) {
        super(location, shooter);
    }
}
