/*
 * Turns right-clicks into spawner purchases and redemptions, and formats purchase signs.
 * Right-clicking a sign whose first line matches the configured sign look buys through the plugin.
 * Any other right-click while holding the named mystery item uses up one item and grants a random
 * reward through a console command. Writing [MS] on a sign rewrites it to the configured look.
 */
package me.Strives.MysterySpawner;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class Events implements Listener{
	
	MS msInstance;
	
	public Events(MS ms) {
		msInstance = ms;
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		if(e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			Block b = e.getClickedBlock();
			
			if(e.getAction() == Action.RIGHT_CLICK_BLOCK && b != null && (b.getType() == Material.WALL_SIGN || b.getType() == Material.SIGN_POST)) {
				// A sign click returns here when sign buying is off, so it never falls through to
				// item redemption.
				if(!msInstance.getBoolean("mysteryPurchase.sign.enabled")) return;
				
				Sign s = (Sign) b.getState();
				String[] signLines = s.getLines();
				Player p = e.getPlayer();
				
				// The sign's first line must equal the first configured sign line after color
				// translation; other signs are ignored.
				if(signLines[0].equals(ChatColor.translateAlternateColorCodes('&', msInstance.getList("mysteryPurchase.sign.signLook").get(0)))) {
					e.setCancelled(true);
					
					if(msInstance.getBoolean("mysteryPermissions.buySign.required") && !p.hasPermission(msInstance.getString("mysteryPermissions.buySign.permission"))) {
						p.sendMessage(msInstance.getString("mysteryMessages.noPerms"));
						return;
					}
					
					msInstance.purchaseSpawner(p);
				}
			} else {
				Player p = e.getPlayer();
				ItemStack inHand = p.getItemInHand();
				
				if(inHand == null || inHand.getItemMeta() == null ||inHand.getItemMeta().getDisplayName() == null) return; //Holding nothing, breaks it
				
				if(inHand.getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', msInstance.getString("mysteryItem.name")))) {
					e.setCancelled(true);
					
					// A single item is swapped for air with no free-slot check, while a larger
					// stack first needs one empty slot.
					if(inHand.getAmount() == 1) {
						p.setItemInHand(new ItemStack(Material.AIR));
						
						String reward = msInstance.getSpawnerReward();

						p.updateInventory();
						// The reward key and player name go to the console command, and
						// updateInventory is called around it so the client sees the changed hand.
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "ss give "+p.getName()+" "+reward);
						p.updateInventory();
						
						p.sendMessage(msInstance.getString("mysteryMessages.opened").replace("%spawnertype%", reward));
						
					} else {
						if(p.getInventory().firstEmpty() == -1) {
							p.sendMessage(msInstance.getString("mysteryMessages.fullInvRedeem"));
							return;
						}

						p.getItemInHand().setAmount(p.getItemInHand().getAmount() - 1);
						String reward = msInstance.getSpawnerReward();

						p.updateInventory();
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "ss give "+p.getName()+" "+reward);
						p.updateInventory();
						
						p.sendMessage(msInstance.getString("mysteryMessages.opened").replace("%spawnertype%", reward));

					}
				}
			}
		}
	}
	
	@EventHandler(ignoreCancelled = true)
	public void createSign(SignChangeEvent e) {
		Player player = e.getPlayer();
		
		// Only players with the createSign permission get a rewrite, only while sign buying is
		// enabled, and only if the first line is exactly [MS] (case-sensitive).
		if(msInstance.getBoolean("mysteryPurchase.sign.enabled") && player.hasPermission(msInstance.getString("mysteryPermissions.createSign")) && e.getLine(0).equals("[MS]")) {
			ArrayList<String> signLook = msInstance.getList("mysteryPurchase.sign.signLook");
			
			for(int i = 0; i != 4; i++) {
				if(i + 1 > signLook.size()) return;
				
				String s = signLook.get(i);
				if(s != null) {
					e.setLine(i, ChatColor.translateAlternateColorCodes('&', s.replaceAll("%cost%", Integer.toString(msInstance.getInteger("mysteryPurchase.cost")))));
				}
			}
		}
	}

}
