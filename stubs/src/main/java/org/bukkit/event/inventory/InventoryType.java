// Stand-in for the Bukkit API's inventory types, with their sizes.
package org.bukkit.event.inventory;

public enum InventoryType {
    PLAYER(36), WORKBENCH(10), ANVIL(3), LOOM(4), STONECUTTER(2), GRINDSTONE(3), CARTOGRAPHY(3), BREWING(5);

    private final int size;

    InventoryType(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
