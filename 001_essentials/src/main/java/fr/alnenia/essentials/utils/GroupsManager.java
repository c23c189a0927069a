/*
 * Stores permission groups and per-player group and permission data in two Bukkit configurations
 * held by Main: groupsconfig under groups.<name> with Groupe, Permissions, Prefix and Suffix, and
 * userdataconfig under users.<uuid> with Groupe and Permissions. Readers query the in-memory
 * configuration only, while every mutator edits it and then saves the whole backing file at once,
 * so callers need no separate save step. A failed save keeps the in-memory change, calls colorStr
 * with an error message and prints the stack trace.
 */
package fr.alnenia.essentials.utils;

import fr.alnenia.essentials.Main;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;

public class GroupsManager {

	/**
	 * Returns the stored Groupe value, which createGroup sets to the group's own key, so it echoes
	 * the name for groups made there and is null for a group with no entry.
	 */
	public static String getGroup(String group) {
		return Main.getInstance().groupsconfig.getString("groups." + group + ".Groupe");
		
	}

	/**
	 * Writes all four keys, so calling it on an existing group resets its permissions to an empty
	 * list and blanks its prefix and suffix.
	 */
	public static void createGroup(String group) {
		List<String> perml = new ArrayList<String>();
		Main.getInstance().groupsconfig.set("groups." + group + ".Groupe", group);
		Main.getInstance().groupsconfig.set("groups." + group + ".Permissions", perml);
		Main.getInstance().groupsconfig.set("groups." + group + ".Prefix", "");
		Main.getInstance().groupsconfig.set("groups." + group + ".Suffix", "");
		try {
			Main.getInstance().groupsconfig.save(Main.getInstance().groups);
		} catch (IOException e1) {
			Main.getInstance().colorStr("§7["+Main.getInstance().getConfig().getString("server-name").replace("&", "§")+"§7] §cLe fichier n'a pas pu être sauvegardé !");
			e1.printStackTrace();
		}
	}

	/**
	 * Setting the path to null deletes the whole group section; players whose Groupe names this
	 * group keep that value in userdata.
	 */
	public static void removeGroup(String group) {
		Main.getInstance().groupsconfig.set("groups." + group, null);
		try {
			Main.getInstance().groupsconfig.save(Main.getInstance().groups);
		} catch (IOException e1) {
			Main.getInstance().colorStr("§7["+Main.getInstance().getConfig().getString("server-name").replace("&", "§")+"§7] §cLe fichier n'a pas pu être sauvegardé !");
			e1.printStackTrace();
		}
	}

	/**
	 * Stores the name as given without consulting groupExist, so a player can point at a group
	 * that has no section.
	 */
	public static void setGroup(UUID uuid, String group) {
		Main.getInstance().userdataconfig.set("users."+uuid+".Groupe", group);
		try {
			Main.getInstance().userdataconfig.save(Main.getInstance().userdata);
		} catch (IOException e1) {
			Main.getInstance().colorStr("§7["+Main.getInstance().getConfig().getString("server-name").replace("&", "§")+"§7] §cLe fichier n'a pas pu être sauvegardé !");
			e1.printStackTrace();
		}
	}

	public static void setGroupPrefix(String prefix, String group) {
		Main.getInstance().groupsconfig.set("groups."+group+".Prefix", prefix);
		try {
			Main.getInstance().groupsconfig.save(Main.getInstance().groups);
		} catch (IOException e1) {
			Main.getInstance().colorStr("§7["+Main.getInstance().getConfig().getString("server-name").replace("&", "§")+"§7] §cLe fichier n'a pas pu être sauvegardé !");
			e1.printStackTrace();
		}
	}

