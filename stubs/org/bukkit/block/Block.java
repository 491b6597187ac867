// Stand-in for the Bukkit server API: one block of a world, which may hold a sign.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
	private Material type;
	private String[] lines;

	public Block(Material type){
		this.type = type;
	}

	public Material getType(){
		return type;
	}

	public void setType(Material type){
		this.type = type;
		lines = null;
	}

	public void setSign(String... lines){
		type = Material.SIGN_POST;
		this.lines = java.util.Arrays.copyOf(lines, 4);
	}

	public BlockState getState(){
		return lines == null ? new BlockState() : new Sign(lines);
	}
}
