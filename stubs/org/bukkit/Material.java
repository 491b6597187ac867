// Stand-in for the Bukkit server API: the block types that the flat worlds and the plug-in use.
package org.bukkit;

public enum Material {
	AIR, BEDROCK, DIRT, GRASS, STATIONARY_WATER, SIGN_POST
}
