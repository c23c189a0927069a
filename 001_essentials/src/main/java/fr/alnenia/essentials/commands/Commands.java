/*
 * Implements a server's player commands in a single executor that also filters some typed commands
 * and supplies tab completion. onCommand compares the alias the player typed against a long chain
 * of names and runs the matching branch. Branches read and write YAML configurations and files
 * taken from the plugin's main instance, and save each change right after making it. Delayed
 * teleports schedule a repeating task that counts down and gives up if the player moves.
 * Private-message partners and pending teleport requests are kept between calls in maps owned by
 * the main instance, while balances and permission groups go through static helper classes.
 */
package fr.alnenia.essentials.commands;

import fr.alnenia.essentials.Main;
import fr.alnenia.essentials.utils.EconManager;
import fr.alnenia.essentials.utils.GroupsManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Registered both as an event listener and as the executor and tab completer for the commands.
 * Every field below is filled in once, when this object is built, so it must be constructed after
 * the main instance has loaded its configurations and files.
 */
public class Commands implements CommandExecutor, Listener, TabExecutor {
	
	/**
	 * These references point to the configuration objects the main instance held when this object
	 * was built. If the main instance later swaps in new objects, this class keeps using the old
	 * ones. By contrast, userdataconfig is fetched through getInstance() on every use.
	 */
	YamlConfiguration quitconfig = Main.getInstance().quitconfig;
	YamlConfiguration spawnconfig = Main.getInstance().spawnconfig;
	YamlConfiguration warpsconfig = Main.getInstance().warpsconfig;
	YamlConfiguration homesconfig = Main.getInstance().homesconfig;
	
	/**
	 * These are the targets of the save() calls on the matching configurations above: spawnconfig
	 * is saved to spawn, warpsconfig to warps and homesconfig to homes.
	 */
	File quitPos = Main.getInstance().quitPos;
	File spawn = Main.getInstance().spawn;
	File warps = Main.getInstance().warps;
	File homes = Main.getInstance().homes;
	
	/**
	 * Built once when the object is created, so the server-name setting must exist at that point,
	 * because replace is called on its value. Each '&' becomes the section sign, so a name of
	 * &bLobby gives the prefix §7[§bLobby§7]. The reload subcommand does not rebuild this field.
	 */
	String prefixservername = "§7[" + Main.getInstance().getConfig().getString("server-name").replace("&", "§")+ "§7]";
	
	List<String> warpslist = Main.getInstance().warpslist;
	
	//EVENTS
	@EventHandler
	public void preProcessCommand(PlayerCommandPreprocessEvent e) {
		
		Player p = e.getPlayer();
		
		// The whole typed line is compared, ignoring case, so only the bare commands are caught.
		// /PL is blocked, but /pl extra or /reload confirm pass through untouched.
		if(e.getMessage().equalsIgnoreCase("/rl") || e.getMessage().equalsIgnoreCase("/reload") || e.getMessage().equalsIgnoreCase("/pl") || e.getMessage().equalsIgnoreCase("/plugins") || e.getMessage().equalsIgnoreCase("/list") || e.getMessage().equalsIgnoreCase("/op")) {
			
			// Operators keep access. For everyone else the event is cancelled before the server
			// runs the command, and they get an unknown-command style reply instead.
			if(!p.isOp()) {
				
				e.setCancelled(true);

				p.sendMessage(prefixservername + " §cCommande inconnue...");
			}
		}
	}
	
	//Tabcomplete
	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
		
		// Branches test the alias typed rather than cmd, so each alias needs its own check. Each
		// list is returned whole, not narrowed to what the player has already typed.
		if(label.equalsIgnoreCase("gamemode") || label.equalsIgnoreCase("gm")) {
			if(args.length == 1) {
				return Arrays.asList("c", "creative", "1", "s", "survival", "0", "a", "adventure", "2", "sp", "spectator", "3");
			}
		}
		if(label.equalsIgnoreCase("econ")) {
			if(args.length == 1) {
				return Arrays.asList("add", "set", "remove");
			}
		}
		// Maintenance suggestions are offered only when a plugin loaded under that exact name is
		// present, since that command is not handled anywhere in this class.
		if((Bukkit.getPluginManager().getPlugin("DynaMaintenance") != null)) {
			if(label.equalsIgnoreCase("maintenance")) {
				if(args.length == 1) {
					return Arrays.asList("on", "off", "add", "remove", "list");
				}
			}	
		}
		// Suggestions follow the argument layout parsed in the perm branch of onCommand. Position
		// 1 picks user, group or groups, position 3 picks the action, and position 4 offers set
		// for the form user <player> group set <group>.
		if(label.equalsIgnoreCase("perm")) {
			if(args.length == 1) {
				return Arrays.asList("user", "group", "groups");
			}
			else if(args.length == 2) {
				if(args[0].equalsIgnoreCase("group")) {
					return Arrays.asList("create", "delete");	
				}
			}
			else if(args.length == 3) {
				if(args[0].equalsIgnoreCase("user")) {
					return Arrays.asList("list", "group", "add", "remove");
				}
				else if(args[0].equalsIgnoreCase("group")) {
					return Arrays.asList("list", "prefix", "add", "remove");
				}
			}
			else if(args.length == 4) {
				if(args[0].equalsIgnoreCase("user")) {
					if(args[2].equalsIgnoreCase("group")) {
						return Arrays.asList("set");
					}
				}
			}
		}
		
