// Stand-in for PlaceholderAPI's PlaceholderHook, which no registry serves: answers the placeholders
// of one identifier.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public abstract class PlaceholderHook {

    /** The value of %identifier_params%, or null to leave it as it is. */
    public abstract String onPlaceholderRequest(Player player, String params);
}
