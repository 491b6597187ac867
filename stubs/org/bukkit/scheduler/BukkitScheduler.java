// Stand-in for the Bukkit server API: delayed tasks that run when the host lets their ticks pass.
package org.bukkit.scheduler;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final Map<Integer, Runnable> tasks = new HashMap<Integer, Runnable>();
	private final Map<Integer, Long> due = new HashMap<Integer, Long>();
	private long tick;
	private int lastId;

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay){
		tasks.put(++lastId, task);
		due.put(lastId, tick + Math.max(1, delay));
		return lastId;
	}

	public void cancelTask(int id){
		tasks.remove(id);
		due.remove(id);
	}

	/** Lets ticks pass one by one, running each task when its tick comes, in the order they were scheduled. */
	public void tick(long ticks){
		for(long i = 0; i < ticks; i++){
			tick++;
			for(Integer id : new TreeSet<Integer>(due.keySet())){
				if(due.containsKey(id) && due.get(id) <= tick){
					due.remove(id);
					tasks.remove(id).run();
				}
			}
		}
	}
}
