// Stand-in for the Bukkit server API: a flat world (bedrock at 0, dirt to 62, grass at 63, air elsewhere)
// that keeps the blocks that were set.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
	private final String name;
	private final Map<String, Block> blocks = new HashMap<String, Block>();

	public World(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public Block getBlockAt(int x, int y, int z){
		return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new Block(y < 0 || y > 63 ? Material.AIR
				: y == 0 ? Material.BEDROCK : y == 63 ? Material.GRASS : Material.DIRT));
	}
}
