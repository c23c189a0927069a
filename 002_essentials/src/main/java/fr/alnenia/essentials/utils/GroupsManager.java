/*
 * Stores permission groups and per-player group membership and permissions in two YAML
 * configurations held by Main: groupsconfig under "groups.<name>" and userdataconfig under
 * "users.<uuid>". Each entry has Groupe and Permissions keys, and groups also have Prefix and
 * Suffix. Every mutating method edits the in-memory configuration and then saves the matching file
 * straight away. Only addGroupPerm and removeGroupPerm also change online players' live
 * permissions, through PermissionAttachments kept in Main's perms map keyed by player UUID. On a
 * failed save, a message prefixed with the server-name from the main config is passed to colorStr
 * and the stack trace is printed.
 */
package fr.alnenia.essentials.utils;

import fr.alnenia.essentials.Main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;

public class GroupsManager {
/**
 * Read once when the class loads, so Main.config must already be set by setupFiles, and later
 * edits to this file are not seen here.
 */
static File configfile = Main.config;
/**
 * The loaded configuration is read only for the server-name key, which prefixes every save-failure
 * message after & is turned into the § colour code.
 */
static YamlConfiguration configconfig = YamlConfiguration.loadConfiguration(configfile);

/**
 * Returns the Groupe value, which createGroup sets to the group's own name, so for a created group
 * this echoes the argument; it is null when the group has no such key.
 */
public static String getGroup(String group){
	return Main.getInstance().groupsconfig.getString("groups."+group+".Groupe");
}

/**
 * Calling this on an existing group resets it: its permissions become an empty list and its prefix
 * and suffix become empty strings.
 */
public static void createGroup(String group){
	List<String> perml = new ArrayList<String>();
	Main.getInstance().groupsconfig.set("groups."+group+".Groupe", group);
	Main.getInstance().groupsconfig.set("groups."+group+".Permissions", perml);
	Main.getInstance().groupsconfig.set("groups."+group+".Prefix", "");
	Main.getInstance().groupsconfig.set("groups."+group+".Suffix", "");
	try {
		Main.getInstance().groupsconfig.save(Main.getInstance().groups);
	} catch (IOException e1) {
		Main.getInstance().colorStr("§7["+configconfig.getString("server-name").replace("&", "§")+"§7] §cLe fichier n'a pas pu être sauvegardé !");
		e1.printStackTrace();
	} 
}

/**
 * Setting the path to null removes the whole group section, but users whose Groupe names this
 * group keep that value, so getPlayerGroup still returns the removed name.
 */
public static void removeGroup(String group){
	Main.getInstance().groupsconfig.set("groups."+group, null);
	try {
		Main.getInstance().groupsconfig.save(Main.getInstance().groups);
	} catch (IOException e1) {
		Main.getInstance().colorStr("§7["+configconfig.getString("server-name").replace("&", "§")+"§7] §cLe fichier n'a pas pu être sauvegardé !");
		e1.printStackTrace();
	} 
}

/**
 * The group name is stored as given, without a groupExist check, and the player's live attachment
 * is left as it is.
 */
public static void setGroup(UUID uuid, String group){
	Main.getInstance().userdataconfig.set("users."+uuid+".Groupe", group);
	try {
		Main.getInstance().userdataconfig.save(Main.getInstance().userdata);
	} catch (IOException e1) {
		Main.getInstance().colorStr("§7["+configconfig.getString("server-name").replace("&", "§")+"§7] §cLe fichier n'a pas pu être sauvegardé !");
		e1.printStackTrace();
	} 
}

public static void setGroupPrefix(String prefix, String group){
	Main.getInstance().groupsconfig.set("groups."+group+".Prefix", prefix);
	try {
		Main.getInstance().groupsconfig.save(Main.getInstance().groups);
	} catch (IOException e1) {
		Main.getInstance().colorStr("§7["+configconfig.getString("server-name").replace("&", "§")+"§7] §cLe fichier n'a pas pu être sauvegardé !");
		e1.printStackTrace();
	}  
}

public static void setGroupSuffix(String suffix, String group){
	Main.getInstance().groupsconfig.set("groups."+group+".Suffix", suffix);
	try {
		Main.getInstance().groupsconfig.save(Main.getInstance().groups);
	} catch (IOException e1) {
		Main.getInstance().colorStr("§7["+configconfig.getString("server-name").replace("&", "§")+"§7] §cLe fichier n'a pas pu être sauvegardé !");
		e1.printStackTrace();
	}  
}

@SuppressWarnings("unchecked")
public static void addGroupPerm(String perm, String group){
	ConfigurationSection configsection = Main.getInstance().groupsconfig.getConfigurationSection("groups."+group+".Permissions");
	// A fresh list is made when Permissions is neither a section nor a non-empty list, for example
	// the empty list createGroup writes or a missing key; otherwise the stored list is extended.
	if(configsection == null && (Main.getInstance().groupsconfig.getList("groups."+group+".Permissions") == null || Main.getInstance().groupsconfig.getList("groups."+group+".Permissions").isEmpty())){
		List<String> perml = new ArrayList<String>();
		perml.add(perm);
		Main.getInstance().groupsconfig.set("groups."+group+".Permissions", perml);
	}else{
		// The node is appended with no presence check, so adding "x" twice stores ["x", "x"]. set
		// writes the list back whether or not getList returned the stored instance.
		List<String> perml = (List<String>) Main.getInstance().groupsconfig.getList("groups."+group+".Permissions");
		perml.add(perm);
		Main.getInstance().groupsconfig.set("groups."+group+".Permissions", perml);
	}
	// Every key under the "users" section of userdata must parse as a UUID, or UUID.fromString
	// throws. With no section yet, no player is online to update.
	if(Main.getInstance().userdataconfig.getConfigurationSection("users") != null)
	for(String uuid : Main.getInstance().userdataconfig.getConfigurationSection("users").getKeys(false)){
	          // Objects.equals lets a user with no Groupe value simply fail to match instead of
	          // throwing.
	          if(Objects.equals(Main.getInstance().userdataconfig.getString("users."+uuid+".Groupe"), group)){
	        	  Player p = Bukkit.getPlayer(UUID.fromString(uuid));
	        	  // Offline members get the permission on their next login
	        	  if(p == null){
	        		  continue;
	        	  }
					// The player's attachment from the map is reused; one is added only when there is none.
					PermissionAttachment attachment = Main.getInstance().perms.computeIfAbsent(p.getUniqueId(), u -> p.addAttachment(Main.getInstance()));
					attachment.setPermission(perm, true);
	          }
	      }
	// Saving comes after the live update, so a failed save leaves online players and memory with
	// the node while the file lacks it.
	try {
		Main.getInstance().groupsconfig.save(Main.getInstance().groups);
	} catch (IOException e1) {
		Main.getInstance().colorStr("§7["+configconfig.getString("server-name").replace("&", "§")+"§7] §cLe fichier n'a pas pu être sauvegardé !");
		e1.printStackTrace();
	} 
}

@SuppressWarnings("unchecked")
public static void addUserPerm(String perm, UUID uuid){
	// Uses the same list handling as addGroupPerm, applied to the player's own Permissions; the
	// player's live attachment is not changed here.
	ConfigurationSection configsection = Main.getInstance().userdataconfig.getConfigurationSection("users."+uuid+".Permissions");
	if(configsection == null && (Main.getInstance().userdataconfig.getList("users."+uuid+".Permissions") == null || Main.getInstance().userdataconfig.getList("users."+uuid+".Permissions").isEmpty())){
		List<String> perml = new ArrayList<String>();
		perml.add(perm);
		Main.getInstance().userdataconfig.set("users."+uuid+".Permissions", perml);
	}else{
		List<String> perml = (List<String>) Main.getInstance().userdataconfig.getList("users."+uuid+".Permissions");
		perml.add(perm);
		Main.getInstance().userdataconfig.set("users."+uuid+".Permissions", perml);
	}
	try {
		Main.getInstance().userdataconfig.save(Main.getInstance().userdata);
	} catch (IOException e1) {
		Main.getInstance().colorStr("§7["+configconfig.getString("server-name").replace("&", "§")+"§7] §cLe fichier n'a pas pu être sauvegardé !");
		e1.printStackTrace();
	} 
}

public static boolean hasGroup(UUID uuid){
	// True whenever the Groupe key exists, even if the named group has since been removed.
	return Main.getInstance().userdataconfig.contains("users."+uuid+".Groupe");
}

public static String getPlayerGroup(UUID uuid){
	// Null when the player has no Groupe key.
	return Main.getInstance().userdataconfig.getString("users."+uuid+".Groupe");
}

@SuppressWarnings("unchecked")
public static List<String> getPlayerPermissions(UUID uuid){
	// Null when the Permissions key is missing or is not a list; removeGroupPerm checks for this
	// before calling contains.
	return (List<String>) Main.getInstance().userdataconfig.getList("users."+uuid+".Permissions");
}

@SuppressWarnings("unchecked")
public static List<String> getGroupPermissions(String group){
	// Null when the group or its Permissions list is missing.
	return (List<String>) Main.getInstance().groupsconfig.getList("groups."+group+".Permissions");
}

public static boolean groupExist(String group){
	// True for any value at groups.<name>, including a freshly created group with an empty
	// permission list.
	return Main.getInstance().groupsconfig.contains("groups."+group);
}

@SuppressWarnings("null")
public static boolean hasPermissions(UUID uuid){
	// Checks only that the key exists, so an empty list still counts as having permissions.
	return Main.getInstance().userdataconfig.contains("users."+uuid+".Permissions");
}

@SuppressWarnings("unchecked")
public static void removeGroupPerm(String perm, String group){
	// The group must already hold a Permissions list, since perml is used without a null check.
	// List.remove drops only the first match, so ["x", "x"] becomes ["x"] and the node stays
	// listed in the file.
	List<String> perml = (List<String>) Main.getInstance().groupsconfig.getList("groups."+group+".Permissions");
	perml.remove(perm);
	Main.getInstance().groupsconfig.set("groups."+group+".Permissions", perml);
	// Unlike addGroupPerm, only online players are scanned, each matched by the Groupe stored for
	// their UUID.
	for(Player p : Bukkit.getOnlinePlayers()){
		if(Objects.equals(Main.getInstance().userdataconfig.getString("users."+p.getUniqueId()+".Groupe"), group)){
			PermissionAttachment attachment = Main.getInstance().perms.computeIfAbsent(p.getUniqueId(), u -> p.addAttachment(Main.getInstance()));
			// Setting the permission to false records an explicit denial on this attachment, not
			// just an absence, unless the player holds it on their own.
			attachment.setPermission(perm, getPlayerPermissions(p.getUniqueId()) != null && getPlayerPermissions(p.getUniqueId()).contains(perm));
		}
	}
	try {
		Main.getInstance().groupsconfig.save(Main.getInstance().groups);
	} catch (IOException e1) {
		Main.getInstance().colorStr("§7["+configconfig.getString("server-name").replace("&", "§")+"§7] §cLe fichier n'a pas pu être sauvegardé !");
		e1.printStackTrace();
	} 
}

@SuppressWarnings("unchecked")
public static void removeUserPerm(String perm, UUID uuid){
	// Only the file changes here; the player's live attachment is not touched.
	List<String> perml = (List<String>) Main.getInstance().userdataconfig.getList("users."+uuid+".Permissions");
	// With no list, perml stays null and set removes a key that was already absent. A node not in
	// the list leaves the list unchanged, but the file is still saved.
	if(perml != null) perml.remove(perm);
	Main.getInstance().userdataconfig.set("users."+uuid+".Permissions", perml);
	try {
		Main.getInstance().userdataconfig.save(Main.getInstance().userdata);
	} catch (IOException e1) {
		Main.getInstance().colorStr("§7["+configconfig.getString("server-name").replace("&", "§")+"§7] §cLe fichier n'a pas pu être sauvegardé !");
		e1.printStackTrace();
	} 
}
}
