// Stand-in for the Bukkit API's PermissionAttachment: permissions that a plug-in sets on a player.
package org.bukkit.permissions;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class PermissionAttachment {

    private final Map<String, Boolean> permissions = new HashMap<>();

    /** Made by Player.addAttachment for that plug-in. */
    public PermissionAttachment(JavaPlugin plugin) {
    }

    public void setPermission(String name, boolean value) {
        permissions.put(name.toLowerCase(), value);
    }

    public Map<String, Boolean> getPermissions() {
        return permissions;
    }
}
