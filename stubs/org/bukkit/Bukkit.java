// Stand-in for the Bukkit server API: the static way to the running server.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	static Server server;

	public static Server getServer(){
		return server;
	}

	public static BukkitScheduler getScheduler(){
		return server.getScheduler();
	}
}
