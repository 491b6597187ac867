// Stand-in for the Bukkit server API: the base of a plug-in. As on a server, its config can be read while
// the plug-in object is still being built: plugins/<name>/config.yml in the server folder, with the
// plug-in's own config.yml as defaults.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {
	private final Server server = Bukkit.getServer();
	private final PluginDescriptionFile description;
	private final File configFile;
	private FileConfiguration config;

	public JavaPlugin(){
		description = new PluginDescriptionFile(resource("plugin.yml"));
		configFile = new File(server.getFolder(), "plugins/" + description.getName() + "/config.yml");
	}

	private InputStream resource(String name){
		return getClass().getClassLoader().getResourceAsStream(name);
	}

	public FileConfiguration getConfig(){
		if(config == null){
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig(){
		config = new FileConfiguration(configFile, resource("config.yml"));
	}

	public void saveDefaultConfig(){
		if(!configFile.exists()){
			try(InputStream in = resource("config.yml")){
				configFile.getParentFile().mkdirs();
				Files.copy(in, configFile.toPath());
			}catch(IOException e){
				throw new UncheckedIOException(e);
			}
		}
	}

	public PluginDescriptionFile getDescription(){
		return description;
	}

	public Server getServer(){
		return server;
	}

	public void onEnable(){
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		return false;
	}
}
