// Stand-in for the Bukkit server API, with the host's part: a server folder, flat worlds made when first
// named, and the loader that reads plugin.yml, builds the class named by main, enables it and hands it
// the commands of plugin.yml.
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final File folder;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, World> worlds = new HashMap<String, World>();
	private JavaPlugin plugin;

	public Server(File folder){
		this.folder = folder;
		Bukkit.server = this;
	}

	public File getFolder(){
		return folder;
	}

	public PluginManager getPluginManager(){
		return pluginManager;
	}

	public BukkitScheduler getScheduler(){
		return scheduler;
	}

	public World getWorld(String name){
		return worlds.computeIfAbsent(name, World::new);
	}

	public JavaPlugin loadPlugin() throws ReflectiveOperationException {
		PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getConstructor().newInstance();
		plugin.onEnable();
		return plugin;
	}

	/** Runs a line such as "/wild info"; false when no command of plugin.yml has that label. */
	public boolean dispatchCommand(CommandSender sender, String line){
		String[] words = line.substring(1).split(" +");
		Command command = plugin.getDescription().getCommand(words[0]);
		if(command == null){
			return false;
		}
		plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		return true;
	}
}