	public static void setGroupSuffix(String suffix, String group) {
		Main.getInstance().groupsconfig.set("groups."+group+".Suffix", suffix);
		try {
			Main.getInstance().groupsconfig.save(Main.getInstance().groups);
		} catch (IOException e1) {
			Main.getInstance().colorStr("§7["+Main.getInstance().getConfig().getString("server-name").replace("&", "§")+"§7] §cLe fichier n'a pas pu être sauvegardé !");
			e1.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public static void addGroupPerm(String perm, String group) {
		ConfigurationSection configsection = Main.getInstance().groupsconfig.getConfigurationSection("groups." + group + ".Permissions");
		// A group made by createGroup holds an empty list here, so its first permission goes into
		// a fresh list; later additions take the else branch.
		if (configsection == null && Main.getInstance().groupsconfig.getList("groups." + group + ".Permissions").isEmpty()) {
			List<String> perml = new ArrayList<String>();
			perml.add(perm);
			Main.getInstance().groupsconfig.set("groups." + group + ".Permissions", perml);
		} else {
			// Appends without a duplicate check, so ["a"] plus "a" becomes ["a","a"]; set then
			// writes the changed list back.
			List<String> perml = (List<String>) Main.getInstance().groupsconfig.getList("groups." + group + ".Permissions");
			perml.add(perm);
			Main.getInstance().groupsconfig.set("groups." + group + ".Permissions", perml);
		}
		try {
			Main.getInstance().groupsconfig.save(Main.getInstance().groups);
		} catch (IOException e1) {
			Main.getInstance().colorStr("§7["+Main.getInstance().getConfig().getString("server-name").replace("&", "§")+"§7] §cLe fichier n'a pas pu être sauvegardé !");
			e1.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public static void addUserPerm(String perm, UUID uuid) {
		ConfigurationSection configsection = Main.getInstance().userdataconfig.getConfigurationSection("users." + uuid + ".Permissions");
		// Unlike addGroupPerm, this also covers a player with no Permissions key yet, where
		// getList returns null, and starts a one-element list.
		if (configsection == null && (Main.getInstance().userdataconfig.getList("users." + uuid + ".Permissions") == null || Main.getInstance().userdataconfig.getList("users." + uuid + ".Permissions").isEmpty())) {
			List<String> perml = new ArrayList<String>();
			perml.add(perm);
			Main.getInstance().userdataconfig.set("users." + uuid + ".Permissions", perml);
		} else {
			List<String> perml = (List<String>) Main.getInstance().userdataconfig.getList("users." + uuid + ".Permissions");
			perml.add(perm);
			Main.getInstance().userdataconfig.set("users." + uuid + ".Permissions", perml);
		}
		try {
			Main.getInstance().userdataconfig.save(Main.getInstance().userdata);
		} catch (IOException e1) {
			Main.getInstance().colorStr("§7["+Main.getInstance().getConfig().getString("server-name").replace("&", "§")+"§7] §cLe fichier n'a pas pu être sauvegardé !");
			e1.printStackTrace();
		}
	}

	/**
	 * True once setGroup has run for this player, even if the named group was later removed.
	 */
	public static boolean hasGroup(UUID uuid) {
		return Main.getInstance().userdataconfig.contains("users."+uuid+".Groupe");
	}
	
	public static String getPlayerGroup(UUID uuid) {
		return Main.getInstance().userdataconfig.getString("users."+uuid+".Groupe");
	}
	
	/**
	 * Returns null when the player has no Permissions key; hasPermissions tells that case apart
	 * beforehand.
	 */
	@SuppressWarnings("unchecked")
	public static List<String> getPlayerPermissions(UUID uuid) {
		return (List<String>) Main.getInstance().userdataconfig.getList("users."+uuid+".Permissions");
	}
	
	@SuppressWarnings("unchecked")
	public static List<String> getGroupPermissions(String group) {
		return (List<String>) Main.getInstance().groupsconfig.getList("groups."+group+".Permissions");
	}
	
	public static boolean groupExist(String group) {
		return Main.getInstance().groupsconfig.contains("groups."+group);
	}
	
	public static boolean hasPermissions(UUID uuid) {
		return Main.getInstance().userdataconfig.contains("users." + uuid + ".Permissions");
	}

	@SuppressWarnings("unchecked")
	public static void removeGroupPerm(String perm, String group) {
		List<String> perml = (List<String>) Main.getInstance().groupsconfig.getList("groups." + group + ".Permissions");
		// List.remove drops only the first match, so ["a","a"] minus "a" leaves ["a"]; an unknown
		// perm leaves the list unchanged.
		perml.remove(perm);
		Main.getInstance().groupsconfig.set("groups." + group + ".Permissions", perml);
		try {
			Main.getInstance().groupsconfig.save(Main.getInstance().groups);
		} catch (IOException e1) {
			Main.getInstance().colorStr("§7["+Main.getInstance().getConfig().getString("server-name").replace("&", "§")+"§7] §cLe fichier n'a pas pu être sauvegardé !");
			e1.printStackTrace();
		}
	}
	
	@SuppressWarnings("unchecked")
	public static void removeUserPerm(String perm, UUID uuid) {
		List<String> perml = (List<String>) Main.getInstance().userdataconfig.getList("users." + uuid + ".Permissions");
		// With no stored list, set receives null, which leaves the key absent, and the file is
		// still saved.
		if (perml != null) perml.remove(perm);
		Main.getInstance().userdataconfig.set("users." + uuid + ".Permissions", perml);
		try {
			Main.getInstance().userdataconfig.save(Main.getInstance().userdata);
		} catch (IOException e1) {
			Main.getInstance().colorStr("§7["+Main.getInstance().getConfig().getString("server-name").replace("&", "§")+"§7] §cLe fichier n'a pas pu être sauvegardé !");
			e1.printStackTrace();
		}
	}

}
