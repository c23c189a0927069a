// Stand-in for a Bukkit player connected to the stand-in server: messages it receives are printed
// behind its name.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.java.JavaPlugin;

public class Player extends Entity implements CommandSender {

    private final Server server;
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<PermissionAttachment> attachments = new ArrayList<>();
    private GameMode gameMode = GameMode.SURVIVAL;

    public Player(Server server, String name, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location);
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    @Override
    public boolean isOp() {
        return server.isOp(name);
    }

    /** The newest attachment that sets the permission decides; without one, an operator holds it. */
    @Override
    public boolean hasPermission(String permission) {
        // Only exact names set on attachments count; unlike Bukkit, child permissions and
        // plugin.yml defaults such as true for everyone are not resolved.
        for (int i = attachments.size() - 1; i >= 0; i--) {
            Boolean value = attachments.get(i).getPermissions().get(permission.toLowerCase());
            if (value != null) {
                return value;
            }
        }
        return isOp();
    }

    public PermissionAttachment addAttachment(JavaPlugin plugin) {
        PermissionAttachment attachment = new PermissionAttachment(plugin);
        attachments.add(attachment);
        return attachment;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        // No game mode change event is fired here, unlike Bukkit.
        gameMode = mode;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** Slot 0 is the hand; an empty hand holds AIR. */
    public ItemStack getItemInHand() {
        // Bukkit reads the selected hotbar slot, which can be another.
        ItemStack item = inventory.getItem(0);
        return item == null ? new ItemStack("AIR", 0) : item;
    }

    public void openInventory(Inventory opened) {
        server.print("[" + name + "] (inventory opened: " + opened.getType() + ")");
    }

    /** Removes the player from the server, which fires the quit event. */
    public void kickPlayer(String message) {
        // Unlike Bukkit, no cancellable kick event is fired first.
        server.print("[" + name + "] (kicked) " + message);
        server.quit(this);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {

        /** Printed as legacy text, followed by the command that each click runs. */
        public void sendMessage(BaseComponent... components) {
            StringBuilder line = new StringBuilder(BaseComponent.toLegacyText(components));
            List<BaseComponent> parts = new ArrayList<>(List.of(components));
            for (int i = 0; i < parts.size(); i++) {
                ClickEvent click = parts.get(i).getClickEvent();
                if (click != null) {
                    line.append(" [click: ").append(click.getValue()).append(']');
                }
                if (parts.get(i).getExtra() != null) {
                    parts.addAll(parts.get(i).getExtra());
                }
            }
            Player.this.sendMessage(line.toString());
        }
    }
}
