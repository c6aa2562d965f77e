/*
 * Hands out mystery spawner items, tracks items owed to players whose inventories were full, and
 * picks reward types from the config. onEnable prepares the config, starts a once-a-minute
 * reminder for owed players and registers Events, which reads itemName and calls getSpawnerReward
 * when an item is opened. onCommand routes give, giveall, claim and reload: give and giveall add
 * to claimList when addItem reports leftovers, and claim pays back one owed item per call.
 */
package me.Strives.MysterySpawner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class MS extends JavaPlugin {
	
	/**
	 * Set in onEnable; it stays null until the server enables the plugin.
	 */
	public static MS instance;
	
	/**
	 * Read once when the plugin object is built. The reload subcommand re-reads both, and Events
	 * compares held items against itemName.
	 */
	public String itemName = this.getConfig().getString("mysteryItem.name");
	ArrayList<String> itemLore = (ArrayList<String>) this.getConfig().getList("mysteryItem.lore");
	
	/**
	 * Maps a player name to the number of mystery items owed because their inventory had no room.
	 * It is kept only in memory, and every stored count is at least 1.
	 */
	HashMap<String, Integer> claimList = new HashMap<String, Integer>();
	
	public void onEnable() {
		
		instance = this;
		
		// saveDefaultConfig writes the bundled config only if none exists; copyDefaults plus
		// saveConfig then adds any missing default keys to the file.
		saveDefaultConfig();
		
		getConfig().options().copyDefaults(true);
		saveConfig();
		
		
		// Reminder Task
		
		BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
		
		// Runs on the main thread with no delay and a 1200-tick period, which at 20 ticks a second
		// is once a minute.
		scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
			
			public void run() {
				
				if (claimList.isEmpty()) {
					return;
				} else if (!claimList.isEmpty()) {
					
					for (String name : claimList.keySet()) {
						
						// Names of offline players give null here, so only online owed players are
						// reminded, and their counts stay untouched.
						Player player = Bukkit.getPlayer(name);
						
						if (player != null) {
							player.sendMessage(getString("mysteryMessages.claimReminder"));
						}
					}
				}
				
			}
		}, 0, 1200);
		
		// The listener gets this instance, so it reads the current itemName after a reload.
		getServer().getPluginManager().registerEvents(new Events(this), this);
		
	}
	
	public void onDisable() {
		
	}
	
	/**
	 * Matches either label case-insensitively and always returns true, so Bukkit never prints the
	 * command's usage text. The first argument is lower-cased, so subcommands ignore case.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		if (label.equalsIgnoreCase("ms") || label.equalsIgnoreCase("mysteryspawner")) {
			if (args.length == 0) {
				
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6&lMystery Spawner &7by PluginAuthor"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', " &e /" + label.toLowerCase() + " give <player>"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', " &e /" + label.toLowerCase() + " claim"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', " &e /" + label.toLowerCase() + " giveall"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', " &e /" + label.toLowerCase() + " reload"));
				
			} else if (args.length >= 1) {
				
				String arg = args[0].toLowerCase();
				
				// Give Command
				
				if (arg.equals("give")) {
					
					// The permission check runs only when the config flag is true, and hasPerm
					// lets console senders through.
					if (getBoolean("mysteryPermissions.give.required")) {
						if (!hasPerm(sender, getString("mysteryPermissions.give.permission"))) {
							sender.sendMessage(getString("mysteryMessages.noPerms"));
							return true;
						}
					}
					
					// Exactly two arguments are needed; any other count shows the help text.
					if (args.length == 2) {
						
						Player target = Bukkit.getServer().getPlayer(args[1]);
						
						if (target == null) {
							sender.sendMessage(getString("mysteryMessages.noPlayer").replace("%player%", args[1]));
						} else {
							
							Inventory targetInventory = target.getInventory();
							
							// addItem returns the stacks that did not fit, keyed by argument
							// index; an empty map means the item was fully placed.
							HashMap<Integer, ItemStack> leftover = targetInventory.addItem(createItemStack(itemName, itemLore));
							
							// On leftovers the item is not in the inventory, so the target's owed
							// count grows: absent becomes 1, and 1 becomes 2.
							if (leftover == null || !leftover.isEmpty()) {
								
								sender.sendMessage(getString("mysteryMessages.given").replaceAll("%player%", target.getName()));
								target.sendMessage(getString("mysteryMessages.receive"));
								target.sendMessage(getString("mysteryMessages.fullInvReceive"));
								
								if (claimList.containsKey(target.getName())) {
									claimList.replace(target.getName(), claimList.get(target.getName()) + 1);
								} else {
									claimList.put(target.getName(), 1);
								}
								
							} else if (leftover != null && leftover.isEmpty()) {
								
								sender.sendMessage(getString("mysteryMessages.given").replaceAll("%player%", target.getName()));
								target.sendMessage(getString("mysteryMessages.receive"));
								
								target.updateInventory();
							}
						}
					} else {
						
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6&lMystery Spawner &7by PluginAuthor"));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', " &e /" + label.toLowerCase() + " give <player>"));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', " &e /" + label.toLowerCase() + " claim"));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', " &e /" + label.toLowerCase() + " giveall"));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', " &e /" + label.toLowerCase() + " reload"));
						
					}
					return true;
				}
				
				// GiveAll Command
				
				if (arg.equals("giveall")) {
					
					if (getBoolean("mysteryPermissions.giveall.required")) {
						if (!hasPerm(sender, getString("mysteryPermissions.giveall.permission"))) {
							sender.sendMessage(getString("mysteryMessages.noPerms"));
							return true;
						}
					}
					
					// Each online player gets a freshly built stack and the same leftover handling
					// as give, without the sender message.
					for (Player player : Bukkit.getOnlinePlayers()) {
						
						Inventory targetInventory = player.getInventory();
						
						HashMap<Integer, ItemStack> leftover = targetInventory.addItem(createItemStack(itemName, itemLore));
						
						if (leftover == null || !leftover.isEmpty()) {
							
							player.sendMessage(getString("mysteryMessages.receive"));
							player.sendMessage(getString("mysteryMessages.fullInvReceive"));
							
							if (claimList.containsKey(player.getName())) {
								claimList.replace(player.getName(), claimList.get(player.getName()) + 1);
							} else {
								claimList.put(player.getName(), 1);
							}
							
						} else if (leftover != null && leftover.isEmpty()) {
							
							player.sendMessage(getString("mysteryMessages.receive"));
							
							player.updateInventory();
						}
					}
					
					if (sender instanceof Player) {
						Bukkit.broadcastMessage(getString("mysteryMessages.giveAllBroadcast").replaceAll("%player%", ((Player) sender).getName()));
					} else {
						Bukkit.broadcastMessage(getString("mysteryMessages.giveAllBroadcast").replaceAll("%player%", "Console"));
					}
					
					return true;
				}
				
				// Claim Command
				
				if (arg.equals("claim")) {
					
					// Claiming needs an inventory, so the sender must be a player; the permission
					// check comes after that test.
					if (sender instanceof Player) {
						
						if (getBoolean("mysteryPermissions.claim.required")) {
							if (!hasPerm(sender, getString("mysteryPermissions.claim.permission"))) {
								sender.sendMessage(getString("mysteryMessages.noPerms"));
								return true;
							}
						}
						
						Player player = (Player) sender;
						
						if (claimList.containsKey(player.getName())) {
							
							Inventory targetInventory = player.getInventory();
							

							// One owed item is handed out per claim command, whatever the count.
							HashMap<Integer, ItemStack> leftover = targetInventory.addItem(createItemStack(itemName, itemLore));
							
							// The count drops only when the item fully fits. A count of 2 becomes
							// 1, and a count of 1 removes the entry, which stops the reminders.
							if (leftover != null && leftover.isEmpty()) {
								
								player.sendMessage(getString("mysteryMessages.receive"));
								player.updateInventory();
								
								if (claimList.get(player.getName()) == 1) {
									claimList.remove(player.getName());
								} else {
									claimList.replace(player.getName(), claimList.get(player.getName()) - 1);
								}
								
							} else {
								player.sendMessage(getString("mysteryMessages.fullInvReceive"));
							}
						} else {
							player.sendMessage(getString("mysteryMessages.noClaim"));
						}
					} else {
						sender.sendMessage(ChatColor.RED + "You must be a player to claim Mystery Mob Spawners.");
					}
				} else if (arg.equals("reload")) {
					
					if (getBoolean("mysteryPermissions.reload.required")) {
						if (!hasPerm(sender, getString("mysteryPermissions.reload.permission"))) {
							sender.sendMessage(getString("mysteryMessages.noPerms"));
							return true;
						}
					}
					
					sender.sendMessage(getString("mysteryMessages.reload"));
					reloadConfig();

					// These fields cache config values, so they must be refreshed after
					// reloadConfig or new items would keep the old name and lore.
					itemName = this.getConfig().getString("mysteryItem.name");
					itemLore = (ArrayList<String>) this.getConfig().getList("mysteryItem.lore");
					
				} else {
					
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6&lMystery Spawner &7by PluginAuthor"));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', " &e /" + label.toLowerCase() + " give <player>"));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', " &e /" + label.toLowerCase() + " claim"));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', " &e /" + label.toLowerCase() + " giveall"));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', " &e /" + label.toLowerCase() + " reload"));
					
				}
			}
		}
		return true;
	}
	
	// String Check
	
	public String getString(String key) {
		// Every message is read from the config and has its '&' color codes turned into
		// section-sign codes.
		return ChatColor.translateAlternateColorCodes('&', this.getConfig().getString(key));
	}
	
	// Boolean Check
	
	public boolean getBoolean(String key) {
		return this.getConfig().getBoolean(key);
	}
	
	// Integer Check
	
	public int getInteger(String key) {
		return this.getConfig().getInt(key);
	}
	
	
	// Permission Check
	
	public boolean hasPerm(CommandSender sender, String permission) {
		// Only players are checked; any other sender, such as the console, passes.
		if (sender instanceof Player) {
			Player player = (Player) sender;
			if (player.hasPermission(permission)) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
	
	// Mystery Item
	
	public ItemStack createItemStack(String name, ArrayList<String> lore) {
		
		// Builds one spawner item whose name and lore lines all get '&' codes translated. Lore
		// must be non-null, since it is iterated.
		ItemStack stack = new ItemStack(Material.MOB_SPAWNER);
		ItemMeta im = stack.getItemMeta();
		
		ArrayList<String> colorLore = new ArrayList<String>();
		
		for (String line : lore) {
			colorLore.add(ChatColor.translateAlternateColorCodes('&', line));
		}
		
		im.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
		im.setLore(colorLore);
		
		stack.setItemMeta(im);
		
		return stack;
	}
	
	// Spawner Selection
	
	public String getSpawnerReward() {
		
		// With useChances on, each type key goes to RandomType with its integer chance, and its
		// next() result is returned; otherwise every key is equally likely.
		if (getBoolean("mysteryRewards.useChances")) {
			
			RandomType<String> items = new RandomType<>();
		    	 
		    // getKeys(false) yields only the direct children, so each key is a reward type name
		    // later passed to the give command.
		    for (String key : this.getConfig().getConfigurationSection("mysteryRewards.types").getKeys(false)) {
		    	items.add(getInteger("mysteryRewards.types." + key + ".chance"), key);
		    }
		    
		    return items.next();
		} else {
			
			ArrayList<String> types = new ArrayList<String>();
			
			for (String key : this.getConfig().getConfigurationSection("mysteryRewards.types").getKeys(false)) {
		    	types.add(key);
		    }
			
			// This is a uniform pick: with three types, each has a one-in-three chance. nextInt
			// throws when the list is empty, so at least one type must be configured.
			return types.get(new Random().nextInt(types.size()));
		}
	}
}
