// Stand-in for a Bukkit inventory: its type and its slots.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;

public class Inventory {

    private final InventoryType type;
    protected final ItemStack[] slots;

    public Inventory(InventoryType type) {
        this.type = type;
        this.slots = new ItemStack[type.getSize()];
    }

    public InventoryType getType() {
        return type;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void clear() {
        Arrays.fill(slots, null);
    }

    /** Each item goes to the first free slot; those that find none are returned by their index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int free = Arrays.asList(slots).indexOf(null);
            if (free < 0) {
                left.put(i, items[i]);
            } else {
                slots[free] = items[i];
            }
        }
        return left;
    }
}
