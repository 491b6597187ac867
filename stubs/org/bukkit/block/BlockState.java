// Stand-in for the Bukkit server API: a snapshot of a block's contents.
package org.bukkit.block;

public class BlockState {
}
