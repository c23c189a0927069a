// Stand-in for the Bukkit API's Entity: an id and a place in the world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public abstract class Entity {

    private final UUID uuid;
    private Location location;

    protected Entity(UUID uuid, Location location) {
        this.uuid = uuid;
        this.location = location;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * This always succeeds and fires no event; in Bukkit a player's teleport fires an event that
     * can cancel it, and the call then returns false.
     */
    public boolean teleport(Location to) {
        location = to;
        return true;
    }

    public boolean teleport(Entity to) {
        return teleport(to.getLocation());
    }
}
