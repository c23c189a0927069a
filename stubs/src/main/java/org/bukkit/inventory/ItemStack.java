// Stand-in for the Bukkit API's ItemStack: an item type, an amount and a meta. It is written to YAML
// as a map tagged "==" and read back from one.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    public static final String TYPE_KEY = "==";

    private final String type;
    private final int amount;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    /** A copy: changes reach the item through setItemMeta. AIR has none: null. */
    public ItemMeta getItemMeta() {
        return type.equals("AIR") ? null : meta.clone();
    }

    public boolean setItemMeta(ItemMeta newMeta) {
        meta = newMeta.clone();
        return true;
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(TYPE_KEY, "org.bukkit.inventory.ItemStack");
        map.put("type", type);
        map.put("amount", amount);
        if (meta.getDisplayName() != null) {
            map.put("name", meta.getDisplayName());
        }
        if (meta.getLore() != null) {
            map.put("lore", meta.getLore());
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<?, ?> map) {
        ItemStack item = new ItemStack(String.valueOf(map.get("type")), ((Number) map.get("amount")).intValue());
        item.meta.setDisplayName((String) map.get("name"));
        item.meta.setLore((List<String>) map.get("lore"));
        return item;
    }

    @Override
    public String toString() {
        return type + " x" + amount + (meta.getDisplayName() == null ? "" : " name=" + meta.getDisplayName())
                + (meta.getLore() == null ? "" : " lore=" + meta.getLore());
    }
}
