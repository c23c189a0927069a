/*
 * When a player joins, puts one who has no group in the config's default-rank group. It then
 * creates a permission attachment for the plug-in, keeps it in Main's perms under the player's
 * UUID, and sets to true every permission of the player's group and then every one of the player's
 * own.
 */
package fr.alnenia.essentials.events;

import fr.alnenia.essentials.Main;
import fr.alnenia.essentials.utils.GroupsManager;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.permissions.PermissionAttachment;

/**
 * Puts a player with no group in the default-rank group, then gives them the permissions of their
 * group and their own.
 */
public class PlayerJoin implements Listener {

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		
		Player p = e.getPlayer();
		
		if(!GroupsManager.hasGroup(p.getUniqueId())) {
			GroupsManager.setGroup(p.getUniqueId(), Main.getInstance().getConfig().getString("default-rank"));
		}
		
		PermissionAttachment attachment = p.addAttachment(Main.getInstance());
		Main.getInstance().perms.put(p.getUniqueId(), attachment);
		
		// A null list is skipped rather than failing the join. Every permission is granted as true
		// and none is denied, so a permission given to neither list stays unset.
		List<String> groupperms = GroupsManager.getGroupPermissions(GroupsManager.getPlayerGroup(p.getUniqueId()));
		if(groupperms != null) {
			for(String perm : groupperms) {
				attachment.setPermission(perm, true);
			}
		}
		List<String> playerperms = GroupsManager.getPlayerPermissions(p.getUniqueId());
		if(playerperms != null) {
			for(String perm : playerperms) {
				attachment.setPermission(perm, true);
			}
		}
	}

}
