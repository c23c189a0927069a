// Stand-in for the Bukkit API's InventoryHolder: the owner of an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
}
