// Stand-in for a Bukkit player's inventory: 36 slots, slot 0 in the hand, then four armour slots.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {

    private final ItemStack[] armour = new ItemStack[4];

    public PlayerInventory() {
        super(InventoryType.PLAYER);
    }

    public ItemStack getHelmet() {
        return armour[0];
    }

    public ItemStack getChestplate() {
        return armour[1];
    }

    public ItemStack getLeggings() {
        return armour[2];
    }

    public ItemStack getBoots() {
        return armour[3];
    }

    @Override
    public void clear() {
        super.clear();
        java.util.Arrays.fill(armour, null);
    }
}
