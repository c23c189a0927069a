// Stand-in for the Bukkit API's Event: the stand-in delivers events by their class.
package org.bukkit.event;

public abstract class Event {
}
