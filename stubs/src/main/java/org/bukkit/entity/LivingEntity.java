// Host stand-in (stubs/): an entity with health.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {
    private double health = 20;

    public LivingEntity(Location location) {
        super(location);
    }

    public void setHealth(double health) {
        this.health = health;
    }
}
