/* Stand-in for Bukkit's Material: the kinds of item and block that the parts and the console use. */
package org.bukkit;

public enum Material {
	AIR, STONE, MOB_SPAWNER, SIGN_POST, WALL_SIGN
}
