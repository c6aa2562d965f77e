/*
 * Listens for right-clicks and, when the held item's display name matches the plugin's colored
 * mystery item name, cancels the interaction and removes one item. It then has the console run a
 * give command with a reward type from MS.getSpawnerReward and tells the player which type they
 * got.
 */
package me.Strives.MysterySpawner;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class Events implements Listener {
	
	MS msInstance;
	
	public Events(MS ms) {
		msInstance = ms;
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent event) {
		
		// Both air and block right-clicks count; left-clicks pass through untouched.
		if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			
			Player player = event.getPlayer();
			ItemStack inHand = player.getItemInHand();
			
			// Items without meta or a display name cannot match, so they are ignored.
			if (inHand == null || inHand.getItemMeta() == null || inHand.getItemMeta().getDisplayName() == null) {
				return;
			}
			
			if (inHand.getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', msInstance.itemName))) {
				
				// Cancelling keeps the held item from being used normally.
				event.setCancelled(true);
				
				if (inHand.getAmount() == 1) {
					
					player.setItemInHand(new ItemStack(Material.AIR));
					
					String reward = msInstance.getSpawnerReward();
					
					player.updateInventory();
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "ss give " + player.getName() + " " + reward);
					player.updateInventory();
					
					player.sendMessage(msInstance.getString("mysteryMessages.opened").replace("%spawnertype%", reward));
					
				} else {
					
					// A larger stack stays in the hand after one is taken, so a free slot is
					// required first. firstEmpty returns -1 when there is none, and then nothing
					// is consumed; otherwise a stack of 3 drops to 2.
					if (player.getInventory().firstEmpty() == -1) {
						player.sendMessage(msInstance.getString("mysteryMessages.fullInvRedeem"));
						return;
					}
					
					player.getItemInHand().setAmount(player.getItemInHand().getAmount() - 1);
					
					String reward = msInstance.getSpawnerReward();
					
					player.updateInventory();
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "ss give " + player.getName() + " " + reward);
					player.updateInventory();
					
					player.sendMessage(msInstance.getString("mysteryMessages.opened").replace("%spawnertype%", reward));
					
				}
			}
			
		}
	}
}
