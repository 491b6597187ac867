// Stand-in for the Bukkit server API: the state of a sign block, its four lines.
package org.bukkit.block;

public class Sign extends BlockState {
	private final String[] lines;

	Sign(String[] lines){
		this.lines = lines;
	}

	public String getLine(int index){
		return lines[index] == null ? "" : lines[index];
	}
}
