/* Stand-in for a block of the world: its kind and, for a sign, its four lines. */
package org.bukkit.block;

import org.bukkit.Material;

public class Block {

	private final Material type;
	private final String[] lines;

	public Block(Material type, String... lines) {
		this.type = type;
		this.lines = lines;
	}

	public Material getType() {
		return type;
	}

	public BlockState getState() {
		return type == Material.SIGN_POST || type == Material.WALL_SIGN ? new Sign(lines) : new BlockState();
	}
}
