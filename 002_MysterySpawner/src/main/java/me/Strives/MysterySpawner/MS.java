/*
 * Main plugin class: it loads configuration, registers the event listener and handles the
 * ms/mysteryspawner commands. A give that finds a full inventory counts the spawner against the
 * player's name in claimList. A repeating task reminds online players who have pending counts, and
 * the claim command pays them out one at a time. Purchases withdraw the configured cost through
 * the Vault economy and then go through the same give path. Every config accessor reads the cached
 * config field, which must be reassigned whenever the file is reloaded.
 */
package me.Strives.MysterySpawner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class MS extends JavaPlugin{
	
	//Singleton design pattern to easily get a central point to plugin
	public static MS instance;
	
	public void onEnable() {
		instance = this;
		
		// Writes the bundled default file if none exists, then merges missing default keys into
		// the loaded config and saves them back.
		saveDefaultConfig();
		getConfig().options().copyDefaults(true);
		saveConfig();
		
		// Cached before anything below calls getBoolean or getString, since those read this field.
		config = getConfig();
		
		BukkitScheduler scheduler = getServer().getScheduler();
	    // Runs on the main thread from the first tick and then every 1200 ticks, which is a minute
	    // at the normal 20 ticks per second.
	    scheduler.scheduleSyncRepeatingTask(this, new Runnable()
	    {
	      public void run()
	      {
	    		if(!claimList.isEmpty()) {
	    			for(String s : claimList.keySet()) {
	    				// Looks up players by stored name; offline players give null and are
	    				// skipped but keep their count.
	    				Player p = Bukkit.getPlayer(s);
	    				
	    				if(p != null) {
	    					p.sendMessage(getString("mysteryMessages.claimReminder"));
	    				}
	    			}
	    		}
	      }
	    }, 0L, 1200L);
		
		getServer().getPluginManager().registerEvents(new Events(this), this);
		
		//In case Vault isnt being used... (Cant afford spawners) (No point in still enabling)
		if(getBoolean("mysteryPurchase.buyCommand.enabled") || getBoolean("mysteryPurchase.sign.enabled")) {
			// The buy command and sign buying both withdraw money, so either one needs the
			// economy; with neither enabled the plugin runs without Vault.
			if (!setupEconomy()) { //Vault is gone.
				getLogger().severe("MysterySpawners - A dependency 'Vault' wasnt found.");
				getServer().getPluginManager().disablePlugin(this);
				return;
			}
		}

	}
	
	public void onDisable() {
		
	}
	
	/**
	 * Maps a player name to the number of spawners owed because their inventory was full; entries
	 * are removed at zero, so any stored value is at least 1.
	 */
	HashMap<String, Integer> claimList = new HashMap<String, Integer>();
	
	/**
	 * Every path returns true, so Bukkit never prints usage text; a bare command or an unknown
	 * subcommand shows the menu instead.
	 */
	public boolean onCommand(CommandSender sender, Command c, String label, String[] args) {
		if(label.equalsIgnoreCase("ms") || label.equalsIgnoreCase("mysteryspawner")) {
			if(args.length == 0) {
				sendMenu(sender, label);
			} else if(args.length >= 1) {
				String arg = args[0].toLowerCase();
				
				if(arg.equals("give")) {
					if(getBoolean("mysteryPermissions.give.required")) {
						if(!hasPerm(sender, getString("mysteryPermissions.give.permission"))) {
							sender.sendMessage(getString("mysteryMessages.noPerms"));
							return true;
						}
					}
					
					// give needs exactly one player-name argument; any other count shows the menu.
					if(args.length == 2) {
						Player player = Bukkit.getServer().getPlayer(args[1]);

						if(player == null) {
							sender.sendMessage(getString("mysteryMessages.noPlayer").replace("%player%", args[1]));
						} else {
							giveSpawner(player);
						}
					} else {
						sendMenu(sender, label);
					}
					return true;
				} else if(arg.equals("giveall")) {
					if(getBoolean("mysteryPermissions.giveall.required")) {
						if(!hasPerm(sender, getString("mysteryPermissions.giveall.permission"))) {
							sender.sendMessage(getString("mysteryMessages.noPerms"));
							return true;
						}
					}
					
					// Each online player goes through giveSpawner, so a full inventory adds to
					// claimList instead of losing the item.
					for(Player p : Bukkit.getOnlinePlayers()) {
						giveSpawner(p);
					}
					
					if(sender instanceof Player) {
						Bukkit.broadcastMessage(getString("mysteryMessages.giveAllBroadcast").replaceAll("%player%", ((Player) sender).getName()));
					} else {
						Bukkit.broadcastMessage(getString("mysteryMessages.giveAllBroadcast").replaceAll("%player%", "Console"));
					}
					return true;
				} else if(arg.equals("claim")) {
					if(sender instanceof Player) {
						if(getBoolean("mysteryPermissions.claim.required")) {
							if(!hasPerm(sender, getString("mysteryPermissions.claim.permission"))) {
								sender.sendMessage(getString("mysteryMessages.noPerms"));
								return true;
							}
						}
						
						Player player = (Player) sender;
						// Each claim places one spawner. For example, with 2 owed and room in the
						// inventory, the count drops to 1 and the next claim removes the entry;
						// with no room the count is unchanged.
						if(claimList.containsKey(player.getName())) {
							Inventory targetInventory = player.getInventory();
							
							HashMap<Integer, ItemStack> leftover = targetInventory.addItem(createItemStack(getString("mysteryItem.name"), getList("mysteryItem.lore")));
							// addItem returns the stacks that did not fit, so an empty map means
							// the item was placed.
							if(leftover != null && leftover.isEmpty()) {
								player.sendMessage(getString("mysteryMessages.receive"));
								player.updateInventory();
								
								if(claimList.get(player.getName()) == 1) {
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
					return true;
				} else if(arg.equals("reload")) {
					if(getBoolean("mysteryPermissions.reload.required")) {
						if(!hasPerm(sender, getString("mysteryPermissions.reload.permission"))) {
							sender.sendMessage(getString("mysteryMessages.noPerms"));
							return true;
						}
					}
					
					// The confirmation is sent before reloading, so it uses the message text from
					// the old config.
					sender.sendMessage(getString("mysteryMessages.reload"));
					reloadConfig();
					// reloadConfig replaces the object that getConfig returns, so without
					// reassigning this field every accessor would keep reading the old values.
					config = getConfig();
					// Buying may be enabled only now, so the economy is set up as at start.
					if((getBoolean("mysteryPurchase.buyCommand.enabled") || getBoolean("mysteryPurchase.sign.enabled")) && !setupEconomy()) {
						getLogger().severe("MysterySpawners - A dependency 'Vault' wasnt found.");
						getServer().getPluginManager().disablePlugin(this);
					}
					
				} else if(arg.equals("buy")) {
					// With the buy command off, buy falls back to the menu, which also leaves out
					// the buy line.
					if(!getBoolean("mysteryPurchase.buyCommand.enabled")) {
						sendMenu(sender, label); //Doesnt show if its disabled.
						return true;
					} else {
						if(sender instanceof Player) {
							Player player = (Player) sender;
							
							purchaseSpawner(player);
						} else {
							sender.sendMessage(ChatColor.RED + "You must be a player to claim Mystery Mob Spawners.");
						}
					}
				} else {
					sendMenu(sender, label);
				}
			}
		}
		return true;
	}
	
	public void sendMenu(CommandSender sender, String label) {
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6&lMystery Spawner &7by Quillmoor"));
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', " &e /"+label.toLowerCase()+" give <player>"));
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', " &e /"+label.toLowerCase()+" claim"));
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', " &e /"+label.toLowerCase()+" giveall"));
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', " &e /"+label.toLowerCase()+" reload"));
		if(getBoolean("mysteryPurchase.buyCommand.enabled")) {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', " &e /"+label.toLowerCase()+" buy"));
		}
	}
	
	FileConfiguration config;
	
	public String getString(String string) {
		// Translates & color codes in the configured value; all player messages are read through
		// here.
		return ChatColor.translateAlternateColorCodes('&', config.getString(string));
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<String> getList(String string) {
		// Unchecked cast of the configured list; callers treat each entry as a string.
		return (ArrayList<String>) config.getList(string);
	}
	
	public boolean getBoolean(String string) {
		return config.getBoolean(string);
	}
	
	public int getInteger(String string) {
		return config.getInt(string);
	}
	
	public boolean hasPerm(CommandSender sender, String perm) {
		if(sender instanceof Player) {
			Player player = (Player) sender;
			
			if(player.hasPermission(perm)) {
				return true;
			} else {
				return false;
			}
		}
		return true; //Unable to set perms for console, assume they want to continue.
	}
	
	public ItemStack createItemStack(String name, ArrayList<String> lore) {
		// Builds one spawner item whose display name and every lore line are color-translated; the
		// redemption check in Events compares held items against this translated name.
		ItemStack itemstack = new ItemStack(Material.MOB_SPAWNER);
	    ItemMeta im = itemstack.getItemMeta();
	    
	    ArrayList<String> colorLore = new ArrayList<String>();
	    for(String s : lore) {
	    	colorLore.add(ChatColor.translateAlternateColorCodes('&', s));
	    }
	    
	    im.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
	    im.setLore(colorLore);
	    itemstack.setItemMeta(im);
	    return itemstack;
	}
	
	public String getSpawnerReward() {
		// Reward keys are the direct children of mysteryRewards.types. With useChances, each key
		// is weighted by its own chance value; otherwise one key is picked uniformly, so three
		// keys each have a 1 in 3 chance.
		if(getBoolean("mysteryRewards.useChances")) {
			RandomType<String> items = new RandomType<>();
			 
			for(String s : config.getConfigurationSection("mysteryRewards.types").getKeys(false)) {
				items.add(getInteger("mysteryRewards.types." + s + ".chance"), s); //Weighted by the configured chance
			}
			
			return items.next();
		} else {
			ArrayList<String> types = new ArrayList<String>();
			
			for(String s : config.getConfigurationSection("mysteryRewards.types").getKeys(false)) {
				types.add(s);
			}
			
			// An empty types section makes nextInt(0) throw IllegalArgumentException.
			return types.get(new Random().nextInt(types.size()));
		}
	}
	
	/**
	 * Assigned only in setupEconomy, which runs only when a buy mode is enabled at startup or
	 * reload, so it can be null otherwise.
	 */
	public static Economy econ = null;
	private boolean setupEconomy() {
        // Setup fails when the Vault plugin is not loaded or no Economy provider is registered.
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        
        econ = rsp.getProvider();
        return econ != null;
    }
	
	public void giveSpawner(Player player) {
		Inventory targetInventory = player.getInventory();
		
		HashMap<Integer, ItemStack> leftover = targetInventory.addItem(createItemStack(getString("mysteryItem.name"), getList("mysteryItem.lore")));
		// If the single item does not fit, the player gets both the receive and full-inventory
		// messages and one more pending claim.
		if(leftover != null && leftover.isEmpty()) {
			player.sendMessage(getString("mysteryMessages.receive"));
			player.updateInventory();
		} else {
			player.sendMessage(getString("mysteryMessages.receive"));
			player.sendMessage(getString("mysteryMessages.fullInvReceive"));
			
			if(claimList.containsKey(player.getName())) {
				// Each failed give adds one; for example, two gives to a full inventory leave a
				// count of 2.
				claimList.replace(player.getName(), claimList.get(player.getName()) + 1);
			} else {
				claimList.put(player.getName(), 1);
			}
		}
	}
	
	public void purchaseSpawner(Player player) {
		// Withdraws the configured whole-number cost through econ, so it relies on setupEconomy
		// having succeeded; on success the spawner goes through giveSpawner and may become a
		// pending claim.
		EconomyResponse r = econ.withdrawPlayer(player, getInteger("mysteryPurchase.cost"));
		
		if(r.transactionSuccess()) {
			player.sendMessage(getString("mysteryMessages.purchaseMessage"));
			giveSpawner(player);
		} else {
			player.sendMessage(getString("mysteryMessages.cantAfford"));
		} 
	}

}