		// Returning an empty list, rather than null, stops Bukkit from falling back to suggesting
		// online player names.
		return Collections.emptyList();
	}
	
	//COMMANDES
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// Nearly every path ends by returning true, either inside a branch or at the end, so
		// Bukkit never prints the usage text from the plugin description. This first check is a
		// separate if. A single unknown argument falls through to the final return with no reply.
		if(label.equalsIgnoreCase("dynassentials") || label.equalsIgnoreCase("ds") || label.equalsIgnoreCase("dssentials") || label.equalsIgnoreCase("dynas")) {
			if(args.length == 1) {
				if(args[0].equalsIgnoreCase("reload")) {
					// Only the main configuration is reloaded. The prefix and the YAML objects
					// held in this class's fields keep their current contents.
					Main.getInstance().reloadConfig();
					
					sender.sendMessage("§7[§bDynaSsentials§7] §aConfiguration reload !");
					return true;
				}
				else if(args[0].equalsIgnoreCase("help")) {
					// Lists every command declared in the plugin description together with its
					// usage entry. A command that declares no usage prints the word null, because
					// a null value is concatenated into the message.
					for(Map.Entry<String, Map<String, Object>> c : Main.getInstance().getDescription().getCommands().entrySet()) {
						sender.sendMessage("§7[§bDynaSsentials§7] §e" + c.getKey() + " §7" + c.getValue().get("usage"));
					}
					return true;
				}
			}
			else {
				// Reached with zero arguments or with two or more.
				sender.sendMessage("§7[§bDynaSsentials§7] §cErreur !");
				return true;
			}
		}
		// With one argument, the sender goes to an online player, or else to the position stored
		// under that name in the quit file. With two arguments, the first player is moved to the
		// second. On every path that moves a player, that player's current position is recorded
		// first so /back can return there.
		if(label.equalsIgnoreCase("tp") || label.equalsIgnoreCase("teleport")) {
			if(args.length == 1) {
				// A console sender with one argument gets no reply, since only a player can be
				// moved to someone.
				if(sender instanceof Player) {
					Player p = Bukkit.getPlayer(args[0]);
					
					// This is the same lookup that produced p, so p is not null inside this block.
					if(Bukkit.getServer().getPlayer(args[0]) != null) {
						sender.sendMessage(prefixservername + " §7Teleportation vers " + args[0]);
						
						// The old position is written before teleport(), so it holds where the
						// player stood rather than where they arrive. These four keys under
						// LastTeleportPosition are exactly what the back branch reads.
						Main.getInstance().userdataconfig.set("users." + ((Player) sender).getUniqueId() + ".LastTeleportPosition." + "X", ((Player) sender).getLocation().getX());
						Main.getInstance().userdataconfig.set("users." + ((Player) sender).getUniqueId() + ".LastTeleportPosition." + "Y", ((Player) sender).getLocation().getY());
						Main.getInstance().userdataconfig.set("users." + ((Player) sender).getUniqueId() + ".LastTeleportPosition." + "Z", ((Player) sender).getLocation().getZ());
						Main.getInstance().userdataconfig.set("users." + ((Player) sender).getUniqueId() + ".LastTeleportPosition." + "World", ((Player) sender).getWorld().getName());
						((Player) sender).teleport(p);
						
						try {
							// The user data is written to disk after every teleport. If the write
							// fails, only the file is affected; the in-memory values set above are
							// still what /back reads.
							Main.getInstance().userdataconfig.save(Main.getInstance().userdata);
						} catch (IOException e1) {
							sender.sendMessage("§7[§9Demo§fSer§cver§7] §cLe fichier n'a pas pu être sauvegardé !");
							e1.printStackTrace();
						}
					}
					
					else {
						
						// Offline fallback: the quit file is looked up with the name exactly as
						// typed, so the key's case must match. The section is read as World, X, Y
						// and Z, like every other stored position here.
						ConfigurationSection configsection = quitconfig.getConfigurationSection(args[0]);
						
						if(configsection != null) {
							
							String wname = configsection.getString("World");
							World w = Bukkit.getWorld(wname);
							double x = configsection.getDouble("X");
							double y = configsection.getDouble("Y");
							double z = configsection.getDouble("Z");
							// The destination is built without yaw or pitch, so the player arrives
							// facing yaw 0 and pitch 0.
							Location loc = new Location(w, x, y, z);
							
							sender.sendMessage(prefixservername + " §7Teleportation vers la derniere position connue de " + args[0]);
							
							Main.getInstance().userdataconfig.set("users." + ((Player) sender).getUniqueId() + ".LastTeleportPosition." + "X", ((Player) sender).getLocation().getX());
							Main.getInstance().userdataconfig.set("users." + ((Player) sender).getUniqueId() + ".LastTeleportPosition." + "Y", ((Player) sender).getLocation().getY());
							Main.getInstance().userdataconfig.set("users." + ((Player) sender).getUniqueId() + ".LastTeleportPosition." + "Z", ((Player) sender).getLocation().getZ());
							Main.getInstance().userdataconfig.set("users." + ((Player) sender).getUniqueId() + ".LastTeleportPosition." + "World", ((Player) sender).getWorld().getName());
							((Entity) sender).teleport(loc);
							
							try {
								Main.getInstance().userdataconfig.save(Main.getInstance().userdata);
							} catch (IOException e1) {
								sender.sendMessage("§7[§9Demo§fSer§cver§7] §cLe fichier n'a pas pu être sauvegardé !");
								e1.printStackTrace();
							}
							return true;
						}
						else {
							sender.sendMessage(prefixservername + " §cLe joueur n'ai pas en ligne ou ne s'est jamais connecté sur le serveur !");
						}
						
					}
				}
			}
			else if(args.length == 2) {
				Player p = Bukkit.getPlayer(args[0]);
				Player p2 = Bukkit.getPlayer(args[1]);
				
				// Both names must be online players. The sender does not have to be a player, or
				// either of the two, so the console can use this form.
				if(Bukkit.getServer().getPlayer(args[0]) != null && Bukkit.getServer().getPlayer(args[1]) != null) {
					sender.sendMessage(prefixservername + " §7Teleportation de " + args[0] + " §7vers " + args[1]);
					
					// Here the player being moved, p, gets their position recorded, not the
					// sender.
					Main.getInstance().userdataconfig.set("users." + p.getUniqueId() + ".LastTeleportPosition." + "X", p.getLocation().getX());
					Main.getInstance().userdataconfig.set("users." + p.getUniqueId() + ".LastTeleportPosition." + "Y", p.getLocation().getY());
					Main.getInstance().userdataconfig.set("users." + p.getUniqueId() + ".LastTeleportPosition." + "Z", p.getLocation().getZ());
					Main.getInstance().userdataconfig.set("users." + p.getUniqueId() + ".LastTeleportPosition." + "World", p.getWorld().getName());
					p.teleport(p2);
					
					try {
						Main.getInstance().userdataconfig.save(Main.getInstance().userdata);
					} catch (IOException e1) {
						sender.sendMessage("§7[§9Demo§fSer§cver§7] §cLe fichier n'a pas pu être sauvegardé !");
						e1.printStackTrace();
					}
					return true;
				}
				else {
					sender.sendMessage(prefixservername + " Un de ces deux joueurs n'est pas en ligne");
					return true;
				}
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande Incorrecte ! §7Usage: /tp <player> (player)");
				return true;
			}
		}
		else if(label.equalsIgnoreCase("tpc")) {
			// Three numbers move the sender within their current world. Four arguments take a
			// player name first and require the ds.tpcother permission.
			if(args.length == 3) {
				
				if(sender instanceof Player) {
					Location loc;
					// A coordinate that is not a number stops the command before the position is
					// recorded, so a typo cannot overwrite the /back position.
					try {
						loc = new Location(((Player) sender).getWorld(), Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
					}
					catch(NumberFormatException e) {
						sender.sendMessage(prefixservername + " §cCommande Incorrecte ! §7Usage: /tpc <x> <y> <z> (player)");
						return true;
					}
					
					sender.sendMessage(prefixservername + " §7Teleportation en " + args[0] + " " + args[1] + " " + args[2]);
					
					Main.getInstance().userdataconfig.set("users." + ((Player) sender).getUniqueId() + ".LastTeleportPosition." + "X", ((Player) sender).getLocation().getX());
					Main.getInstance().userdataconfig.set("users." + ((Player) sender).getUniqueId() + ".LastTeleportPosition." + "Y", ((Player) sender).getLocation().getY());
					Main.getInstance().userdataconfig.set("users." + ((Player) sender).getUniqueId() + ".LastTeleportPosition." + "Z", ((Player) sender).getLocation().getZ());
					Main.getInstance().userdataconfig.set("users." + ((Player) sender).getUniqueId() + ".LastTeleportPosition." + "World", ((Player) sender).getWorld().getName());
					((Player) sender).teleport(loc);
					
					try {
						Main.getInstance().userdataconfig.save(Main.getInstance().userdata);
					} catch (IOException e1) {
						sender.sendMessage("§7[§9Demo§fSer§cver§7] §cLe fichier n'a pas pu être sauvegardé !");
						e1.printStackTrace();
					}
				}
			}
			else if(args.length == 4) {
				if(sender.hasPermission("ds.tpcother")) {
					if(Bukkit.getServer().getPlayer(args[0]) != null) {
						
						try {
							// A player sender sends the target into the sender's own world. The
							// console has no world, so the target stays in their current world.
							// This form records no /back position, and only the moved player is
							// told.
							Bukkit.getPlayer(args[0]).teleport(new Location(sender instanceof Player ? ((Player) sender).getWorld() : Bukkit.getPlayer(args[0]).getWorld(), Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3])));
						}
						catch(NumberFormatException e) {
							sender.sendMessage(prefixservername + " §cCommande Incorrecte ! §7Usage: /tpc <x> <y> <z> (player)");
							return true;
						}
						
						// The confirmation goes to the moved player, not to the sender who issued
						// the command.
						Bukkit.getPlayer(args[0]).sendMessage(prefixservername + " §7Teleportation en " + args[1] + " " + args[2] + " " + args[3]);
					}
					else {
						sender.sendMessage(prefixservername + " Le joueur n'est pas en ligne");
						return true;
					}
				}
				else {
					sender.sendMessage(prefixservername + " §cVous n'avez pas la permission d'utiliser cette commande !");
					return true;
				}
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande Incorrecte ! §7Usage: /tpc <x> <y> <z> (player)");
				return true;
			}
		}
		else if(label.equalsIgnoreCase("tphere") || label.equalsIgnoreCase("teleporthere")) {
			// The named player lands on the sender's exact location, facing included. No /back
			// position is recorded for tphere.
			if(args.length == 1) {
				if(sender instanceof Player) {
					
					Player p = Bukkit.getPlayer(args[0]);
					
					if(Bukkit.getServer().getPlayer(args[0]) != null) {
						sender.sendMessage(prefixservername + " §7Teleportation de " + args[0] + " §7vers vous");
						p.teleport(((Player) sender).getLocation());
						return true;
					}
					else {
						sender.sendMessage(prefixservername + " Le joueur n'est pas en ligne");
						return true;
					}
				}
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande Incorrecte ! §7Usage: /tphere <player>");
				return true;
			}
		}
		else if(label.equalsIgnoreCase("gm") || label.equalsIgnoreCase("gamemode")) {
			// Each mode accepts a letter, its English name or its number, in any case, for example
			// sp, SPECTATOR or 3. An unknown mode falls through to the final return true with no
			// reply.
			if(args.length == 1) {
				if(sender instanceof Player) {
		            if (args[0].equalsIgnoreCase("c") || args[0].equalsIgnoreCase("creative") || args[0].equalsIgnoreCase("1")) {
		            	((Player) sender).setGameMode(GameMode.CREATIVE);
		            	sender.sendMessage(prefixservername + " §7Gamemode creatif pour " + sender.getName());
		            	return true;
		            }
		            else if (args[0].equalsIgnoreCase("sp") || args[0].equalsIgnoreCase("spectator") || args[0].equalsIgnoreCase("3")) {
		            	((Player) sender).setGameMode(GameMode.SPECTATOR);
		            	sender.sendMessage(prefixservername + " §7Gamemode spectateur pour " + sender.getName());
		            	return true;
		            }
		            else if (args[0].equalsIgnoreCase("s") || args[0].equalsIgnoreCase("survival") || args[0].equalsIgnoreCase("0")) {
		            	((Player) sender).setGameMode(GameMode.SURVIVAL);
		            	sender.sendMessage(prefixservername + " §7Gamemode survie pour " + sender.getName());
		            	return true;
		            }
		            else if (args[0].equalsIgnoreCase("a") || args[0].equalsIgnoreCase("adventure") || args[0].equalsIgnoreCase("2")) {
		            	((Player) sender).setGameMode(GameMode.ADVENTURE);
		            	sender.sendMessage(prefixservername + " §7Gamemode aventure pour " + sender.getName());
		            	return true;
		            }
				}
			}
			else if(args.length == 2) {
				// The sender is never cast in this two-argument form, so the console can also
				// change another player's mode.
				Player p = Bukkit.getPlayer(args[1]);
				if(Bukkit.getServer().getPlayer(args[1]) != null) {
					
					if (args[0].equalsIgnoreCase("c") || args[0].equalsIgnoreCase("creative") || args[0].equalsIgnoreCase("1")) {
		            	p.setGameMode(GameMode.CREATIVE);
		            	sender.sendMessage(prefixservername + " §7Gamemode creatif pour " + p.getName());
		            	return true;
		            }
		            else if (args[0].equalsIgnoreCase("sp") || args[0].equalsIgnoreCase("spectator") || args[0].equalsIgnoreCase("3")) {
		            	p.setGameMode(GameMode.SPECTATOR);
		            	sender.sendMessage(prefixservername + " §7Gamemode spectateur pour " + p.getName());
		            	return true;
		            }
		            else if (args[0].equalsIgnoreCase("s") || args[0].equalsIgnoreCase("survival") || args[0].equalsIgnoreCase("0")) {
		            	p.setGameMode(GameMode.SURVIVAL);
		            	sender.sendMessage(prefixservername + " §7Gamemode survie pour " + p.getName());
		            	return true;
		            }
		            else if (args[0].equalsIgnoreCase("a") || args[0].equalsIgnoreCase("adventure") || args[0].equalsIgnoreCase("2")) {
		            	p.setGameMode(GameMode.ADVENTURE);
		            	sender.sendMessage(prefixservername + " §7Gamemode aventure pour " + p.getName());
		            	return true;
		            }
				}
				else {
					sender.sendMessage(prefixservername + " Le joueur n'est pas en ligne");
					return true;
				}
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande Incorrecte ! §7Usage: /gm <gamemode> (player)");
				return true;
			}
		}
		else if(label.equalsIgnoreCase("gmc")) {
			// gmc, gms, gmsp and gma are fixed-mode shortcuts. With no argument they act on the
			// sender, if the sender is a player. With one argument they act on an online player.
			if(args.length == 0) {
				if(sender instanceof Player) {
					((Player) sender).setGameMode(GameMode.CREATIVE);
	            	sender.sendMessage(prefixservername + " §7Gamemode creatif pour " + sender.getName());
					return true;
				}
			}
			else if(args.length == 1) {
				Player p = Bukkit.getPlayer(args[0]);
				if(Bukkit.getServer().getPlayer(args[0]) != null) {
					p.setGameMode(GameMode.CREATIVE);
					sender.sendMessage(prefixservername + " §7Gamemode creatif pour " + p.getName());
	            	return true;
				}
				else {
					sender.sendMessage(prefixservername + " Le joueur n'est pas en ligne");
					return true;
				}
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande Incorrecte ! §7Usage: /gmc (player)");
				return true;
			}
		}
		else if(label.equalsIgnoreCase("gms")) {
			if(args.length == 0) {
				if(sender instanceof Player) {
					sender.sendMessage(prefixservername + " §7Gamemode survie pour " + sender.getName());
	            	((Player) sender).setGameMode(GameMode.SURVIVAL);
	            	return true;
				}
			}
			else if(args.length == 1) {
				Player p = Bukkit.getPlayer(args[0]);
				if(Bukkit.getServer().getPlayer(args[0]) != null) {
					p.setGameMode(GameMode.SURVIVAL);
					sender.sendMessage(prefixservername + " §7Gamemode survie pour " + p.getName());
	            	return true;
				}
				else {
					sender.sendMessage(prefixservername + " Le joueur n'est pas en ligne");
					return true;
				}
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande Incorrecte ! §7Usage: /gms (player)");
				return true;
			}
		}
		else if(label.equalsIgnoreCase("gmsp")) {
			if(args.length == 0) {
				if(sender instanceof Player) {
					sender.sendMessage(prefixservername + " §7Gamemode spectateur pour " + sender.getName());
					((Player) sender).setGameMode(GameMode.SPECTATOR);
	            	return true;
				}
			}
			else if(args.length == 1) {
				Player p = Bukkit.getPlayer(args[0]);
				if(Bukkit.getServer().getPlayer(args[0]) != null) {
					sender.sendMessage(prefixservername + " §7Gamemode spectateur pour " + p.getName());
					p.setGameMode(GameMode.SPECTATOR);
	            	return true;
				}
				else {
					sender.sendMessage(prefixservername + " Le joueur n'est pas en ligne");
					return true;
				}
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande Incorrecte ! §7Usage: /gmsp (player)");
				return true;
			}
		}
		else if(label.equalsIgnoreCase("gma")) {
			if(args.length == 0) {
				if(sender instanceof Player) {
					sender.sendMessage(prefixservername + " §7Gamemode aventure pour " + sender.getName());
					((Player) sender).setGameMode(GameMode.ADVENTURE);
	            	return true;
				}
			}
			else if(args.length == 1) {
				Player p = Bukkit.getPlayer(args[0]);
				if(Bukkit.getServer().getPlayer(args[0]) != null) {
					p.setGameMode(GameMode.ADVENTURE);
					sender.sendMessage(prefixservername + " §7Gamemode aventure pour " + p.getName());
	            	return true;
				}
				else {
					sender.sendMessage(prefixservername + " Le joueur n'est pas en ligne");
					return true;
				}
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande Incorrecte ! §7Usage: /gma (player)");
				return true;
			}
		}
		else if(label.equalsIgnoreCase("clear")) {
			if(args.length == 0) {
				if(sender instanceof Player) {
					((Player) sender).getInventory().clear();
					sender.sendMessage(prefixservername + " §7Nettoyage en cours...");
					return true;
				}
			}
			else if(args.length == 1) {
				Player p = Bukkit.getPlayer(args[0]);
				if(Bukkit.getServer().getPlayer(args[0]) != null) {
					p.getInventory().clear();
					sender.sendMessage(prefixservername + " §7Nettoyage en cours de l'inventaire de " + p.getName());
					return true;
				}
				else {
					sender.sendMessage(prefixservername + " Le joueur n'est pas en ligne");
					return true;
				}
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande Incorrecte ! §7Usage: /clear (player)");
				return true;
			}
		}
		else if(label.equalsIgnoreCase("setspawn")) {
			// This overwrites the single stored spawn with the sender's coordinates and world
			// name. Facing is not saved, so arrivals face yaw 0 and pitch 0.
			if(args.length == 0) {
				if(sender instanceof Player) {
					spawnconfig.set("Spawn" + ".X", ((Player) sender).getLocation().getX());
					spawnconfig.set("Spawn" + ".Y", ((Player) sender).getLocation().getY());
					spawnconfig.set("Spawn" + ".Z", ((Player) sender).getLocation().getZ());
					spawnconfig.set("Spawn" + ".World", ((Player) sender).getWorld().getName());
					try {
						spawnconfig.save(spawn);
						sender.sendMessage(prefixservername + " §7Spawn sauvegardé avec succès !");
						return true;
					} catch (IOException e1) {
						sender.sendMessage(prefixservername + " §cLe fichier n'a pas pu être sauvegardé !");
						e1.printStackTrace();
						return true;
					}
				}
			}
		}
		else if(label.equalsIgnoreCase("spawn")) {
			// With a name, holders of ds.spawnother send that online player to spawn at once, with
			// no cooldown and no movement check.
			if(args.length == 1) {
				// Both forms require the Spawn section written by setspawn to exist already.
				ConfigurationSection configsection = spawnconfig.getConfigurationSection("Spawn");
				if(configsection == null) {
					sender.sendMessage(prefixservername + " §cLe spawn n'a pas été défini ! §7/setspawn");
				}
				else {
					if(sender.hasPermission("ds.spawnother")) {
						if(Bukkit.getServer().getPlayer(args[0]) != null) {
							String wname = configsection.getString("World");
							World w = Bukkit.getWorld(wname);
							double x = configsection.getDouble("X");
							double y = configsection.getDouble("Y");
							double z = configsection.getDouble("Z");
							Location loc = new Location(w, x, y, z);
							
							Bukkit.getPlayer(args[0]).teleport(loc);
							
							Bukkit.getPlayer(args[0]).sendMessage(prefixservername + " §7Teleportation au spawn...");
						}
						else {
							sender.sendMessage(prefixservername + " Le joueur n'est pas en ligne");
							return true;
						}
					}
					else {
						sender.sendMessage(prefixservername + " §cVous n'avez pas la permission d'utiliser cette commande !");
					}
				}
			}
			else if(args.length == 0) {
				if(sender instanceof Player) {
					ConfigurationSection configsection = spawnconfig.getConfigurationSection("Spawn");
					if(configsection == null) {
						sender.sendMessage(prefixservername + " §cLe spawn n'a pas été défini ! §7/setspawn");
					}
					else {
						// Operators skip the wait. Everyone else waits cooldown-teleportation
						// seconds and must stay still the whole time.
						if(sender.isOp()) {
							String wname = configsection.getString("World");
							World w = Bukkit.getWorld(wname);
							double x = configsection.getDouble("X");
							double y = configsection.getDouble("Y");
							double z = configsection.getDouble("Z");
							Location loc = new Location(w, x, y, z);
							
							((Entity) sender).teleport(loc);
							
							sender.sendMessage(prefixservername + " §7Teleportation au spawn...");
						}
						else {
							sender.sendMessage(prefixservername + " §7Teleportation au spawn dans " + Main.getInstance().getConfig().getInt("cooldown-teleportation") + " secondes");
							
							// The countdown keeps its own copy of the starting coordinates and a
							// counter equal to the cooldown in seconds times 20, the server tick
							// rate. For a 5-second cooldown, i starts at 100 and drops by one per
							// run, and the teleport fires on the run that finds it at 0.
							new BukkitRunnable() {
								double x = ((Entity) sender).getLocation().getX();
								double z = ((Entity) sender).getLocation().getZ();
								double y = ((Entity) sender).getLocation().getY();
								
								int i = Main.getInstance().getConfig().getInt("cooldown-teleportation") * 20;
								
								@Override
								public void run() {
									
									// Exact double comparison means any change in x, y or z,
									// however small, cancels the wait. Turning the head does not,
									// because yaw and pitch are not compared. cancel() only stops
									// future runs; the current run still finishes.
									if((x != ((Entity) sender).getLocation().getX()) || (z != ((Entity) sender).getLocation().getZ()) || (y != ((Entity) sender).getLocation().getY())) {
										cancel();
										i = Main.getInstance().getConfig().getInt("cooldown-teleportation") * 20;
										
										sender.sendMessage(prefixservername + " §cTeleportation annulée car vous bougez !");
									}
									if(i == 0) {
										cancel();
										i = Main.getInstance().getConfig().getInt("cooldown-teleportation") * 20;
										
										// The captured Spawn section is read when the countdown
										// ends, not when it started.
										String wname = configsection.getString("World");
										World w = Bukkit.getWorld(wname);
										double x = configsection.getDouble("X");
										double y = configsection.getDouble("Y");
										double z = configsection.getDouble("Z");
										Location loc = new Location(w, x, y, z);
										
										((Entity) sender).teleport(loc);
										
										sender.sendMessage(prefixservername + " §7Teleportation au spawn...");
									}
									
									i--;
									
								}
							}.runTaskTimer(Main.getInstance(), 1, 0);
						}
					}
				}
				else {
					sender.sendMessage(prefixservername + " §cCommande reservée aux joueurs !");
					return true;
				}
				
				
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande incorrecte ! /spawn");
			}
		}
		else if(label.equalsIgnoreCase("warp")) {
			// Warps are looked up under warps.<name>. Operators teleport at once; others need the
			// permission ds.warp.<name> and go through the same stand-still countdown as /spawn.
			if(args.length == 1) {
				if(sender instanceof Player) {
					ConfigurationSection configsection = warpsconfig.getConfigurationSection("warps." + args[0]);
					if(configsection == null && args[0] != "WarpsListe") {
						sender.sendMessage(prefixservername + " §cCe warp n'existe pas ! §7/warps");
					}
					else {
						if(sender.isOp()) {
							String wname = configsection.getString("World");
							World w = Bukkit.getWorld(wname);
							double x = configsection.getDouble("X");
							double y = configsection.getDouble("Y");
							double z = configsection.getDouble("Z");
							Location loc = new Location(w, x, y, z);
							
							((Entity) sender).teleport(loc);
							
							sender.sendMessage(prefixservername + " §7Teleportation au warp " + args[0] + "...");
						}
						else if(sender.hasPermission("ds.warp." + args[0])) {
							sender.sendMessage(prefixservername + " §7Teleportation au warp " + args[0] + " dans " + Main.getInstance().getConfig().getInt("cooldown-teleportation") + " secondes");
							
							new BukkitRunnable() {
								double x = ((Entity) sender).getLocation().getX();
								double z = ((Entity) sender).getLocation().getZ();
								double y = ((Entity) sender).getLocation().getY();
								
								// As in /spawn, the wait lasts the cooldown times 20 runs; a
								// 3-second cooldown gives 60.
								int i = Main.getInstance().getConfig().getInt("cooldown-teleportation") * 20;
								
								@Override
								public void run() {
									
									if((x != ((Entity) sender).getLocation().getX()) || (z != ((Entity) sender).getLocation().getZ()) || (y != ((Entity) sender).getLocation().getY())) {
										cancel();
										i = Main.getInstance().getConfig().getInt("cooldown-teleportation") * 20;
										
										sender.sendMessage(prefixservername + " §cTeleportation annulée car vous bougez !");
									}
									if(i == 0) {
										cancel();
										i = Main.getInstance().getConfig().getInt("cooldown-teleportation") * 20;
										
										String wname = configsection.getString("World");
										World w = Bukkit.getWorld(wname);
										double x = configsection.getDouble("X");
										double y = configsection.getDouble("Y");
										double z = configsection.getDouble("Z");
										Location loc = new Location(w, x, y, z);
										
										((Entity) sender).teleport(loc);
										
										sender.sendMessage(prefixservername + " §7Teleportation au warp " + args[0] + "...");
									}
									
									i--;
									
								}
							}.runTaskTimer(Main.getInstance(), 1, 0);
						}
						else {
							sender.sendMessage(prefixservername + " §cVous n'avez pas la permission de vous teleporter a ce warp !");
						}
					}
				}
				else {
					sender.sendMessage(prefixservername + " §cCommande reservée aux joueurs !");
					return true;
				}
			}
			else if(args.length == 2) {
				// The two-argument form requires ds.warpother, teleports the named online player
				// immediately, and works from the console.
				ConfigurationSection configsection = warpsconfig.getConfigurationSection("warps." + args[0]);
				if(configsection == null && args[0] != "WarpsListe") {
					sender.sendMessage(prefixservername + " §cCe warp n'existe pas ! §7/warps");
				}
				else {
					if(sender.hasPermission("ds.warpother")) {
						if(Bukkit.getServer().getPlayer(args[1]) != null) {
							String wname = configsection.getString("World");
							World w = Bukkit.getWorld(wname);
							double x = configsection.getDouble("X");
							double y = configsection.getDouble("Y");
							double z = configsection.getDouble("Z");
							Location loc = new Location(w, x, y, z);
							
							Bukkit.getPlayer(args[1]).teleport(loc);
							
							Bukkit.getPlayer(args[1]).sendMessage(prefixservername + " §7Teleportation au warp " + args[0] + "...");
						}
						else {
							sender.sendMessage(prefixservername + " Le joueur n'est pas en ligne");
							return true;
						}
					}
					else {
						sender.sendMessage(prefixservername + " §cVous n'avez pas la permission d'utiliser cette commande !");
					}
				}
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande Incorrecte ! §7Usage: /warp <name>");
			}
		}
		else if(label.equalsIgnoreCase("setwarp")) {
			if(args.length == 1) {
				if(sender instanceof Player) {
					// Reusing an existing name overwrites that warp in place. A dot in the name
					// nests the data, because '.' separates path parts: /setwarp a.b stores under
					// warps.a.b, and /warps then lists a.
					warpsconfig.set("warps." + args[0] + ".X", ((Player) sender).getLocation().getX());
					warpsconfig.set("warps." + args[0] + ".Y", ((Player) sender).getLocation().getY());
					warpsconfig.set("warps." + args[0] + ".Z", ((Player) sender).getLocation().getZ());
					warpsconfig.set("warps." + args[0] + ".World", ((Player) sender).getWorld().getName());
					
					try {
						warpsconfig.save(warps);
						sender.sendMessage(prefixservername + " §7Warp " + args[0] + " sauvegardé avec succès !");
						return true;
					} catch (IOException e1) {
						sender.sendMessage(prefixservername + " §cLe fichier n'a pas pu être sauvegardé !");
						e1.printStackTrace();
						return true;
					}
				}
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande Incorrecte ! §7Usage: /setwarp <name>");
				return true;
			}
		}
		else if(label.equalsIgnoreCase("delwarp")) {
			if(args.length == 1) {
				
				ConfigurationSection configsection = warpsconfig.getConfigurationSection("warps." + args[0]);
				
				// This check comes first so that deleting an unknown name neither rewrites the
				// file nor reports success.
				if(configsection == null) {
					sender.sendMessage(prefixservername + " §cCe warp n'existe pas ! §7/warps");
					return true;
				}
				
				// Setting the path to null removes the warp's whole section, its coordinates and
				// world together.
				warpsconfig.set("warps." + args[0], null);
				
				try {
					warpsconfig.save(warps);
					sender.sendMessage(prefixservername + " §7Warp " + args[0] + " supprimé avec succès !");
					return true;
				} catch (IOException e1) {
					sender.sendMessage(prefixservername + " §cLe fichier n'a pas pu être sauvegardé !");
					e1.printStackTrace();
					return true;
				}
				
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande Incorrecte ! §7Usage: /delwarp <name>");
				return true;
			}
		}
		else if(label.equalsIgnoreCase("warps")) {
			if(args.length == 0) {
				
				if(warpsconfig.getConfigurationSection("warps") != null) {
					List<String> warpsl = new ArrayList<>();
					// getKeys(false) returns only the direct children, which are the warp names,
					// not each warp's X, Y, Z and World fields.
					for(String s : warpsconfig.getConfigurationSection("warps").getKeys(false)) {
						warpsl.add(s);
					}
				
					// An existing but empty warps section, such as the one left after the last
					// warp is deleted, gets the same reply as a missing section.
					if(warpsl.isEmpty()) {
						sender.sendMessage(prefixservername + " §cAucun warps n'a été défini !");
						return true;
					}
					
					// List.toString gives [spawn, shop]; stripping the brackets leaves spawn,
					// shop.
					sender.sendMessage(prefixservername + " " + "Warps: §e" + warpsl.toString().replace("[", "").replace("]", ""));
					return true;
				}
				else {
					sender.sendMessage(prefixservername + " §cAucun warps n'a été défini !");
					return true;
				}
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande Incorrecte ! §7Usage: /warps");
				return true;
			}
		}
		else if(label.equalsIgnoreCase("homes")) {
			if(args.length == 0) {
				
				// Homes are stored per player under players.<uuid>, with each home name as a child
				// of that section.
				if(homesconfig.getConfigurationSection("players." + ((Entity) sender).getUniqueId()) != null) {
					List<String> homesl = new ArrayList<>();
					for(String s : homesconfig.getConfigurationSection("players." + ((Entity) sender).getUniqueId()).getKeys(false)) {
						homesl.add(s);
					}
				
					if(homesl.isEmpty()) {
						sender.sendMessage(prefixservername + " §cVous n'avez pas de homes !");
						return true;
					}
					
					sender.sendMessage(prefixservername + " " + "Vos homes: §e" + homesl.toString().replace("[", "").replace("]", ""));
					return true;
				}
				else {
					sender.sendMessage(prefixservername + " §cVous n'avez pas de homes !");
					return true;
				}
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande Incorrecte ! §7Usage: /homes");
				return true;
			}
		}
		else if(label.equalsIgnoreCase("rename")) {
			// All arguments are joined into the name. Hello and &cWorld become [Hello, &cWorld],
			// then Hello, &cWorld, then the comma turns into a space and & into §, giving Hello
			// §cWorld with two spaces. A comma typed inside an argument also becomes a space.
			if(args.length >= 1) {
				if(sender instanceof Player) {
					Player p = Bukkit.getPlayer(sender.getName());
					// Items without meta, such as an empty hand, are left alone and no reply is
					// sent.
					if(p.getItemInHand().getItemMeta() != null) {
						List<String> argslist = new ArrayList<>();
						for(String arg : args) {
							argslist.add(arg);
						}
						ItemMeta m = p.getItemInHand().getItemMeta();
						m.setDisplayName(argslist.toString().replace("[", "").replace("]", "").replace(",", " ").replace("&", "§"));
						// The edited meta only takes effect once it is written back to the held
						// item.
						p.getItemInHand().setItemMeta(m);
					}
				}
			}
		}
		else if(label.equalsIgnoreCase("setlore")) {
			if(args.length >= 1) {
				if(sender instanceof Player) {
					Player p = Bukkit.getPlayer(sender.getName());
					if(p.getItemInHand().getItemMeta() != null) {
						List<String> argslist = new ArrayList<>();
						for(String arg : args) {
							argslist.add(arg);
						}
						ItemMeta m = p.getItemInHand().getItemMeta();
						List<String> stringlist = new ArrayList<>();
						// setlore replaces the whole lore with one line, built from the arguments
						// in the same way as rename.
						stringlist.add(argslist.toString().replace("[", "").replace("]", "").replace(",", " ").replace("&", "§"));
						m.setLore(stringlist);
						p.getItemInHand().setItemMeta(m);
					}
				}
			}
		}
		
		else if(label.equalsIgnoreCase("addlore")) {
			if(args.length >= 1) {
				if(sender instanceof Player) {
					Player p = Bukkit.getPlayer(sender.getName());
					if(p.getItemInHand().getItemMeta() != null) {
						List<String> argslist = new ArrayList<>();
						for(String arg : args) {
							argslist.add(arg);
						}
						ItemMeta m = p.getItemInHand().getItemMeta();
						List<String> stringlist = new ArrayList<>();
						// With no lore yet, a new one-line lore is started; otherwise the new line
						// is added after the existing ones before the lore is written back.
						if(m.getLore() == null) {
							stringlist.add(argslist.toString().replace("[", "").replace("]", "").replace(",", " ").replace("&", "§"));
						}
						else {
							stringlist = m.getLore();
							stringlist.add(argslist.toString().replace("[", "").replace("]", "").replace(",", " ").replace("&", "§"));
						}
						m.setLore(stringlist);
						p.getItemInHand().setItemMeta(m);
					}
				}
			}
		}
		else if(label.equalsIgnoreCase("back")) {
			if(args.length == 0) {
				if(sender instanceof Player) {	
					
					// Reads the position recorded by /tp and by the three-number /tpc. /back
					// itself does not update it and has no cooldown, so repeating /back keeps
					// returning to the same spot.
					ConfigurationSection configsection = Main.getInstance().userdataconfig.getConfigurationSection("users." + ((Entity) sender).getUniqueId() + ".LastTeleportPosition");
					
					if(configsection == null) {
						sender.sendMessage(prefixservername + " §cVous ne vous êtes pas teleporté recemment !");
						return true;
					}
					else {
						
						double x = configsection.getDouble("X");
						double y = configsection.getDouble("Y");
						double z = configsection.getDouble("Z");
						World w = Bukkit.getWorld(configsection.getString("World"));
						
						((Player) sender).teleport(new Location(w, x, y, z));
					}
				}
				else {
					sender.sendMessage(prefixservername + " §cCommande reservée aux joueurs !");
					return true;
				}
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande Incorrecte ! §7Usage: /back");
				return true;
			}
		}
		else if(label.equalsIgnoreCase("delhome")) {
			if(args.length == 1) {
				if(sender instanceof Player) {	
					Player player = (Player) sender;
					// Homes are keyed by UUID and the name as typed, so they follow a player
					// across name changes.
					String key = "players." + player.getUniqueId().toString() + "." + args[0];
	
					ConfigurationSection cs = homesconfig.getConfigurationSection(key);
	
					if(cs == null)
						player.sendMessage(prefixservername + " §cCe home n'existe pas !");
					else {
						homesconfig.set(key, null);
						try {
							homesconfig.save(homes);
							player.sendMessage(prefixservername + " Vous venez de supprimer votre home " + args[0]);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Returns true for console senders too, who get no reply.
				return true;
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande incorrecte ! Usage : §7/delhome <home name>");
			}
		}
		else if(label.equalsIgnoreCase("sethome")) {
			if(args.length == 1) {
				if(sender instanceof Player) {	
					Player player = (Player) sender;
					

					UUID uuid = player.getUniqueId();
					Location location = player.getLocation();

					// Reusing a name replaces that home's stored position.
					String key = "players." + uuid.toString() + "." + args[0];

					homesconfig.set(key + ".World", location.getWorld().getName());
					homesconfig.set(key + ".X", location.getX());
					homesconfig.set(key + ".Y", location.getY());
					homesconfig.set(key + ".Z", location.getZ());
					try {
						homesconfig.save(homes);
						player.sendMessage(prefixservername + " Vous venez de désigner la position votre home " + args[0]);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande incorrecte ! Usage : §7/sethome <home name>");
			}
		}
		else if(label.equalsIgnoreCase("home")) {
			if(args.length == 1) {
				if(sender instanceof Player) {	
					
					Player player = (Player) sender;
					UUID uuid = player.getUniqueId();

					String key = "players." + uuid.toString() + "." + args[0];

					ConfigurationSection cs = homesconfig.getConfigurationSection(key);

					if(cs == null)
						player.sendMessage(prefixservername + " §cCe home n'existe pas");
					else {
						

						// Operators go straight to the home. Others wait the cooldown and must not
						// move, as with /spawn and /warp.
						if(sender.isOp()) {
							
							World world = Bukkit.getWorld(cs.getString("World"));
							double x = cs.getDouble("X");
							double y = cs.getDouble("Y");
							double z = cs.getDouble("Z");

							player.teleport(new Location(world, x, y, z));
							player.sendMessage(prefixservername + " Vous venez d'être téléporté a votre home " + args[0]);
						}
						else {
							
							sender.sendMessage(prefixservername + " §7Teleportation a votre home dans " + Main.getInstance().getConfig().getInt("cooldown-teleportation") + " secondes");
							
							// The stand-still check compares against the position at the moment of
							// the command. The countdown is again the cooldown times 20 runs, and
							// cs is read only when it reaches 0.
							new BukkitRunnable() {
								double x = ((Entity) sender).getLocation().getX();
								double z = ((Entity) sender).getLocation().getZ();
								double y = ((Entity) sender).getLocation().getY();
								
								int i = Main.getInstance().getConfig().getInt("cooldown-teleportation") * 20;
								
								@Override
								public void run() {
									
									if((x != ((Entity) sender).getLocation().getX()) || (z != ((Entity) sender).getLocation().getZ()) || (y != ((Entity) sender).getLocation().getY())) {
										cancel();
										i = Main.getInstance().getConfig().getInt("cooldown-teleportation") * 20;
										
										sender.sendMessage(prefixservername + " §cTeleportation annulée car vous bougez !");
									}
									if(i == 0) {
										cancel();
										i = Main.getInstance().getConfig().getInt("cooldown-teleportation") * 20;
										
										World world = Bukkit.getWorld(cs.getString("World"));
										double x = cs.getDouble("X");
										double y = cs.getDouble("Y");
										double z = cs.getDouble("Z");

										player.teleport(new Location(world, x, y, z));
										player.sendMessage(prefixservername + " Vous venez d'être téléporté a votre home " + args[0]);
									}
									
									i--;
									
								}
							}.runTaskTimer(Main.getInstance(), 1, 0);
						}
					}
				}
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande incorrecte ! Usage : §7/home <home name>");
			}
		}
		else if(label.equalsIgnoreCase("msg") || label.equalsIgnoreCase("message") || label.equalsIgnoreCase("send")) {
			// The first argument is the recipient and the rest is the message text, so at least
			// one word of text is required.
			if(args.length >= 2) {
				Player target = Bukkit.getPlayer(args[0]);
					if(target != null) {
						
						StringBuilder sb = new StringBuilder();
						 for(String arg : args) {
					             sb.append(arg + " ");
						 }
						 // Every argument is appended with a trailing space, so cutting past the
						 // name and its space leaves the message. For Bob hi there, the builder
						 // holds "Bob hi there " and substring(4) gives "hi there ".
						 String msg = sb.substring(args[0].length() + 1);
						 
						//Log
						 Main.getInstance().colorStr("§7[§e" + sender.getName() + " §7→ §e" + target.getName() + "§7] §f" + msg);
						//Targer
						target.sendMessage("§7[§c" + sender.getName() + " §7→ §eVous§7] §f" + msg);
						
						//sender
						sender.sendMessage("§7[§eVous §7→ §c" + target.getName() + "§7] §f" + msg); 
						
						// messagemap links each name to the name of that sender's latest partner.
						// Both directions are written so either side can use /r. The console
						// sender's name is CONSOLE, which the reply branch checks for.
						if(Main.getInstance().messagemap.containsKey(target.getName())) {
							Main.getInstance().messagemap.remove(target.getName());
						}
						Main.getInstance().messagemap.put(target.getName(), sender.getName());
						
						if(Main.getInstance().messagemap.containsKey(sender)) {
							Main.getInstance().messagemap.remove(sender.getName());
						}
						Main.getInstance().messagemap.put(sender.getName(), target.getName());
						
					}
					else {
						sender.sendMessage(prefixservername + " §cLe joueur n'est pas en ligne !");
					}
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande incorrecte ! Usage : §7/msg <player> <message>");
			}
		}
		else if(label.equalsIgnoreCase("r") || label.equalsIgnoreCase("reply") || label.equalsIgnoreCase("rep")) {
			
			// Unlike /msg, every argument belongs to the reply text, each followed by a space.
			StringBuilder sb = new StringBuilder();
			 for(String arg : args) {
		             sb.append(arg + " ");
			 }
			
			if(args.length >= 1) {
				
				// A reply needs an entry that an earlier /msg or /r to or from this sender has
				// written.
				if(Main.getInstance().messagemap.containsKey(sender.getName())) {
					
					// A reply whose partner is the console goes only to colorStr and to the echo
					// shown to the sender; no sendMessage targets the console.
					if(Main.getInstance().messagemap.get(sender.getName()).equals("CONSOLE")) {
						//Log
						 Main.getInstance().colorStr("§7[§c" + sender.getName() + " §7→ §eVous§7] §f" + sb.toString());
						//sender
						sender.sendMessage("§7[§eVous §7→ §cCONSOLE§7] §f" + sb.toString());
						
						// Taken together, these two checks leave CONSOLE's partner set to this
						// sender, whether or not an entry already existed.
						if(Main.getInstance().messagemap.containsKey("CONSOLE")) {
							if(!Main.getInstance().messagemap.get("CONSOLE").equalsIgnoreCase(sender.getName())) {
								Main.getInstance().messagemap.remove("CONSOLE");
								Main.getInstance().messagemap.put("CONSOLE", sender.getName());
							}
						}
						if(!Main.getInstance().messagemap.containsKey("CONSOLE")) {
							Main.getInstance().messagemap.put("CONSOLE", sender.getName());
						}
					}
					else {
					
						// The partner is looked up by name at reply time, so a partner who has
						// gone offline gets the not-online reply.
						if(Bukkit.getPlayer(Main.getInstance().messagemap.get(sender.getName())) != null) {
							
							Player target = Bukkit.getPlayer(Main.getInstance().messagemap.get(sender.getName()));
							
							//Log
							 Main.getInstance().colorStr("§7[§e" + sender.getName() + " §7→ §e" + target.getName() + "§7] §f" + sb.toString());
							//Targer
							target.sendMessage("§7[§c" + sender.getName() + " §7→ §eVous§7] §f" + sb.toString());
							
							//sender
							sender.sendMessage("§7[§eVous §7→ §c" + target.getName() + "§7] §f" + sb.toString());
							
							// Only the recipient's entry is pointed back at the sender. The
							// sender's own entry is left as it is, since it already names this
							// recipient.
							if(Main.getInstance().messagemap.containsKey(target.getName())) {
								if(!Main.getInstance().messagemap.get(target.getName()).equalsIgnoreCase(sender.getName())) {
									Main.getInstance().messagemap.remove(target.getName());
									Main.getInstance().messagemap.put(target.getName(), sender.getName());
								}
							}
							if(!Main.getInstance().messagemap.containsKey(target.getName())) {
								Main.getInstance().messagemap.put(target.getName(), sender.getName());
							}
						}
						else {
							sender.sendMessage(prefixservername + " §cLe joueur n'est pas en ligne !");
						}
					}
				}
				else {
					sender.sendMessage(prefixservername + " §cVous n'avez personne a qui répondre !");
				}
				
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande incorrecte ! Usage : §7/r <message>");
			}
			
		}	
		else if(label.equalsIgnoreCase("uuid")) {
			// Only online players can be looked up. An unknown or offline name gets no reply.
			if(args.length == 1) {
				if(Bukkit.getServer().getPlayer(args[0]) != null) {
					Player p = Bukkit.getPlayer(args[0]);
					sender.sendMessage(prefixservername + " §7UUID de " + args[0] + "§7: " + p.getUniqueId());
					return true;
				}
			}
		}
		else if(label.equalsIgnoreCase("econ")) {
			// Expects an action, a player and an amount. The player is checked before the action,
			// so an unknown action with an offline name is reported as an offline player.
			if(args.length == 3) {
				
				Player p = Bukkit.getPlayer(args[1]);
				
				if(p == null) {
					sender.sendMessage(prefixservername + " §cCe joueur n'est pas en ligne !");
					return true;
				}
				
				if(args[0].equalsIgnoreCase("add")) {
					// The account check comes before parsing, so a player without an account is
					// reported even when the amount is also invalid.
					if(!(EconManager.hasAccount(p.getUniqueId()))) {
						sender.sendMessage(prefixservername + " §cCe joueur n'a pas de compte dans la base de données");
						return true;
					}
					
					double amount = 0;
					
					try {
						amount = Double.parseDouble(args[2]);
					}
					catch(Exception e) {
						sender.sendMessage(prefixservername + " §cLe montant indiqué est invalide !");
						return true;
					}
		              
		      		// add and remove read the current balance and write back the sum or the
		      		// difference. A balance of 50 becomes 75 after /econ add Bob 25, or 25 after
		      		// /econ remove Bob 25. set writes the amount as given.
		      		EconManager.setBalance(p.getUniqueId(), EconManager.getBalance(p.getUniqueId()) + amount);
		    
		      		// The reply reads the balance back after the write and appends the eco-devise
		      		// setting as the currency text.
		      		sender.sendMessage(prefixservername + " §7Nouveau solde de §6" + args[1] + "§7: §e" + EconManager.getBalance(p.getUniqueId()) + Main.getInstance().getConfig().getString("eco-devise"));
				}
				else if(args[0].equalsIgnoreCase("remove")) {
					if(!(EconManager.hasAccount(p.getUniqueId()))) {
						sender.sendMessage(prefixservername + " §cCe joueur n'a pas de compte dans la base de données");
						return true;
					}
					double amount = 0;
					
					try {
						amount = Double.parseDouble(args[2]);
					}
					catch(Exception e) {
						sender.sendMessage(prefixservername + " §cLe montant indiqué est invalide !");
						return true;
					}
		              
		      		EconManager.setBalance(p.getUniqueId(), EconManager.getBalance(p.getUniqueId()) - amount);
		    
		      		sender.sendMessage(prefixservername + " §7Nouveau solde de §6" + args[1] + "§7: §e" + EconManager.getBalance(p.getUniqueId()) + Main.getInstance().getConfig().getString("eco-devise"));
				}
				else if(args[0].equalsIgnoreCase("set")) {
					if(!(EconManager.hasAccount(p.getUniqueId()))) {
						sender.sendMessage(prefixservername + " §cCe joueur n'a pas de compte dans la base de données");
						return true;
					}
					double amount = 0;
					
					try {
						amount = Double.parseDouble(args[2]);
					}
					catch(Exception e) {
						sender.sendMessage(prefixservername + " §cLe montant indiqué est invalide !");
						return true;
					}
		              
		      		EconManager.setBalance(p.getUniqueId(), amount);
		    
		      		sender.sendMessage(prefixservername + " §7Nouveau solde de §6" + args[1] + "§7: §e" + EconManager.getBalance(p.getUniqueId()) + Main.getInstance().getConfig().getString("eco-devise"));
				}
				else {
					sender.sendMessage(prefixservername + " §cCommande incorrecte ! Usage : §7/econ <set/add/remove> <player> <amount>");
				}
				return true;
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande incorrecte ! Usage : §7/econ <set/add/remove> <player> <amount>");
				return true;
			}
		}
		else if(label.equalsIgnoreCase("money")) {
			// money shows any online player's balance, or with no argument the sender's own.
			// Unlike econ, it does not call hasAccount first.
			if(args.length == 1) {
				if(Bukkit.getPlayer(args[0]) == null) {
					sender.sendMessage(prefixservername + " §cCe joueur n'est pas en ligne !");
					return true;
				}
				sender.sendMessage(prefixservername + " §7Solde de §6" + args[0] + "§7: §e" + EconManager.getBalance(Bukkit.getPlayer(args[0]).getUniqueId()) + Main.getInstance().getConfig().getString("eco-devise"));
			}
			else if(args.length == 0) {
				if(sender instanceof Player) {
					sender.sendMessage(prefixservername + " §7Votre solde: §e" + EconManager.getBalance(Bukkit.getPlayer(sender.getName()).getUniqueId()) + Main.getInstance().getConfig().getString("eco-devise"));
				}
				else {
					sender.sendMessage(prefixservername + " §cCommande incorrecte ! Reservee aux joueurs");
				}
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande incorrecte ! Usage : §7/money <player>");
			}
		}
		else if(label.equalsIgnoreCase("perm")) {
			// Accepted layouts are: groups; user <player> list or group; group create or delete
			// <name>; group <name> list; user <player> add or remove <perm>; group <name> add,
			// remove, prefix or suffix <value>; and user <player> group set <group>.
			if(args.length == 1) {
				if(args[0].equalsIgnoreCase("groups")) {
					List<String> groupslist = new ArrayList<>();
					// The groups section must exist in groupsconfig, because getKeys is called
					// directly on it.
					for(String group : Main.getInstance().groupsconfig.getConfigurationSection("groups").getKeys(false)) {
						groupslist.add(group);
					}
					
					sender.sendMessage(prefixservername + " §7Groupes: " + "§e" + groupslist.toString().replace("[", "").replace("]", ""));
				}
				else {
					sender.sendMessage(prefixservername + " §cCommande incorrecte ! Consultez le wiki");
				}
			}
			else if(args.length == 3) {
				
				if(args[0].equalsIgnoreCase("user")) {
					
					if(Bukkit.getServer().getPlayer(args[1]) != null) {
						
						if(args[2].equalsIgnoreCase("list")) {
							
							// list shows only permissions given to the player directly. A group's
							// permissions are shown with group <name> list.
							if(GroupsManager.hasPermissions(Bukkit.getPlayer(args[1]).getUniqueId())) {
								sender.sendMessage(prefixservername + " §6" + args[1] + " §7possède les permissions: " + "§e" + GroupsManager.getPlayerPermissions(Bukkit.getPlayer(args[1]).getUniqueId()).toString().replace("[", "").replace("]", ""));
							}
							else {
								sender.sendMessage(prefixservername + " §cCe joueur n'a pas de permissions non-liées a son groupe !");
							}
						}
						else if(args[2].equalsIgnoreCase("group")) {
							
							if(GroupsManager.hasGroup(Bukkit.getPlayer(args[1]).getUniqueId())) {
								sender.sendMessage(prefixservername + " §6" + args[1] + " §7appartient au groupe §e" + GroupsManager.getPlayerGroup(Bukkit.getPlayer(args[1]).getUniqueId()));
							}
							else {
								sender.sendMessage(prefixservername + " §cCe joueur n'a pas de groupe !");
							}
						}
						else {
							sender.sendMessage(prefixservername + " §cCommande incorrecte ! Consultez le wiki");	
						}
					}
					else {
						sender.sendMessage(prefixservername + " §cCe joueur n'est pas en ligne !");
					}
				}
				else if(args[0].equalsIgnoreCase("group")) {
					
					// create and delete are matched in second position before a group name is. So
					// /perm group create list creates a group called list, and a group named
					// create or delete cannot be listed this way.
					if(args[1].equalsIgnoreCase("create")) {
						
						if(GroupsManager.groupExist(args[2])) {
							sender.sendMessage(prefixservername + " §cCe groupe existe deja !");
						}
						else {
							GroupsManager.createGroup(args[2]);
							sender.sendMessage(prefixservername + " §7Le groupe §6" + args[2] + " §7vient d'être §acreé §7!");
						}	
					}
					else if(args[1].equalsIgnoreCase("delete")) {
						
						if(GroupsManager.groupExist(args[2])) {
							GroupsManager.removeGroup(args[2]);
							sender.sendMessage(prefixservername + " §7Le groupe §6" + args[2] + " §7vient d'être §csupprimé §7!");
						}
						else {
							sender.sendMessage(prefixservername + " §cCe groupe n'existe pas !");
						}
					}
					else if(args[2].equalsIgnoreCase("list")) {
						
						if(GroupsManager.groupExist(args[1])) {
							sender.sendMessage(prefixservername + " §7Le groupe §6" + args[1] + " §7possède les permissions: " + "§e" + GroupsManager.getGroupPermissions(args[1]).toString().replace("[", "").replace("]", ""));
						}
						else {
							sender.sendMessage(prefixservername + " §cCe groupe n'existe pas !");
						}
					}
					else {
						sender.sendMessage(prefixservername + " §cCommande incorrecte ! Consultez le wiki");
					}
				}
				else {
					sender.sendMessage(prefixservername + " §cCommande incorrecte ! Consultez le wiki");
				}
			}
			else if(args.length == 4) {
				
				if(args[0].equalsIgnoreCase("user")) {
					if(Bukkit.getServer().getPlayer(args[1]) != null) {
						
						if(args[2].equalsIgnoreCase("add")) {
							GroupsManager.addUserPerm(args[3], Bukkit.getPlayer(args[1]).getUniqueId());
							sender.sendMessage(prefixservername + " §7La permission §e" + args[3] + " §7vient d'être §aajoutée §7au joueur §6" + args[1] + "§7!");
						}
						else if(args[2].equalsIgnoreCase("remove")) {
							GroupsManager.removeUserPerm(args[3], Bukkit.getPlayer(args[1]).getUniqueId());
							sender.sendMessage(prefixservername + " §7La permission §e" + args[3] + " §7vient d'être §csupprimée §7pour le joueur §6" + args[1] + "§7!");
						}
						else {
							sender.sendMessage(prefixservername + " §cCommande incorrecte ! Consultez le wiki");
						}
					}
					else {
						sender.sendMessage(prefixservername + " §cCe joueur n'est pas en ligne !");
					}
				}
				else if(args[0].equalsIgnoreCase("group")) {
					// Every four-argument group action requires the group to exist already,
					// whereas user actions only require the player to be online.
					if(GroupsManager.groupExist(args[1])) {
						if(args[2].equalsIgnoreCase("add")) {
							GroupsManager.addGroupPerm(args[3], args[1]);
							sender.sendMessage(prefixservername + " §7La permission §e" + args[3] + " §7vient d'être §aajoutée §7au groupe §6" + args[1] + "§7!");
						}
						else if(args[2].equalsIgnoreCase("remove")) {
							GroupsManager.removeGroupPerm(args[3], args[1]);
							sender.sendMessage(prefixservername + " §7La permission §e" + args[3] + " §7vient d'être §csupprimée §7pour le groupe §6" + args[1] + "§7!");
						}
						else if(args[2].equalsIgnoreCase("prefix")) {
							// The prefix or suffix is handed on with its & characters kept; only
							// the confirmation message converts & to §.
							GroupsManager.setGroupPrefix(args[3], args[1]);
							sender.sendMessage(prefixservername + " §7Le prefix §r" + args[3].replace("&", "§") + " §7vient d'être §aajouté §7au groupe §6" + args[1] + "§7!");
						}
						else if(args[2].equalsIgnoreCase("suffix")) {
							GroupsManager.setGroupSuffix(args[3], args[1]);
							sender.sendMessage(prefixservername + " §7Le suffix §r" + args[3].replace("&", "§") + " §7vient d'être §aajouté §7au groupe §6" + args[1] + "§7!");
						}
						else {
							sender.sendMessage(prefixservername + " §cCommande incorrecte ! Consultez le wiki");
						}
					}
					else {
						sender.sendMessage(prefixservername + " §cCe groupe n'existe pas !");
					}
					
				}
				else {
					sender.sendMessage(prefixservername + " §cCommande incorrecte ! Consultez le wiki");
				}
			}
			else if(args.length == 5) {
				
				if(args[0].equalsIgnoreCase("user")) {
					if(Bukkit.getServer().getPlayer(args[1]) != null) {
						
						if(args[2].equalsIgnoreCase("group")) {
							
							if(args[3].equalsIgnoreCase("set")) {
								
								// A player can only be put in an existing group, which is first
								// created with /perm group create <name>.
								if(GroupsManager.groupExist(args[4])) {
									GroupsManager.setGroup(Bukkit.getPlayer(args[1]).getUniqueId(), args[4]);

									sender.sendMessage(prefixservername + " §7Le joueur §6" + args[1] + " §7a été ajouté au groupe §6" + args[4]);
								}
								else {
									sender.sendMessage(prefixservername + " §cCe groupe n'existe pas !");
								}
							}
							else {
								sender.sendMessage(prefixservername + " §cCommande incorrecte ! Consultez le wiki");
							}
						}
						else {
							sender.sendMessage(prefixservername + " §cCommande incorrecte ! Consultez le wiki");
						}
					}
					else {
						sender.sendMessage(prefixservername + " §cCe joueur n'est pas en ligne !");
					}
				}
				else {
					sender.sendMessage(prefixservername + " §cCommande incorrecte ! Consultez le wiki");
				}
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande incorrecte ! Consultez le wiki");
			}
			
		}
		else if(label.equalsIgnoreCase("craft")) {
			if(sender instanceof Player) {
				Player p = Bukkit.getPlayer(sender.getName());
				
				// A null holder opens a standalone inventory of that type with no block behind it.
				// Each of these station commands works only for players and gives the console no
				// reply.
				Inventory inv = Bukkit.createInventory(null, InventoryType.WORKBENCH);
				p.openInventory(inv);
				
			}
		}
		else if(label.equalsIgnoreCase("anvil")) {
			if(sender instanceof Player) {
				Player p = Bukkit.getPlayer(sender.getName());
				
				Inventory inv = Bukkit.createInventory(null, InventoryType.ANVIL);
				p.openInventory(inv);
				
			}
		}
		else if(label.equalsIgnoreCase("loom")) {
			if(sender instanceof Player) {
				Player p = Bukkit.getPlayer(sender.getName());
				
				Inventory inv = Bukkit.createInventory(null, InventoryType.LOOM);
				p.openInventory(inv);
				
			}
		}
		else if(label.equalsIgnoreCase("stonecutter")) {
			if(sender instanceof Player) {
				Player p = Bukkit.getPlayer(sender.getName());
				
				Inventory inv = Bukkit.createInventory(null, InventoryType.STONECUTTER);
				p.openInventory(inv);
				
			}
		}
		else if(label.equalsIgnoreCase("grindstone")) {
			if(sender instanceof Player) {
				Player p = Bukkit.getPlayer(sender.getName());
				
				Inventory inv = Bukkit.createInventory(null, InventoryType.GRINDSTONE);
				p.openInventory(inv);
				
			}
		}
		else if(label.equalsIgnoreCase("cartography")) {
			if(sender instanceof Player) {
				Player p = Bukkit.getPlayer(sender.getName());
				
				Inventory inv = Bukkit.createInventory(null, InventoryType.CARTOGRAPHY);
				p.openInventory(inv);
				
			}
		}
		else if(label.equalsIgnoreCase("brewing")) {
			if(sender instanceof Player) {
				Player p = Bukkit.getPlayer(sender.getName());
				
				Inventory inv = Bukkit.createInventory(null, InventoryType.BREWING);
				p.openInventory(inv);
				
			}
		}
		else if(label.equalsIgnoreCase("tpa")) {
			
			// The clickable line is a single component. [Accepter] runs /teleportyes, and
			// [Refuser], attached as an extra after a space, runs /teleportno; each command is run
			// as the player who clicks it.
			TextComponent accept = new TextComponent("§a[Accepter]");
			accept.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§aAccepter").create()));
			accept.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/teleportyes"));
			
			TextComponent deny = new TextComponent("§c[Refuser]");
			deny.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§cRefuser").create()));
			deny.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/teleportno"));  
			
			accept.addExtra(" ");
			accept.addExtra(deny);
			
			if(sender instanceof Player) {
				if(args.length == 1) {
					
					if(Bukkit.getServer().getPlayer(args[0]) != null) {
						
						Player target = Bukkit.getPlayer(args[0]);
						
						// tpamap is keyed by the player being asked and holds the requester as its
						// value, so each player has at most one pending request. While one is
						// pending, a new request to that player is dropped without telling its
						// sender.
						if(!(Main.getInstance().tpamap.containsKey(target))) {
							Main.getInstance().tpamap.put(target, (Player) sender);
							
							target.sendMessage(prefixservername + " §6" + sender.getName() + " §7souhaite ce teleporter a vous :");
							// Going through spigot() lets the click and hover events reach the
							// client; plain sendMessage carries only text.
							target.spigot().sendMessage(accept);
							sender.sendMessage(prefixservername + " §7Demande envoyée !");
						}	
					}
					else {
						sender.sendMessage(prefixservername + " §cCe joueur n'est pas en ligne !");
					}
				}
				else {
					sender.sendMessage(prefixservername + " §cCommande incorrecte ! Usage: /tpa <player>");
				}
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande reservée aux joueurs !");
			}
		}
		else if(label.equalsIgnoreCase("teleportyes")) {
			if(args.length == 0) {
				if(sender instanceof Player) {
					
					// The sender here is the player who was asked. The requester stored as the
					// value is the one who moves.
					if(Main.getInstance().tpamap.containsKey(sender)) {
						
						Player target = Main.getInstance().tpamap.get(sender);
						
						// If the requester has left, the request is cleared and no teleport
						// happens.
						if(Bukkit.getServer().getPlayer(target.getName()) != null) {
							target.sendMessage(prefixservername + " §7Teleportation a §6" + sender.getName() + " §7dans " + Main.getInstance().getConfig().getInt("cooldown-teleportation") + " secondes");
							sender.sendMessage(prefixservername + " §7Teleportation de §6" + target.getName() + " §7vers vous dans " + Main.getInstance().getConfig().getInt("cooldown-teleportation") + " secondes");
							
							// The countdown watches the requester's position, since the requester
							// is the one who moves. They arrive at the accepting player's location
							// as it is when the wait ends, not when the request was accepted.
							new BukkitRunnable() {
								double x = target.getLocation().getX();
								double z = target.getLocation().getZ();
								double y = target.getLocation().getY();
								
								int i = Main.getInstance().getConfig().getInt("cooldown-teleportation") * 20;
								
								@Override
								public void run() {
									
									if((x != target.getLocation().getX()) || (z != target.getLocation().getZ()) || (y != target.getLocation().getY())) {
										cancel();
										i = Main.getInstance().getConfig().getInt("cooldown-teleportation") * 20;
										
										target.sendMessage(prefixservername + " §cTeleportation annulée car vous bougez !");
									}
									if(i == 0) {
										cancel();
										i = Main.getInstance().getConfig().getInt("cooldown-teleportation") * 20;
										
										target.teleport(((Entity) sender).getLocation());
										
										target.sendMessage(prefixservername + " Vous venez d'être téléporté a §6" + sender.getName());
									}
									
									i--;
									
								}
							}.runTaskTimer(Main.getInstance(), 1, 0);
							
							// The request is cleared as soon as the countdown starts, so a new
							// request can be made while it runs, and a move that cancels it does
							// not bring the request back.
							Main.getInstance().tpamap.remove(sender);
						}
						else {
							sender.sendMessage(prefixservername + " §cLe joueur ayant demandé a se teleporter vers vous n'est plus en ligne !");
							Main.getInstance().tpamap.remove(sender);
						}
					}
					else {
						sender.sendMessage(prefixservername + " §cVous n'avez aucune demande de teleportation en cours !");
					}
				}
			}
		}
		else if(label.equalsIgnoreCase("teleportno")) {
			if(args.length == 0) {
				if(sender instanceof Player) {
					
					// Declining only removes the entry; nothing is kept to block further requests
					// from the same player.
					if(Main.getInstance().tpamap.containsKey(sender)) {
						
						Player target = Main.getInstance().tpamap.get(sender);
						
						if(Bukkit.getServer().getPlayer(target.getName()) != null) {
							target.sendMessage(prefixservername + " §6" + sender.getName() + " §7vient de refuser votre demande de teleportation !");
							sender.sendMessage(prefixservername + " §7Vous venez de refuser le demande de §6" + target.getName());
							
							Main.getInstance().tpamap.remove(sender);
						}
						else {
							sender.sendMessage(prefixservername + " §cLe joueur ayant demandé a se teleporter vers vous n'est plus en ligne !");
							Main.getInstance().tpamap.remove(sender);
						}
					}
					else {
						sender.sendMessage(prefixservername + " §cVous n'avez aucune demande de teleportation en cours !");
					}
				}
			}
		}
		else if(label.equalsIgnoreCase("tpahere")) {
			
			// The same two-button line as in tpa, but the buttons run the tpahere answers.
			TextComponent accept = new TextComponent("§a[Accepter]");
			accept.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§aAccepter").create()));
			accept.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/teleporthereyes"));
			
			TextComponent deny = new TextComponent("§c[Refuser]");
			deny.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§cRefuser").create()));
			deny.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/teleporthereno"));  
			
			accept.addExtra(" ");
			accept.addExtra(deny);
			
			if(sender instanceof Player) {
				if(args.length == 1) {
					
					if(Bukkit.getServer().getPlayer(args[0]) != null) {
						
						Player target = Bukkit.getPlayer(args[0]);
						
						// tpaheremap mirrors tpamap: the key is the player being asked, the value
						// is the requester, and each asked player has at most one pending request.
						if(!(Main.getInstance().tpaheremap.containsKey(target))) {
							Main.getInstance().tpaheremap.put(target, (Player) sender);
							
							target.sendMessage(prefixservername + " §6" + sender.getName() + " §7souhaite que vous vous teleportiez a lui :");
							target.spigot().sendMessage(accept);
							sender.sendMessage(prefixservername + " §7Demande envoyée !");
						}	
					}
					else {
						sender.sendMessage(prefixservername + " §cCe joueur n'est pas en ligne !");
					}
				}
				else {
					sender.sendMessage(prefixservername + " §cCommande incorrecte ! Usage: /tpahere <player>");
				}
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande reservée aux joueurs !");
			}
		}
		else if(label.equalsIgnoreCase("teleporthereyes")) {
			if(args.length == 0) {
				if(sender instanceof Player) {
					
					if(Main.getInstance().tpaheremap.containsKey(sender)) {
						
						Player target = Main.getInstance().tpaheremap.get(sender);
						
						if(Bukkit.getServer().getPlayer(target.getName()) != null) {
							sender.sendMessage(prefixservername + " §7Teleportation a §6" + target.getName() + " §7dans " + Main.getInstance().getConfig().getInt("cooldown-teleportation") + " secondes");
							target.sendMessage(prefixservername + " §7Teleportation de §6" + sender.getName() + " §7vers vous dans " + Main.getInstance().getConfig().getInt("cooldown-teleportation") + " secondes");
							
							// Here the accepting sender is the one who moves, so their own
							// position is watched. They arrive at the requester's location as it
							// is when the wait ends.
							new BukkitRunnable() {
								double x = ((Entity) sender).getLocation().getX();
								double z = ((Entity) sender).getLocation().getZ();
								double y = ((Entity) sender).getLocation().getY();
								
								int i = Main.getInstance().getConfig().getInt("cooldown-teleportation") * 20;
								
								@Override
								public void run() {
									
									if((x != ((Entity) sender).getLocation().getX()) || (z != ((Entity) sender).getLocation().getZ()) || (y != ((Entity) sender).getLocation().getY())) {
										cancel();
										i = Main.getInstance().getConfig().getInt("cooldown-teleportation") * 20;
										
										sender.sendMessage(prefixservername + " §cTeleportation annulée car vous bougez !");
									}
									if(i == 0) {
										cancel();
										i = Main.getInstance().getConfig().getInt("cooldown-teleportation") * 20;
										
										((Entity) sender).teleport(target.getLocation());
										
										sender.sendMessage(prefixservername + " Vous venez d'être téléporté a §6" + target.getName());
									}
									
									i--;
									
								}
							}.runTaskTimer(Main.getInstance(), 1, 0);
							
							Main.getInstance().tpaheremap.remove(sender);
						}
						else {
							sender.sendMessage(prefixservername + " §cLe joueur ayant demandé a ce que vous vous teleportiez a lui n'est plus en ligne !");
							Main.getInstance().tpaheremap.remove(sender);
						}
					}
					else {
						sender.sendMessage(prefixservername + " §cVous n'avez aucune demande de teleportation en cours !");
					}
				}
			}
		}
		else if(label.equalsIgnoreCase("teleporthereno")) {
			if(args.length == 0) {
				if(sender instanceof Player) {
					
					if(Main.getInstance().tpaheremap.containsKey(sender)) {
						
						Player target = Main.getInstance().tpaheremap.get(sender);
						
						if(Bukkit.getServer().getPlayer(target.getName()) != null) {
							target.sendMessage(prefixservername + " §6" + sender.getName() + " §7vient de refuser votre demande de teleportation !");
							sender.sendMessage(prefixservername + " §7Vous venez de refuser le demande de §6" + target.getName());
							
							Main.getInstance().tpaheremap.remove(sender);
						}
						else {
							sender.sendMessage(prefixservername + " §cLe joueur ayant demandé a ce que vous vous teleportiez a lui n'est plus en ligne !");
							Main.getInstance().tpaheremap.remove(sender);
						}
					}
					else {
						sender.sendMessage(prefixservername + " §cVous n'avez aucune demande de teleportation en cours !");
					}
				}
			}
		}
		else if(label.equalsIgnoreCase("kick")) {
			// Needs a name and at least one word of reason; with only a name, nothing happens.
			if(args.length >= 2) {
				
				Player target = Bukkit.getPlayer(args[0]);
				
				if(target == null) {
					sender.sendMessage(prefixservername + " §cLe joueur n'est pas en ligne !");
					return true;
				}
				
				StringBuilder reason = new StringBuilder();
				
				for(String arg : args) {
					reason.append(arg + " ");
				}
				 
				// The reason is built as in /msg. For Bob grief here, the builder holds "Bob grief
				// here " and substring(4) leaves "grief here ".
				String msg = reason.substring(args[0].length() + 1);
				
				// The kick screen is one string broken into lines by \n. The two links come from
				// the discord-invite-link and website-link settings, and the sender's name is
				// shown as the one who kicked.
				target.kickPlayer("§7§l§m----------------------------------------------------\n§6" + target.getName() + "§f vous avez été éjécté de nos plateformes !" + "\n\n§c" + sender.getName() + "§f vous a éjécté pour la raison: §7" + msg + "\n\n§7Pour plus d'informations :" + "\n\n§9● Notre discord: " + Main.getInstance().getConfig().getString("discord-invite-link") + "\n§6● Notre site: " + Main.getInstance().getConfig().getString("website-link") + "\n§7§l§m----------------------------------------------------");
			
			}
		}
		else if(label.equalsIgnoreCase("kits")) {
			
			if(args.length == 0) {
				// Lists the top-level names under kits, the same way /warps lists warps.
				if(Main.getInstance().kitsconfig.getConfigurationSection("kits") != null) {
					List<String> kitsl = new ArrayList<>();
					for(String s : Main.getInstance().kitsconfig.getConfigurationSection("kits").getKeys(false)) {
						kitsl.add(s);
					}
				
					if(kitsl.isEmpty()) {
						sender.sendMessage(prefixservername + " §cAucun kit n'a été défini !");
						return true;
					}
					
					sender.sendMessage(prefixservername + " " + "Kits: §e" + kitsl.toString().replace("[", "").replace("]", ""));
					return true;
				}
				else {
					sender.sendMessage(prefixservername + " §cAucun kit n'a été défini !");
					return true;
				}
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande Incorrecte ! §7Usage: /kits");
				return true;
			}
		}
		
		else if(label.equalsIgnoreCase("kit")) {
			// Two or more arguments mean management: create or delete with a kit name, both
			// requiring ds.kit.cd. A single argument gives that kit to the sender.
			if(args.length >= 2) {
				
				if(sender instanceof Player) {
					
					Player p = Bukkit.getPlayer(sender.getName());
					
					if(p.hasPermission("ds.kit.cd")) {
					
						if(args[0].equalsIgnoreCase("create")) {
							
							ItemStack[] items = new ItemStack[40];
							
							// Slots 0 to 35 are the main storage and hotbar. The four armor pieces
							// go into entries 36 to 39 of the 40-entry array.
							for(int slot = 0; slot < 36; slot++) {
								ItemStack item = p.getInventory().getItem(slot);
								if(item != null) {
									items[slot] = item;
								}
							}
							
							items[36] = p.getInventory().getHelmet();
							items[37] = p.getInventory().getChestplate();
							items[38] = p.getInventory().getLeggings();
							items[39] = p.getInventory().getBoots();
							
							// Two passes compact the array. The first counts the filled entries;
							// the second copies them in order into an array of exactly that size.
							// Three hotbar items plus a helmet give a count of 4, with the helmet
							// last in contenu.
							int count = 0;
							
							for(ItemStack item : items) {
								if(item != null){
									count = count + 1;
								}
							}
							
							ItemStack[] contenu = new ItemStack[count];
							int countfinal = 0;
							
							for(ItemStack item : items) {
								if(item != null){
									contenu[countfinal] = item;
									countfinal = countfinal + 1;
								}
							}
							
							// The kit is stored as an ItemStack array, which is written to the
							// file as a list. Until the configuration is read back from that file,
							// getList below finds the array rather than a List and returns null,
							// which is why the reply asks for a restart or reload.
							Main.getInstance().kitsconfig.set("kits." + args[1] + ".items", contenu);
							
							try {
								Main.getInstance().kitsconfig.save(Main.getInstance().kits);
								sender.sendMessage(prefixservername + " §7Le kit §e" + args[1] + " §7vient d'être defini avec §e" + countfinal + " §7entrée(s). §c(Pensez a faire un restart/reload après avoir définis vos kits)");
								return true;
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else if(args[0].equalsIgnoreCase("delete")) {
							// The existence check comes first so that deleting an unknown kit
							// neither rewrites the file nor reports success.
							ConfigurationSection section = Main.getInstance().kitsconfig.getConfigurationSection("kits." + args[1]);
							
							if(section == null) {
								sender.sendMessage(prefixservername + " §cCe kit n'existe pas !");
								return true;
							}
							else {
								Main.getInstance().kitsconfig.set("kits." + args[1], null);
								
								try {
									Main.getInstance().kitsconfig.save(Main.getInstance().kits);
									sender.sendMessage(prefixservername + " §7Le kit §e" + args[1] + " §7vient d'être supprimé.");
									return true;
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
					else {
						sender.sendMessage(prefixservername + " §cVous n'avez pas la permission de creer/supprimer un kit");
						return true;
					}
				}
				else {
					sender.sendMessage(prefixservername + " §cCommande reservée aux joueurs !");
					return true;
				}
			}
			else if(args.length == 1) {
				
				ConfigurationSection section = Main.getInstance().kitsconfig.getConfigurationSection("kits." + args[0]);
				
				if(section == null) {
					sender.sendMessage(prefixservername + " §cCe kit n'existe pas !");
					return true;
				}
				else {
					if(sender instanceof Player) {
						
						Player p = Bukkit.getPlayer(sender.getName());
						
						// A null here, the case of a freshly created kit, leads to the reload hint
						// below.
						List<ItemStack> items = (List<ItemStack>)Main.getInstance().kitsconfig.getList("kits." + args[0] + ".items");
						
						if(items == null) {
							sender.sendMessage(prefixservername + " §cUne erreur est survenue ! Auriez vous oubliez de reload/restart votre serveur après la création de vos kits ?");
							return true;
						}
						else {
							// Each kit needs its own permission, ds.kit.<name>. It is checked only
							// after the kit is known to exist and to be readable.
							if(p.hasPermission("ds.kit." + args[0])) {
								for(ItemStack item : items) {
									if(item != null) {
										p.getInventory().addItem(item);
									}
								}
								sender.sendMessage(prefixservername + " §7Vous venez de recevoir le kit §e" + args[0]);
								return true;
							}
							else {
								sender.sendMessage(prefixservername + " §cVous n'avez pas la permission d'avoir le kit §e" + args[0]);
								return true;
							}
						}
					}
					else {
						sender.sendMessage(prefixservername + " §cCommande reservée aux joueurs !");
						return true;
					}
				}
			}
			else {
				sender.sendMessage(prefixservername + " §cCommande Incorrecte ! §7Usage: /kit <kit>\n§7ou /kit <create/delete> <kit>\n§7ou /kit <give> <kit> <player>");
				return true;
			}
		}
		
		// Branches without their own return end here, so the command always counts as handled.
		return true;
	}

}
